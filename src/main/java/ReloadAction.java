import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that only calls undo on the owning window.
 */
final class ReloadAction extends AbstractAction {
 private MainWindow owner;

 ReloadAction(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.undo();
 }
}
