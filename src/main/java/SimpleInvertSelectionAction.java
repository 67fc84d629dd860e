import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that only calls invertSelection on the owning window.
 */
final class SimpleInvertSelectionAction extends AbstractAction {
 private MainWindow owner;

 SimpleInvertSelectionAction(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.invertSelection();
 }
}
