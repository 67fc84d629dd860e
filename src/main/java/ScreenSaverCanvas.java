import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class ScreenSaverCanvas extends JPanel {
 private ScreenSaverWindow owner;

 ScreenSaverCanvas(ScreenSaverWindow owner) {
  this.owner = owner;
 }

 /**
  * Paints the owner's overlay buffer when one is set, otherwise the default panel background.
  */
 protected final void paintComponent(Graphics paramGraphics) {
  if (this.owner.overlay == null)
   super.paintComponent(paramGraphics);
  else
   this.owner.overlay.drawBuffer((Graphics2D)paramGraphics);
 }
}
