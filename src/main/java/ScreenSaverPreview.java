/*
 * Opaque panel without Swing double buffering. Once the SaveScreenDialog has a player, it paints
 * through the dialog's renderer; before that it paints as a plain panel.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class ScreenSaverPreview extends JPanel {
  private SaveScreenDialog model;

  public ScreenSaverPreview(final SaveScreenDialog md) {
    super(false);
    model = md;
    setOpaque(true);
  }

  @Override
  protected final void paintComponent(final Graphics g) {
    if (model.player == null) {
      super.paintComponent(g);
    } else {
      model.renderer.drawBuffer((Graphics2D) g);
    }
  }
}
