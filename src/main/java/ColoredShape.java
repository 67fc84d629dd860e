import java.awt.Color;
import java.awt.geom.GeneralPath;

/**
 * A shape with a color whose outline is given
 *  by a GeneralPath.
 */
abstract class ColoredShape extends ShapeBase {
	protected Color color;

	public final void setColor(Color newColor) {
		color = newColor;
	}

	public final Color getColor() {
		return color;
	}

	// Defined by subclasses.
	public abstract GeneralPath getPath();

	protected ColoredShape(int id, Color color) {
		super(id);
		this.color = color;
	}

	/**
	 * Stores the given index and returns the next one.
	 */
	@Override
	public final int assignIds(int i) {
		// Stores i and returns the next index: assignIds(4) sets the id to 4 and returns 5, so calls
		// can chain over several shapes.
		id = i++;
		return i;
	}
}
