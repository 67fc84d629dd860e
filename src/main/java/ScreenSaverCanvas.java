import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class ScreenSaverCanvas extends JPanel {
 private ScreenSaverWindow owner;

 ScreenSaverCanvas(ScreenSaverWindow owner) {
  this.owner = owner;
 }

 /**
  * Paints the owner's renderer buffer when one is set, otherwise the default panel background.
  */
 protected final void paintComponent(Graphics g) {
  if (this.owner.renderer == null)
   super.paintComponent(g);
  else
   this.owner.renderer.drawBuffer((Graphics2D)g);
 }
}
