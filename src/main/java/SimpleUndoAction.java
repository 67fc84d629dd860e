/*
 * Swing action named by the constructor's string; actionPerformed calls undo on the owning
 * MainWindow.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SimpleUndoAction extends AbstractAction {
 private MainWindow owner;

 SimpleUndoAction(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.undo();
 }
}
