import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

/**
 * This class is required to perform the zooming in and out of the camera preview
 * image. The class is initialized with the reference to the AnimatedPanel and
 * the CameraZoomDialog instances. Whenever the methods of this class are called
 * the camera panel is zoomed in or out.
 */
final class ZoomStepListener implements ActionListener
{
  /** Reference to animated panel */
  private AnimatedPanel view;

  /**
   * The constuctor of the class is provided with the reference to the animated
   * panel and the camera zoom dialog instances. These references are used to
   * set the zoom transform to camera preview image.
   *
   * @param view Animation panel instance.
   * @param dialog Dialog used to control camera zooming.
   */
  ZoomStepListener(AnimatedPanel view, CameraZoomDialog dialog)
  {
    this.view = view;
  }
/**
 * This method is used to zoom in or out the camera preview image once. The
 * minimum zoom level is 50% of the original image size and the maximum zoom
 * level is reached when the image is wider than 720 or higher than 540. When
 * a limit is reached the zoom direction is reversed.
 */
  public final void actionPerformed(ActionEvent event)
  {
    double scale = 0;

    if (view.owner.active)
    {
      // While active the preview zooms in by 1 + zoomStep per tick, otherwise out by 1 - zoomStep.
      // For example, a step of 0.05 gives 1.05 or 0.95.
      scale = 1 + view.owner.zoomStep;
    }
    else
    {
      scale = 1 - view.owner.zoomStep;
    }

    // Translating, scaling and translating back scales about the point (180, 135) instead of the
    // origin, so that point stays fixed. The transform accumulates across ticks.
    view.owner.transform.translate(180, 135);
    view.owner.transform.scale(scale, scale);
    view.owner.transform.translate(-180, -135);
    view.owner.displayShape = view.owner.transform.createTransformedShape(view.owner.outlinePath);

    Rectangle2D rectangle = view.owner.displayShape.getBounds2D();

    if (view.owner.active)
    {
      // On passing a limit the direction flips and this tick draws nothing, although its scale is
      // already in the transform.
      if ((rectangle.getWidth() > 720) || (rectangle.getHeight() > 540))
      {
        view.owner.active = false;
      }
      else
      {
        view.drawFrame(view.getGraphics());
      }
    }
    else
    {
      Rectangle2D orgRect = view.owner.outlinePath.getBounds2D();

      // The lower limit is half the width or height of the untransformed outline.
      if ((rectangle.getWidth() < (orgRect.getWidth() / 2)) || (rectangle.getHeight() < (orgRect.getHeight() / 2)))
      {
        view.owner.active = true;
      }
      else
      {
        view.drawFrame(view.getGraphics());
      }
    }
  }
}
