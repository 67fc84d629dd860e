/*
 * Fixed 360x270 preview that animates the owner dialog's drawing. A Swing timer drives a
 * MoveStepListener, and each paint draws the whole drawing into an off-screen image before copying
 * it to the screen. Plain shapes are filled with their color. ImageShape entries draw the track
 * image of the same name through the shape's transform, blended by the alpha of the shape's color.
 * applyRenderHints sets antialiasing from the ui.render.aa preference, and startAnimation and
 * stopAnimation start and stop the timer.
 */
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JPanel;
import javax.swing.Timer;

final class MovePreviewPanel extends JPanel {
    /**
     * Ticks every 40 ms, about 25 times a second, after the 200 ms initial delay set in
     * startAnimation.
     */
    private Timer frameTimer;

    /**
     * Lives as long as the panel, so hints set on it by applyRenderHints carry over to every later
     * frame.
     */
    private Graphics2D offscreenGraphics;

    private BufferedImage buffer;

    /**
     * Covers the whole buffer and is used to clear it before each frame.
     */
    private Rectangle2D bounds;

    final MoveDialog owner;

    protected MovePreviewPanel(final MoveDialog owner) {
        // Turns off Swing's double buffering, since each frame is already composed off-screen.
        super(false);
        this.owner = owner;
        this.setOpaque(true);
        this.setPreferredSize(new Dimension(360, 270));
        GraphicsEnvironment localEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice device = localEnv.getDefaultScreenDevice();
        // The image uses the default screen's compatible format, at the same size as the preferred
        // size.
        this.buffer = device.getDefaultConfiguration().createCompatibleImage(360, 270);
        this.offscreenGraphics = this.buffer.createGraphics();
        this.bounds = new Rectangle2D.Float(0.0F, 0.0F, 360.0F, 270.0F);
        ActionListener actionListener = new MoveStepListener(this, owner);
        this.frameTimer = new Timer(40, actionListener);
    }

    protected final void applyRenderHints() {
        // Boolean.valueOf gives true only for text equal to "true" ignoring case; a missing or
        // other value turns antialiasing off.
        if (Boolean.valueOf(Preferences.getPreference("ui.render.aa"))) {
            this.offscreenGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        else {
            this.offscreenGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
    }

    protected final void startAnimation() {
        this.frameTimer.setInitialDelay(200);
        this.frameTimer.start();
    }

    protected final void stopAnimation() {
        this.frameTimer.stop();
    }

    @Override
    protected final void paintComponent(final Graphics graphics) {
        this.paintFrame(graphics);
    }

    protected final void paintFrame(final Graphics graphics) {
        ArrayList shapes;
        // A group is flattened into its member shapes, and a single shape is wrapped in a one-item
        // list, so both go through the same loop.
        if (this.owner.drawing instanceof GroupShape) {
            shapes = ((GroupShape)this.owner.drawing).flatten();
        }
        else {
            shapes = new ArrayList<>(Collections.singletonList(this.owner.drawing));
        }
        // Filling with the background erases the previous frame, so earlier positions leave no
        // trail.
        this.offscreenGraphics.setPaint(this.getBackground());
        this.offscreenGraphics.fill(this.bounds);
        for (int i = 0; i < shapes.size(); i++) {
            int alpha;
            // Every entry must be a ColoredShape, or the cast throws.
            ColoredShape shape = (ColoredShape)shapes.get(i);
            Color color = shape.getColor();
            // Shapes whose color has alpha 0 are skipped entirely.
            if ((alpha = color.getAlpha()) != 0) {
                if (shape instanceof ImageShape) {
                    ImageShape highlight = (ImageShape)shape;
                    // ImageShape entries are drawn as the track image of the same name, placed by
                    // the shape's transform.
                    BufferedImage image = this.owner.document.getTracks().findImage(highlight.getName()).image;
                    // Partial alpha blends the image. For example, alpha 128 draws at 128 / 255 ≈
                    // 0.50 opacity with SRC_OVER, and the old composite is restored so later
                    // shapes are not faded.
                    if (alpha < 255) {
                        Composite oldComposite = this.offscreenGraphics.getComposite();
                        this.offscreenGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255.0f));
                        this.offscreenGraphics.drawImage(image, highlight.getTransform(), null);
                        this.offscreenGraphics.setComposite(oldComposite);
                    }
                    else {
                        // An alpha of 255 draws the image with the current composite and no extra
                        // blending.
                        this.offscreenGraphics.drawImage(image, highlight.getTransform(), null);
                    }
                }
                else {
                    this.offscreenGraphics.setPaint(color);
                    this.offscreenGraphics.fill(shape.getPath());
                }
            }
        }
        Graphics2D graphics2D = (Graphics2D)graphics;
        // Copies the finished frame at the panel's origin in one draw.
        graphics2D.drawImage(this.buffer, 0, 0, null);
    }
}
