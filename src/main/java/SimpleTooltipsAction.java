import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that only calls toggleTooltips on the owning window.
 */
final class SimpleTooltipsAction extends AbstractAction {
 private MainWindow owner;

 SimpleTooltipsAction(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.toggleTooltips();
 }
}
