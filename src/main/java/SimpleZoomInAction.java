/*
 * Each trigger of this action forwards to the stored window's zoomIn and ignores the event.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action calling zoomIn with -1 for both arguments.
 */
final class SimpleZoomInAction extends AbstractAction {
 private MainWindow owner;

 SimpleZoomInAction(MainWindow paramMainWindow, String paramString) {
  // AbstractAction stores the text as its NAME value.
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.zoomIn(-1.0F, -1.0F);
 }
}
