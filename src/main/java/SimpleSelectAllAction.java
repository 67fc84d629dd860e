import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that only calls selectAll on the owning window.
 */
final class SimpleSelectAllAction extends AbstractAction {
 private MainWindow owner;

 SimpleSelectAllAction(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.selectAll();
 }
}
