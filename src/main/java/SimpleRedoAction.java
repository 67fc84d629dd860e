/*
 * Swing action named by the constructor's string; actionPerformed calls redo on the owning
 * MainWindow.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SimpleRedoAction extends AbstractAction {
 private MainWindow owner;

 SimpleRedoAction(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.redo();
 }
}
