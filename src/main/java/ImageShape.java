/*
 * Models a rectangular image of a given size whose placement is held twice: as an accumulated
 * affine transform and as a path that is the rectangle under that transform. Each edit builds one
 * step in the reused tempTransform, pre-concatenates it onto transform and applies it to path, so
 * for nonzero ids the two stay in step; bounds and hit tests read only the path. getRecords stores
 * the color, the three factors and a NamedTransform carrying name, size and transform, and the
 * loading constructor rebuilds the path from that data.
 */
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;

final class ImageShape extends ColoredShape
{
	private String name;
	private int width, height;
	private AffineTransform transform;
	private GeneralPath path;
	private AffineTransform tempTransform;

	public final String getName()
	{
		return name;
	}

	public final AffineTransform getTransform()
	{
		return transform;
	}

	// Path shape creation
	public ImageShape(int id, String name, int width, int height)
	{
		super(id, new Color(0, 0, 0, 255));
		this.name = name;
		this.width = width;
		this.height = height;
		transform = new AffineTransform();
		path = new GeneralPath(new Rectangle(0, 0, this.width, this.height));
		tempTransform = new AffineTransform();
	}

	// Path shape loading
	public ImageShape(ShapeRecord record)
	{
		// Field layout must mirror getRecords: the color is in X1, scaleX in Y1, rotation in X2 and
		// skew in Y2, and width and height hold the size.
		super(AppUtil.firstInt(record.points), new Color(record.getX1Bits(), true));
		scaleX = record.getY1();
		rotation = record.getX2();
		skew = record.getY2();
		NamedTransform nt = (NamedTransform)record.data;
		name = nt.name;
		width = nt.width;
		height = nt.height;
		transform = new AffineTransform(nt.transform);
		path = new GeneralPath(new Rectangle(0, 0, width, height));
		// For id 0 the path stays the plain rectangle and only the transform is kept.
		if (id != 0)
			path.transform(transform);
		tempTransform = new AffineTransform();
	}

	public final ArrayList getRecords()
	{
		ArrayList ids = AppUtil.singletonIntList(id);
		ShapeRecord sr = new ShapeRecord((byte)12, ids,
			color.getRGB(), scaleX, rotation, skew, new NamedTransform(name, width, height, transform));
		return new ArrayList(Collections.singletonList(sr));
	}

	public final Rectangle2D getBounds()
	{
		return path.getBounds2D();
	}

	public final ColoredShape hitTest(double hx, double hy)
	{
// Hit test against the path
		if (path.contains(hx, hy))
			return this;
		return null;
	}

	/**
	 * Besides the move itself, a nonzero scaleX grows the shape about its bounds center by the
	 * drag distance times scaleX relative to its diagonal, and a nonzero rotation turns it by
	 * distance times rotation degrees. Example: bounds 30 by 40 (diagonal 50), drag (3, 4) so
	 * distance 5, scaleX 0.2 gives scale (50 + 1) / 50 = 1.02; rotation 2 turns by 10 degrees.
	 */
	public final void translate(double dx, double dy)
	{
		tempTransform.setToTranslation(dx, dy);
		transform.preConcatenate(tempTransform);
		path.transform(tempTransform);
		if ((scaleX == 0.0d) && (rotation == 0.0d))
			return;
		double translation = Math.sqrt(dx * dx + dy * dy);
		Rectangle2D bounds = path.getBounds2D();
		double pw = bounds.getWidth(), ph = bounds.getHeight();
		// The center is taken once, after the move; scaling about it leaves it fixed, so the
		// rotation step can reuse it.
		double pcx = bounds.getX() + pw / 2.0d, pcy = bounds.getY() + ph / 2.0d;
		if (scaleX != 0.0d)
		{
			double diagonal = Math.sqrt(pw * pw + ph * ph);
			double scale = (diagonal + translation * scaleX) / diagonal;
			tempTransform.setToTranslation(pcx, pcy);
			tempTransform.scale(scale, scale);
			tempTransform.translate(-pcx, -pcy);
			transform.preConcatenate(tempTransform);
			path.transform(tempTransform);
		}
		if (rotation != 0.0d)
		{
			double angle = Math.toRadians(translation * rotation);
			tempTransform.setToRotation(angle, pcx, pcy);
			transform.preConcatenate(tempTransform);
			path.transform(tempTransform);
		}
	}

	/**
	 * Scales by the width and height factors about an anchor. With a nonzero skew the anchor is
	 * the bounds center and the shape is turned first by the factor vector's length times skew
	 * degrees, e.g. factors 0.6 and 0.8 (length 1) with skew 10 turn it 10 degrees.
	 */
	public final void resize(double pointX, double pointY, double width, double height)
	{
// Without skew the anchor is the requested point
		if (skew == 0.0)
			setAnchorPoint(pointX, pointY);
		else
		{
			setAnchorPoint(-995.0d, -995.0d); /*Center*/
// Rotate around the center in proportion to the scale factors
			double handlePos = Math.sqrt(width * width + height * height);
			double angle = Math.toRadians(handlePos * skew);
			tempTransform.setToRotation(angle, anchor.getX(), anchor.getY());
			transform.preConcatenate(tempTransform);
			path.transform(tempTransform);
		}
// Scale around the anchor
		tempTransform.setToTranslation(anchor.getX(), anchor.getY());
		tempTransform.scale(width, height);
		tempTransform.translate(-anchor.getX(), -anchor.getY());
		transform.preConcatenate(tempTransform);
		path.transform(tempTransform);
	}

	public final void rotate(double pointX, double pointY, double angle)
	{
		setAnchorPoint(pointX, pointY);
// Rotate
		tempTransform.setToRotation(angle, anchor.getX(), anchor.getY());
		transform.preConcatenate(tempTransform);
		path.transform(tempTransform);
	}

	/**
	 * isHorizontal true flips y about the anchor, a mirror across the horizontal line through it;
	 * false flips x across the vertical line.
	 */
	public final void mirror(double pointX, double pointY, boolean isHorizontal)
	{
		setAnchorPoint(pointX, pointY);
// Mirror
		tempTransform.setToTranslation(anchor.getX(), anchor.getY());
		int sx = isHorizontal ? 1 : -1;
		int sy = isHorizontal ? -1 : 1;
		tempTransform.scale(sx, sy);
		tempTransform.translate(-anchor.getX(), -anchor.getY());
		transform.preConcatenate(tempTransform);
		path.transform(tempTransform);
	}

	public final void applyTransform(AffineTransform at)
	{
		transform.preConcatenate(at);
		// As when loading, id 0 accumulates the transform but leaves the path unchanged.
		if (id != 0)
			path.transform(at);
	}

	/**
	 * The live path is returned, so changes made through it do not reach transform or the saved
	 * records.
	 */
	public final GeneralPath getPath()
	{
		return path;
	}
}
