import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that only calls paste on the owning window.
 */
final class StopAction3 extends AbstractAction {
 private MainWindow owner;

 StopAction3(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.paste();
 }
}
