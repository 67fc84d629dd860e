/*
 * Preview surface for a PreviewPanel: while the owner has no player it paints the background and
 * centres the no_preview icon, otherwise the owner's renderer draws its buffer onto it.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

final class ChooserPreviewCanvas
  extends JPanel
{
  private PreviewPanel owner;

  public ChooserPreviewCanvas(PreviewPanel owner)
  {
    super(false);
    this.owner = owner;
    setOpaque(true);
  }

  protected final void paintComponent(Graphics g) {
    if (this.owner.player == null) {
      super.paintComponent(g);
      Image image = IconLoader.loadIcon("no_preview").getImage();

      g.drawImage(image, (getWidth() - image.getWidth(null)) / 2, (getHeight() - image.getHeight(null)) / 2, null);
    }
    else {
      this.owner.renderer.drawBuffer((Graphics2D)g);
    }
  }
}
