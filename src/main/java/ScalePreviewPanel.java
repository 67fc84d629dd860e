/*
 * Draws a preview of the host dialog's shape into an off-screen 360x270 image and then copies that
 * image onto the panel in one step. Painting goes through paintPreview, which clears the image and
 * draws each shape in list order, so later shapes cover earlier ones. After startTimer, a Swing
 * timer calls a ZoomListener for this panel and its host on each tick. applyRenderHints sets
 * antialiasing on the image's graphics from a stored preference.
 */
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JPanel;
import javax.swing.Timer;

final class ScalePreviewPanel extends JPanel {
   final ScaleDialog host;
   private Graphics2D bufferGraphics;
   private BufferedImage buffer;
   private Rectangle2D bounds;
   private Timer timer;
   boolean animating;

   protected ScalePreviewPanel(ScaleDialog host) {
      // Swing double buffering is turned off because the panel already paints through its own
      // image.
      super(false);
      this.host = host;
      this.setOpaque(true);
      this.setPreferredSize(new Dimension(360, 270));
      GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice device = environment.getDefaultScreenDevice();
      GraphicsConfiguration configuration = device.getDefaultConfiguration();
      // The image, the bounds rectangle and the preferred size all use 360x270, so a change to one
      // needs the same change to the others.
      this.buffer = configuration.createCompatibleImage(360, 270);
      this.bufferGraphics = this.buffer.createGraphics();
      this.bounds = new Rectangle2D.Float(0.0F, 0.0F, 360.0F, 270.0F);
      // A 40 ms period gives 25 ticks a second; the timer only starts in startTimer.
      this.timer = new Timer(40, new ZoomListener(this, host));
   }

   protected final void applyRenderHints() {
      String preference = Preferences.getPreference("ui.render.aa");
      // A missing preference or any text other than "true" (in any case) gives false, so
      // antialiasing is turned off.
      if (Boolean.valueOf(preference)) {
         this.bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      } else {
         this.bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
      }
   }

   protected final void startTimer() {
      this.animating = true;
      // The first tick comes 200 ms after the start, and later ticks come every 40 ms.
      this.timer.setInitialDelay(200);
      this.timer.start();
   }

   protected final void stopTimer() {
      this.timer.stop();
   }

   protected final void paintComponent(Graphics graphics) {
      this.paintPreview(graphics);
   }

   protected final void paintPreview(Graphics graphics) {
      ArrayList shapes;
      // A group is flattened to a list, and a single shape becomes a one-element list; every
      // element must be a ColoredShape because of the cast below.
      if (this.host.shape instanceof GroupShape) {
         GroupShape shape = (GroupShape)this.host.shape;
         shapes = shape.flatten();
      } else {
         shapes = new ArrayList(Collections.singletonList(this.host.shape));
      }

      // The old frame is cleared with the background colour so it cannot show through.
      this.bufferGraphics.setPaint(this.getBackground());
      this.bufferGraphics.fill(this.bounds);

      for(int i = 0; i < shapes.size(); ++i) {
         ColoredShape shape = (ColoredShape)shapes.get(i);
         Color color = shape.getColor();
         int alpha = color.getAlpha();
         // Shapes with an alpha of 0 are skipped entirely.
         if (alpha != 0) {
            if (shape instanceof ImageShape) {
               ImageShape shape2 = (ImageShape)shape;
               String name = shape2.getName();
               CompatibleImage compatibleImage = this.host.style.getTracks().findImage(name);
               BufferedImage image = compatibleImage.image;
               // An alpha of 128 gives an opacity of 128/255, about 0.50; the old composite is put
               // back afterwards so later shapes are not faded.
               if (alpha < 255) {
                  Composite composite = this.bufferGraphics.getComposite();
                  this.bufferGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255.0F));
                  this.bufferGraphics.drawImage(image, shape2.getTransform(), null);
                  this.bufferGraphics.setComposite(composite);
               } else {
                  this.bufferGraphics.drawImage(image, shape2.getTransform(), null);
               }
            } else {
               this.bufferGraphics.setPaint(color);
               this.bufferGraphics.fill(shape.getPath());
            }
         }
      }

      ((Graphics2D)graphics).drawImage(this.buffer, 0, 0, null);
   }
}
