/*
 * Animates a shape owned by a CameraZoomDialog on a fixed 360x270 off-screen image. A Swing timer
 * fires a ZoomStepListener every 40 ms between startAnimation and stopAnimation. While the timer
 * runs, each repaint refills the image with the background, fills the dialog's displayShape in
 * black and copies the image to the screen; otherwise the panel paints normally.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

final class AnimatedPanel extends JPanel {
  private Timer timer;
  private Graphics2D graphics;
  private BufferedImage buffer;
  private Rectangle2D bounds;
  final CameraZoomDialog owner;

  protected AnimatedPanel(final CameraZoomDialog dialog) {
    // Swing double buffering is off; frames are composed in the private image instead.
    super(false);
    owner = dialog;
    setOpaque(true);
    setPreferredSize(new Dimension(360, 270));
    bounds = new Rectangle2D.Float(0f, 0f, 360f, 270f);

    buffer = new BufferedImage(360, 270, BufferedImage.TYPE_INT_RGB);
    graphics = buffer.createGraphics();
    timer = new Timer(40, new ZoomStepListener(this, dialog));
  }

  protected final void applyAntialiasSetting() {
    // Read on every call: only a value equal to "true", ignoring case, turns antialiasing on, and
    // null or anything else turns it off.
    String aaPref = Preferences.getPreference("ui.render.aa");
    if (Boolean.valueOf(aaPref).booleanValue()) {
      graphics.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    } else {
      graphics.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }
  }

  protected final void startAnimation() {
    // The first tick comes 200 ms after start, later ones every 40 ms.
    timer.setInitialDelay(200);
    timer.start();
  }

  protected final void stopAnimation() {
    timer.stop();
  }

  @Override
  protected final void paintComponent(final Graphics g) {
    if (timer.isRunning()) {
      drawFrame(g);
    } else {
      super.paintComponent(g);
    }
  }

  protected final void drawFrame(final Graphics g) {
    graphics.setPaint(getBackground());
    graphics.fill(bounds);
    graphics.setPaint(Color.black);
    graphics.fill(owner.displayShape);

    ((Graphics2D) g).drawImage(buffer, 0, 0, null);
  }
}
