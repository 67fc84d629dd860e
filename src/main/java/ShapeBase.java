/*
 * Holds the state shared by shapes and resolves anchor points for their edits; subclasses provide
 * records, bounds, hit tests and the geometric operations, and ImageShape, for example, sets the
 * anchor before resize, rotate and mirror. Layer lookup recurses through parent links, so the top
 * of each chain must have id -1 and a layer set, or getLayer dereferences a null parent. The
 * scale, rotation and skew factors are plain settable values that each subclass interprets on its
 * own.
 */
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Common base for shapes, holding the id, parent group, layer and the scale, rotation and skew
 * factors.
 */
abstract class ShapeBase implements TagTable
{
    protected int id;
    protected GroupShape parent;
    protected Movie layer;
    /**
     * Pivot written by setAnchorPoint and read right after by the edit that set it; it stays null
     * until the first call.
     */
    protected Point2D anchor;
    protected double scaleX, rotation, skew;

    protected ShapeBase(int id)
    {
		this.id = id;
    }

    public final void setId(int id)
    {
		this.id = id;
    }

    public final int getId()
    {
		return id;
    }

    public abstract int assignIds(int index);

    public final Movie getLayer()
    {
		// Only id -1 holds its own layer; every other shape asks its parent, so it needs a
		// parent set.
		if (id == -1)
		{
			return layer;
		}
		else
		{
			return parent.getLayer();
		}
    }

    public final void setParent(GroupShape parent)
    {
		this.parent = parent;
    }

    public final GroupShape getParent()
    {
		return parent;
    }

    public final void setScaleX(double x)
    {
		scaleX = x;
    }

    public final void setRotation(double x)
    {
		rotation = x;
    }

    public final void setSkew(double x)
    {
		skew = x;
    }

    public final double getScaleX()
    {
		return scaleX;
    }

    public final double getRotation()
    {
		return rotation;
    }

    public final double getSkew()
    {
		return skew;
    }

    // Values above -995 are an explicit point; -996..-999 pick a bounds corner, anything else the center
    protected final void setAnchorPoint(double x, double y)
    {
		// The y argument is read only for an explicit point; for the codes, only x selects the
		// corner or center.
		if (x > -995.0)
		{
			anchor = new Point2D.Double(x, y);
			return;
		}
		// Corner and center codes read the current bounds: with x 10, y 20, width 100 and height
		// 50, -997 gives (110, 20) and -995 gives the center (60, 45).
		Rectangle2D rect = getBounds();
		double left = rect.getX();
		double top = rect.getY();
		double right = left + rect.getWidth();
		double bottom = top + rect.getHeight();
		if (x == -996.0)
			anchor = new Point2D.Double(left, top);
		else if (x == -997.0)
			anchor = new Point2D.Double(right, top);
		else if (x == -998.0)
			anchor = new Point2D.Double(left, bottom);
		else if (x == -999.0)
			anchor = new Point2D.Double(right, bottom);
		else
			anchor =
				new Point2D.Double(
					(right - left) / 2.0D + left, (bottom - top) / 2.0D + top);
    }

    public abstract ArrayList getRecords();

    public abstract Rectangle2D getBounds();

    public abstract ColoredShape hitTest(double x, double y);

    public abstract void translate(double pointX, double pointY);

    public abstract void resize(double pointX, double pointY, double width, double height);

    public abstract void rotate(double pointX, double pointY, double angle);

    public abstract void mirror(double pointX, double pointY, boolean point);

    public abstract void applyTransform(AffineTransform at);
}
