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
    // Double buffering is off and the panel is opaque, so every paint must cover the whole area.
    super(false);
    this.owner = owner;
    setOpaque(true);
  }

  protected final void paintComponent(Graphics paramGraphics) {
    // With no player, the no_preview icon is centered on the cleared background.
    if (this.owner.player == null) {
      super.paintComponent(paramGraphics);
      Image localImage = IconLoader.loadIcon("no_preview").getImage();

      paramGraphics.drawImage(localImage, (getWidth() - localImage.getWidth(null)) / 2, (getHeight() - localImage.getHeight(null)) / 2, null);
    }
    else {
      this.owner.renderer.drawBuffer((Graphics2D)paramGraphics);
    }
  }
}
