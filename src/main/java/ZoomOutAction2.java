import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that only calls redo on the owning window.
 */
final class ZoomOutAction2 extends AbstractAction {
 private MainWindow owner;

 ZoomOutAction2(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.redo();
 }
}
