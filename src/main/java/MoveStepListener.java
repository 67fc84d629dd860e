import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Moves the drawing of the preview panel along its x axis one step at a time
 * and puts it back at the left edge once it has moved past the middle.
 */
final class MoveStepListener implements ActionListener
{
  /** Reference to preview panel */
  private MovePreviewPanel panel;

  /**
   * The constructor of the class.
   *
   * @param panel Panel
   * @param host Owner
   */
  MoveStepListener(MovePreviewPanel panel, MoveDialog host)
  {
    this.panel = panel;
  }

  /**
   * This method checks the position of the drawing. If the drawing lies past
   * the x position 360 it is moved back to the left edge and centered
   * vertically. Otherwise the drawing is moved along the x axis by the speed
   * multiplied with the scale. Afterwards the panel is repainted.
   */
  public final void actionPerformed(ActionEvent event)
  {
    Rectangle2D rectangle = null;

    // Past x 360 the drawing returns to x 0 and is centered in a height of 270. For example, a
    // height of 70 puts its top at 100.
    if ((rectangle = panel.owner.drawing.getBounds()).getX() > 360)
    {
      AffineTransform transform = AffineTransform.getTranslateInstance(
          -rectangle.getX(),
          -rectangle.getY() + (270 - rectangle.getHeight()) / 2);
      panel.owner.drawing.applyTransform(transform);
    }
    else
    {
      AffineTransform transform = new AffineTransform();
      // Each tick moves by speed times scale, so speed 2 at scale 1.5 moves 3 units.
      transform.translate(panel.owner.speed * panel.owner.scale, 0);
      panel.owner.drawing.applyTransform(transform);
    }
    // Draws straight onto the panel's graphics instead of going through repaint.
    panel.paintFrame(panel.getGraphics());
  }
}
