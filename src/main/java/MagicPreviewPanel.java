/*
 * Draws the owning dialog's live shape state into a 400x300 off-screen image and then copies that
 * image to the screen. A group is flattened into its colored shapes. Image shapes are drawn with
 * their transform and faded by their color's alpha, and other shapes are filled with their color.
 * A 40 ms Swing timer drives PlaybackStepAction between startAnimation and stopAnimation.
 * Anti-aliasing for the back buffer comes from a preference and is applied through
 * updateAntialiasing.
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
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

final class MagicPreviewPanel extends JPanel {
	
	private Timer timer;
	int offset;
	int counter;

	// Buffered graphics attributes
	private Graphics2D backG;
	private BufferedImage bimg;
	private Rectangle2D bounds;

	final ObjectMagicDialog owner;

	protected MagicPreviewPanel(ObjectMagicDialog owner_) {
		// Swing double buffering is turned off because the panel paints through its own back
		// buffer, bimg.
		super(false);
		owner = owner_;

		setOpaque(true);
		setPreferredSize(new Dimension(400, 300));
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gs = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gs.getDefaultConfiguration();
		// The buffer is fixed at 400x300 and matches the default screen's pixel layout; it does
		// not follow later resizing of the panel.
		bimg = gc.createCompatibleImage(400, 300);

		// Create the back buffer
		backG = bimg.createGraphics();
		// This is the area cleared before each frame, the same size as bimg.
		bounds = new Rectangle2D.Float(0, 0, 400, 300);

		// While running, the timer fires every 40 ms, about 25 times a second; PlaybackStepAction
		// receives both this panel and the dialog.
		timer = new Timer(40, new PlaybackStepAction(this, owner_));
	}

	protected final void updateAntialiasing() {
		// Boolean.valueOf returns true only for "true" in any letter case, so a missing or
		// different value turns anti-aliasing off; the hint stays on backG for later frames.
		String aa = Preferences.getPreference("ui.render.aa");

		if (Boolean.valueOf(aa)) {
			backG.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		} else {
			backG.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
		}
	}

	protected final void startAnimation() {
		// Each start begins from offset 0; stopAnimation does not reset it.
		offset = 0;
		timer.start();
	}

	protected final void stopAnimation() {
		timer.stop();
	}

	@Override
	protected final void paintComponent(Graphics g) {
		drawFrame(g);
	}

	protected final void drawFrame(Graphics g) {
		// Draw the current frame into the back buffer
		List<ColoredShape> shapes;

		// A group yields its flattened shapes; any other live state is treated as a single
		// ColoredShape.
		if (this.owner.liveState instanceof GroupShape) {
			shapes = ((GroupShape)this.owner.liveState).flatten();
		} else {
			shapes = new ArrayList<ColoredShape>(Collections.singletonList((ColoredShape) this.owner.liveState));
		}

		// Filling with the background erases the previous frame, because the buffer persists
		// between paints.
		backG.setPaint(getBackground());
		backG.fill(bounds);

		for (int i = 0; i < shapes.size(); i++) {
			ColoredShape shape = shapes.get(i);
			final Color c = shape.getColor();

			// Fully transparent shapes are skipped before any image lookup or drawing.
			if (c.getAlpha() == 0) {
				continue;
			}

			if (shape instanceof ImageShape) {
				ImageShape path_object = (ImageShape)shape;
				// The image data is looked up by the shape's name in the target's tracks.
				final BufferedImage image =
					owner.target.getTracks().findImage(path_object.getName()).image;

				// Partial alpha fades the image; alpha 128 gives an opacity of 128/255, about
				// 0.50.
				if (c.getAlpha() < 255) {
					int alpha = c.getAlpha();
					Composite composite = backG.getComposite();
					backG.setComposite(
						AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255.0f));
					backG.drawImage(image, path_object.getTransform(), null);
					// The previous composite is restored so that later shapes are not faded too.
					backG.setComposite(composite);
				} else {
					backG.drawImage(image, path_object.getTransform(), null);
				}
			} else {
				// Vector shapes carry their alpha in the paint color itself, so no composite
				// change is needed.
				backG.setPaint(c);
				backG.fill(shape.getPath());
			}
		}
		// Now write the backing buffer out to the screen
		((Graphics2D)g).drawImage(bimg, 0, 0, null);
	}
}
