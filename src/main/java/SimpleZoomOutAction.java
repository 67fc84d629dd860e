import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action calling zoomOut on the owner with -1 for both arguments.
 */
final class SimpleZoomOutAction extends AbstractAction {
 private MainWindow owner;

 SimpleZoomOutAction(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.zoomOut(-1.0F, -1.0F);
 }
}
