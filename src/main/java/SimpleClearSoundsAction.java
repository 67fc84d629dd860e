import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that only calls clearSounds on the owning window.
 */
final class SimpleClearSoundsAction extends AbstractAction {
 private MainWindow owner;

 SimpleClearSoundsAction(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.clearSounds();
 }
}
