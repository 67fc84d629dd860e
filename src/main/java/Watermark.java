/*
 * Renders the first frame of a bundled watermark movie, after removing the root's first child,
 * into an image scaled to the frame size. draw stamps that image at the bottom-right corner of
 * each frame. Any exception during setup leaves image null.
 */
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public final class Watermark implements TagTable {

	private BufferedImage image;
	private AffineTransform transform;
	private int marginX;
	private int marginY;
	
	public Watermark(int width, int height) {
		
		try { 
		
		Movie movie = new Movie(IconLoader.getResource("watermark"));
		movie.seek(0.0);
		movie.getRoot().getChildren().remove(0);

		// For a 1550x600 frame and a 500x250 movie: new_width is 1000, scale is 2, new_height is
		// 500, the margins are 25 and 10, and the translation is (525, 90).
		float new_width = width / 1.55F;
		float scale = new_width / movie.getWidth();
		float new_height = movie.getHeight() * scale;
		marginX = width / 60;
		marginY = height / 60;
		transform = AffineTransform.getTranslateInstance(
			width - new_width - marginX, height - new_height - marginY);
		
		image = AppUtil.createImage(movie, Math.round(new_width), Math.round(new_height), true, true);
		
		} catch (final Exception e) {
			// Without a watermark image, draw() does nothing
		}
	}
	
	public final void draw(BufferedImage frame) {
		if (image == null) {
			return;
		}
		
		Graphics2D g = frame.createGraphics();
		g.drawImage(image, transform, null);
		g.dispose();
	}
	
}
