import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that only calls cut on the owning window.
 */
final class SimpleCutAction extends AbstractAction {
 private MainWindow owner;

 SimpleCutAction(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.cut();
 }
}
