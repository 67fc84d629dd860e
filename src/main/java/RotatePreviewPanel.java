/*
 * Each paint rebuilds the whole frame in the off-screen buffer and then copies it to the screen in
 * one draw. renderScene flattens the host's element into a list of shapes, clears the buffer and
 * draws each visible shape in list order. The timer is created idle: startAnimation starts it and
 * stopAnimation stops it, and each tick goes to a RotateActionListener built with this panel and
 * the host. The constructor sets no rendering hints, so the antialias preference reaches the
 * buffer only when setAntialias is called.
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

/**
 * Spin preview: draws the host's element into its own 360x270 image and copies that image to the
 * screen. A timer turns the element one step per tick.
 */
final class RotatePreviewPanel extends JPanel {
   /**
    * Read on every paint: element is the shape being previewed, and info's tracks hold the
    * pictures that image shapes name.
    */
   final RotateDialog host;
   private Graphics2D bufferGraphics;
   private BufferedImage buffer;
   private Rectangle2D bounds;
   private Timer timer;

   protected RotatePreviewPanel(RotateDialog host) {
      // false turns off Swing double buffering; the private buffer already does that job.
      super(false);
      this.host = host;
      this.setOpaque(true);
      this.setPreferredSize(new Dimension(360, 270));
      GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice device = environment.getDefaultScreenDevice();
      GraphicsConfiguration configuration = device.getDefaultConfiguration();
      // Sized to match the preferred size, so the one copy at the end of renderScene covers the
      // whole panel.
      this.buffer = configuration.createCompatibleImage(360, 270);
      this.bufferGraphics = this.buffer.createGraphics();
      // Covers the whole buffer and is used to clear it before each frame.
      this.bounds = new Rectangle2D.Float(0.0F, 0.0F, 360.0F, 270.0F);
      // 40 ms between ticks gives about 25 frames a second.
      this.timer = new Timer(40, new RotateActionListener(this, host));
   }

   protected final void setAntialias() {
      // Boolean.valueOf is true only for "true" in any case, so a missing value turns antialiasing
      // off; the change shows from the next renderScene.
      if (Boolean.valueOf(Preferences.getPreference("ui.render.aa"))) {
         this.bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      } else {
         this.bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
      }
   }

   protected final void startAnimation() {
      // Each start waits 200 ms before the first tick, then ticks every 40 ms.
      this.timer.setInitialDelay(200);
      this.timer.start();
   }

   protected final void stopAnimation() {
      this.timer.stop();
   }

   protected final void paintComponent(Graphics graphics) {
      this.renderScene(graphics);
   }

   /**
    * Every element must be a ColoredShape, or the cast in the loop throws.
    */
   protected final void renderScene(Graphics graphics) {
      ArrayList shapes;
      // A group is flattened so that each of its leaf shapes is drawn in turn; a single element is
      // wrapped in a one-item list instead.
      if (this.host.element instanceof GroupShape) {
         shapes = ((GroupShape)this.host.element).flatten();
      } else {
         shapes = new ArrayList(Collections.singletonList(this.host.element));
      }

      // Clearing first removes the previous frame.
      this.bufferGraphics.setPaint(this.getBackground());
      this.bufferGraphics.fill(this.bounds);

      for(int i = 0; i < shapes.size(); ++i) {
         ColoredShape shape = (ColoredShape)shapes.get(i);
         Color color = shape.getColor();
         int alpha = color.getAlpha();
         // Fully transparent shapes are skipped.
         if (alpha != 0) {
            if (shape instanceof ImageShape) {
               ImageShape shape2 = (ImageShape)shape;
               BufferedImage image = this.host.info.getTracks().findImage(shape2.getName()).image;
               if (alpha < 255) {
                  Composite composite = this.bufferGraphics.getComposite();
                  // Alpha is scaled to 0..1, so 128 gives 128/255, about 0.50 opacity; the old
                  // composite is put back so later shapes are not faded too.
                  this.bufferGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255.0F));
                  this.bufferGraphics.drawImage(image, shape2.getTransform(), null);
                  this.bufferGraphics.setComposite(composite);
               } else {
                  this.bufferGraphics.drawImage(image, shape2.getTransform(), null);
               }
            } else {
               // Other shapes are filled with their own color, alpha included, so no composite
               // change is needed.
               this.bufferGraphics.setPaint(color);
               this.bufferGraphics.fill(shape.getPath());
            }
         }
      }

      ((Graphics2D)graphics).drawImage(this.buffer, 0, 0, null);
   }
}
