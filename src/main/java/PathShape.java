import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

/**
 * Final class PathShape
 * represents a path shape in the design document.
 * It allows easy access to the individual segments of the path
 * through the use of ShapeData objects.
 *
 */
final class PathShape extends ColoredShape implements TagTable {

	/** The graphics path this path shape represents */
	private GeneralPath path;

	/** The collection of data objects forming the path.
	 * Each data object represents a particular segment in the path. */
	private ArrayList nodes;

	/** The index of the currently selected segment */
	private int selectedIndex;
	/** The type of the currently selected segment */
	private int selectionFlags;

	/** A ready-made transformation that is reused to avoid creating
	 * new transformations over and over for geometrical transformations. */
	private AffineTransform transform;

	/** Indicates that data object collection is outdated and needs
	 * to be rebuilt before using. */
	private boolean dirty;


	/**
	 * Constructs a new Path shape object with the given id and color.
	 *
	 * @param id The shape id
	 * @param color The color of the shape
	 * @param path The graphics path object this shape is based on
	 */
	public PathShape(int id, Color color, GeneralPath path) {
		super(id, color);
		this.path = path;
		this.transform = new AffineTransform();
		this.dirty = true;
	}


	/**
	 * Constructs a new Path shape object based on the given shape record.
	 *
	 * @param record The record data to base the shape on
	 */
	public PathShape(ShapeRecord record) {
		// The record fields mirror getRecords: the first point is the id, X1 holds the
		// ARGB color bits with alpha kept, and Y1, X2 and Y2 carry scaleX, rotation and skew.
		super(AppUtil.firstInt(record.points), new Color(record.getX1Bits(), true));
		this.scaleX = record.getY1();
		this.rotation = record.getX2();
		this.skew = record.getY2();
		PathItem item = (PathItem)record.data;
		// The record's path is copied, so later edits to this shape do not change the record.
		path = new GeneralPath(item.path);
		transform = new AffineTransform();
		dirty = true;
	}


	/**
	 * Provides the vector shape serialization of this shape.
	 * The graphics path is copied and stored in a PathItem.
	 * The PathItem is stored in a ShapeRecord, and that
	 * object is returned in an array list.
	 *
	 * @return An ArrayList with one element - a shape record describing this path
	 */
	@Override
	public final ArrayList getRecords() {
		// The path is copied, so edits to this shape after serialization do not change the record.
		ShapeRecord record = new ShapeRecord((byte)10,
				AppUtil.singletonIntList(id),
				color.getRGB(),
				scaleX,
				rotation,
				skew,
				new PathItem(new GeneralPath(this.path)));
		return new ArrayList(Collections.singletonList(record));
	}


	@Override
	public final Rectangle2D getBounds() {
		return path.getBounds2D();
	}


	@Override
	public final ColoredShape hitTest(double x, double y) {
		if (path.contains(x, y)) {
			return this;
		}
		else {
			return null;
		}
	}


	/**
	 * Translates the path shape by the given amount in each axis.
	 * The translation distance is taken into account if there are movement-related
	 * effects that rotate or scale a path.
	 *
	 * @param dx The horizontal translation amount
	 * @param dy The vertical translation amount
	 */
	@Override
	public final void translate(double dx, double dy) {
		transform.setToTranslation(dx, dy);
		path.transform(transform);

		// Movement-linked effects: the distance moved drives an extra scale and rotation about the
		// centre of the bounds after the move.
		if ((scaleX != 0) || (rotation != 0)) {
			// Calculate distance moved
			double distance = Math.sqrt(dx*dx + dy*dy);

			// Calculate center point of the bounding rectangle
			Rectangle2D bounds = path.getBounds2D();
			double width = bounds.getWidth();
			double height = bounds.getHeight();
			double centerX = bounds.getX() + width / 2;
			double centerY = bounds.getY() + height / 2;

			double scaleFactor, rotateFactor;
			if (scaleX != 0) {
				// Calculate diagonal of the bounding rectangle
				double diagonal = Math.sqrt(width * width + height * height);
				// The scaling factor
				scaleFactor = (diagonal + distance * scaleX) / diagonal;
				// Scale
				transform.setToTranslation(centerX, centerY);
				transform.scale(scaleFactor, scaleFactor);
				transform.translate(-centerX, -centerY);
				path.transform(transform);
			}
			if (rotation != 0) {
				// The rotation is distance times rotation in degrees: with distance 10 and
				// rotation 2 the path turns 20 degrees.
				rotateFactor = Math.toRadians(distance * rotation);
				// Rotate
				transform.setToRotation(rotateFactor, centerX, centerY);
				path.transform(transform);
			}
		}

		dirty = true;
	}


	@Override
	public final void resize(double x, double y, double scalex, double scaley) {
		if (skew == 0) {
			setAnchorPoint(x, y);
		}
		else {
			// With skew set, -995 puts the anchor at the centre of the shape's bounds and x and y
			// are not used.
			setAnchorPoint(-995.0, -995.0);
			// Apply the skew effect as a rotation around the anchor before scaling
			double distance = Math.sqrt(scalex * scalex + scaley * scaley);
			// The skew angle grows with the length of the scale vector: with scalex 3, scaley 4
			// and skew 2 the length is 5 and the angle is 10 degrees.
			double angle = Math.toRadians(distance * skew);

			transform.setToRotation(angle, anchor.getX(), anchor.getY());
			path.transform(transform);
		}

		transform.setToTranslation(anchor.getX(), anchor.getY());
		transform.scale(scalex, scaley);
		transform.translate(-anchor.getX(), -anchor.getY());
		path.transform(transform);

		dirty = true;
	}


	@Override
	public final void rotate(double x, double y, double angle) {
		setAnchorPoint(x, y);

		transform.setToRotation(angle, anchor.getX(), anchor.getY());
		path.transform(transform);

		dirty = true;
	}


	@Override
	public final void mirror(double x, double y, boolean xaxis) {
		setAnchorPoint(x, y);

		transform.setToTranslation(anchor.getX(), anchor.getY());
		// This local hides the scaleX field. Flipping over the x axis negates y only.
		int scaleX = xaxis ? 1 : -1;
		int scaleY = xaxis ? -1 : 1;
		transform.scale(scaleX, scaleY);
		transform.translate(-anchor.getX(), -anchor.getY());
		path.transform(transform);

		dirty = true;
	}


	/**
	 * Applies the given transformation to the path shape.
	 * Nothing is done when the id is 0.
	 *
	 * @param t the transformation to apply
	 */
	@Override
	public final void applyTransform(AffineTransform t) {
		if (this.id == 0) return;

		path.transform(t);
		dirty = true;
	}


	/**
	 * Returns the graphics path that is the basis of the path shape.
	 *
	 * @return The graphics path object this shape is based on
	 */
	@Override
	public final GeneralPath getPath() {
		// This returns the live path, not a copy, and changes made through it do not set dirty.
		return this.path;
	}


	/**
	 * Sets the graphics path to be the basis of this shape.
	 *
	 * @param path The graphics path that is to be used as a basis
	 */
	public final void setPath(GeneralPath path) {
		this.path = path;
		dirty = true;
	}


	/**
	 * Returns an outline of the path, which is constructed from the
	 * outlines and hit areas of its data object collection.
	 *
	 * @param stroke The pen stroke used in creating the hit shapes
	 * @return The thick path outline
	 */
	public final GeneralPath getOutline(BasicStroke stroke) {
		// Nodes are rebuilt only when stale, but hit shapes are recomputed on every call because
		// the stroke can differ.
		if (dirty) {
			rebuildNodes();
		}
		computeHitShapes(stroke);
		GeneralPath outline = new GeneralPath();
		ListIterator listIterator = nodes.listIterator();
		while (listIterator.hasNext()) {
			ShapeData data = (ShapeData)listIterator.next();
			if (data.outline != null) {
				outline.append(data.outline, false);
			}
			if (data.hitArea != null) {
				outline.append(data.hitArea, false);
			}
		}
		return outline;
	}


	/**
	 * Returns the index of the currently selected segment
	 *
	 * @return The integer index of the selected node
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}


	/**
	 * Returns an integer representing the selected segment's type.
	 *
	 * @return A bit set, 0 for nothing selected, otherwise:
	 *
	 * 1: Anchor node selected
	 * 2: Line segment selected
	 * 4: Quadratic segment selected
	 * 8: Cubic segment selected
	 */
	public final int getSelectionFlags() {
		return selectionFlags;
	}


	/**
	 * Returns true if an anchor node is currently selected.
	 *
	 * @return True for anchor selected, otherwise false
	 */
	public final boolean isNodeSelected() {
		if ((selectionFlags & 1) != 0) {
			return true;
		}
		else {
			return false;
		}
	}


	/**
	 * Returns true if a line segment is currently selected.
	 *
	 * @return True for line selected, otherwise false
	 */
	public final boolean isLineSelected() {
		if ((selectionFlags & 2) != 0) {
			return true;
		}
		else {
			return false;
		}
	}


	/**
	 * Returns true if a curve segment is currently selected.
	 *
	 * @return True for curve selected, otherwise false
	 */
	public final boolean isCurveSelected() {
		if ((selectionFlags & 8) != 0) {
			return true;
		}
		else {
			return false;
		}
	}


	/**
	 * Tries to select a segment at the given coordinates.
	 * If a node is found, all further searching is cancelled,
	 * otherwise the first segment containing the given coordinates
	 * is selected. If nothing can be found, false is returned.
	 *
	 * @param x The X coordinate to search
	 * @param y The Y coordinate to search
	 * @param stroke The pen stroke used for path's stroking
	 * @return True for success, otherwise false meaning nothing selected
	 */
	public final boolean selectAt(double x, double y, BasicStroke stroke) {
		// Clearing first means a failed search leaves nothing selected.
		selectedIndex = 0;
		selectionFlags = 0;
		ShapeData data;
		if (dirty) {
			rebuildNodes();
		}
		computeHitShapes(stroke);
		// First, try if we find an anchor point
		for (int i = 0; i < nodes.size(); i++) {
			data = (ShapeData)nodes.get(i);
			if ((data.outline != null) &&
					data.outline.contains(x, y)) {
				selectedIndex = i;
				selectionFlags |= 1;
				return true;
			}
		}
		// If there are no anchor points, try if we find a segment
		for (int i = 0; i < nodes.size(); i++) {
			data = (ShapeData)nodes.get(i);
			if ((data.hitArea != null) &&
					data.hitArea.contains(x, y)) {
				selectedIndex = i;
				if (data.kind == PathIterator.SEG_LINETO) {
					selectionFlags |= 2;
				}
				else if (data.kind == PathIterator.SEG_QUADTO) {
					selectionFlags |= 4;
				}
				else if (data.kind == PathIterator.SEG_CUBICTO) {
					selectionFlags |= 8;
				}
				return true;
			}
		}
		return false;
	}


	/**
	 * Sets the selection indicators for the path.
	 *
	 * @param index The index of the segment which is to be shown as selected
	 * @param type The type of the selected segment
	 */
	public final void setSelection(int index, int type) {
		if (dirty) {
			rebuildNodes();
		}
		this.selectedIndex = index;
		this.selectionFlags = type;
	}


	/**
	 * Checks if the selection type of the given index
	 * matches with the given type.
	 * Useful in determining which kind of operations can be performed.
	 *
	 * @param index The index to check
	 * @param type The type that is required
	 * @return True if mismatch found, otherwise false
	 */
	public final boolean isSegmentMismatch(int index, int type) {
		if (dirty) {
			rebuildNodes();
		}
		// An index past the end counts as a mismatch. Types with only bit 1 set, or zero, never
		// mismatch.
		if (index >= nodes.size()) {
			return true;
		}
		ShapeData data = (ShapeData)nodes.get(index);
		if (((type & 2) != 0) &&
				(data.kind != PathIterator.SEG_LINETO)) {
			return true;
		}
		if (((type & 4) != 0) &&
				(data.kind != PathIterator.SEG_QUADTO)) {
			return true;
		}
		if (((type & 8) != 0) &&
				(data.kind != PathIterator.SEG_CUBICTO)) {
			return true;
		}
		return false;
	}


	/**
	 * Inserts an anchor node at the position indicated by the given coordinates.
	 * Insertion operation is legal if a line segment is currently selected.
	 *
	 * @param x The new X coordinate
	 * @param y The new Y coordinate
	 */
	public final void insertNodeAt(double x, double y) {
		if (!isLineSelected()) return;

		// x and y are taken relative to the top-left corner of the bounds, so (5, 5) with bounds
		// at (100, 50) becomes (105, 55).
		Rectangle2D bounds = path.getBounds2D();
		AffineTransform tr = AffineTransform.getTranslateInstance(bounds.getX(), bounds.getY());
		Point2D point = new Point2D.Double(x, y);
		tr.transform(point, point);

		ShapeData data = new ShapeData(this);
		data.kind = PathIterator.SEG_LINETO;
		data.x = (float)point.getX();
		data.y = (float)point.getY();
		// The new node goes before the selected line, so it becomes the end of the first half of
		// that line.
		nodes.add(selectedIndex, data);
		rebuildPath();
	}


	/**
	 * Removes the currently selected anchor node.
	 * Removal operation is legal if a node is currently selected.
	 */
	public final void removeNode() {
		if (!isNodeSelected()) return;

		ShapeData data = (ShapeData)nodes.get(selectedIndex);
		// A selected move node is merged through the last segment of its subpath
		int start = data.kind == PathIterator.SEG_MOVETO ? findSubpathEnd(selectedIndex) : selectedIndex;
		ShapeData segment = (ShapeData)nodes.get(start);
		// This needs a node after the selected one.
		ShapeData back = (ShapeData)nodes.get(selectedIndex + 1);

		// A cubic keeps its first control. The second control comes from the next cubic, or else
		// from the removed node's point.
		if (segment.kind == PathIterator.SEG_CUBICTO) {
			if (back.kind == PathIterator.SEG_CUBICTO) {
				segment.ctrl2X = back.ctrl2X;
				segment.ctrl2Y = back.ctrl2Y;
			} else {
				segment.ctrl2X = segment.x;
				segment.ctrl2Y = segment.y;
			}
		} else if (back.kind == PathIterator.SEG_CUBICTO) {
			segment.kind = PathIterator.SEG_CUBICTO;
			segment.ctrl1X = segment.x;
			segment.ctrl1Y = segment.y;
			segment.ctrl2X = back.ctrl2X;
			segment.ctrl2Y = back.ctrl2Y;
		}
		segment.x = back.x;
		segment.y = back.y;
		nodes.remove(selectedIndex + 1);

		// The move point follows the merged end, so the subpath stays closed.
		if (data.kind == PathIterator.SEG_MOVETO) {
			data.x = segment.x;
			data.y = segment.y;
		}
		removeIfEmpty();
	}


	/**
	 * Smoothes the currently selected part of the path.
	 * If an anchor node is selected, the segments around it are merged
	 * into a cubic section. If a cubic segment is selected, it is split
	 * into two line segments.
	 */
	public final void smoothNode() {
		if (isNodeSelected()) {
			ShapeData data = (ShapeData)nodes.get(selectedIndex);
			// The merge follows the same rules as removeNode.
			int start = data.kind == PathIterator.SEG_MOVETO ? findSubpathEnd(selectedIndex) : selectedIndex;
			ShapeData segment = (ShapeData)nodes.get(start);
			ShapeData back;

			back = (ShapeData)nodes.get(selectedIndex + 1);
			if (segment.kind == PathIterator.SEG_CUBICTO) {
				if (back.kind == PathIterator.SEG_CUBICTO) {
					segment.ctrl2X = back.ctrl2X;
					segment.ctrl2Y = back.ctrl2Y;
				} else {
					segment.ctrl2X = segment.x;
					segment.ctrl2Y = segment.y;
				}
			} else {
				// Convert the segment into a cubic section
				segment.kind = PathIterator.SEG_CUBICTO;
				if (back.kind == PathIterator.SEG_CUBICTO) {
					segment.ctrl1X = segment.x;
					segment.ctrl1Y = segment.y;
					segment.ctrl2X = back.ctrl2X;
					segment.ctrl2Y = back.ctrl2Y;
				} else {
					// This needs a node before start. Controls sit at the midpoints of the two old
					// segments: with front (0,0), node (10,0) and next (10,10), the controls are
					// (5,0) and (10,5) and the curve ends at (10,10).
					ShapeData front = (ShapeData)nodes.get(start - 1);
					segment.ctrl1X = (front.x + segment.x) / 2;
					segment.ctrl1Y = (front.y + segment.y) / 2;
					segment.ctrl2X = (segment.x + back.x) / 2;
					segment.ctrl2Y = (segment.y + back.y) / 2;
				}
			}
			segment.x = back.x;
			segment.y = back.y;
			nodes.remove(selectedIndex + 1);

			if (data.kind == PathIterator.SEG_MOVETO) {
				data.x = segment.x;
				data.y = segment.y;
			}
		} else if (isCurveSelected()) {
			ShapeData data = (ShapeData)nodes.get(selectedIndex);
			ShapeData back = new ShapeData(this);
			back.kind = PathIterator.SEG_LINETO;
			back.x = data.x;
			back.y = data.y;
			data.kind = PathIterator.SEG_LINETO;
			// The curve splits at its end point reflected through its second control: with control
			// (10,5) and end (10,10), the new middle point is (10,0).
			data.x = 2 * data.ctrl2X - data.x;
			data.y = 2 * data.ctrl2Y - data.y;
			nodes.add(selectedIndex + 1, back);
		}

		removeIfEmpty();
	}


	/**
	 * Moves the currently selected point by given horizontal and vertical amounts.
	 *
	 * @param dx Horizontal movement amount
	 * @param dy Vertical movement amount
	 */
	public final void moveSelected(float dx, float dy) {
		ShapeData data = (ShapeData)nodes.get(selectedIndex);
		if (isNodeSelected()) {
			data.x += dx;
			data.y += dy;
			// The closing node of the subpath must stay on the move point.
			if (data.kind == PathIterator.SEG_MOVETO) {
				ShapeData back = (ShapeData)nodes.get(findSubpathEnd(selectedIndex));
				back.x = data.x;
				back.y = data.y;
			}
		} else if (isCurveSelected()) {
			// Both controls move by the same amount, so the curve shifts while its ends stay
			// fixed.
			data.ctrl1X += dx;
			data.ctrl1Y += dy;
			data.ctrl2X += dx;
			data.ctrl2Y += dy;
		} else if (isLineSelected()) {
			data.x += dx;
			data.y += dy;

			// Move the preceding node as well
			ShapeData front = (ShapeData)nodes.get(selectedIndex - 1);
			front.x += dx;
			front.y += dy;

			if (front.kind == PathIterator.SEG_MOVETO) {
				ShapeData back = (ShapeData)nodes.get(findSubpathEnd(selectedIndex));
				back.x += dx;
				back.y += dy;
			}

			// Keep the path closed
			boolean lastSegment = selectedIndex >= nodes.size() - 1 ? true :
				((ShapeData)nodes.get(selectedIndex + 1)).kind == PathIterator.SEG_MOVETO;

			// When this is the subpath's last segment, its end is the move point, which moves with
			// it.
			if (lastSegment) {
				ShapeData back = (ShapeData)nodes.get(findSubpathStart(selectedIndex));
				back.x += dx;
				back.y += dy;
			}
		}
		// Nodes are current here, so the path is rebuilt from them and dirty stays false.
		rebuildPath();
	}


	/**
	 * Adds or subtracts the given path to/from the this path.
	 *
	 * @param path1 The new sub-path to add or subtract
	 * @param add If true then add subpath, otherwise subtract it
	 */
	public final void combinePath(GeneralPath path1, boolean add) {
		Rectangle2D bounds = this.path.getBounds2D();
		// path1 is placed relative to the top-left corner of this path's bounds.
		AffineTransform tr = AffineTransform.getTranslateInstance(bounds.getX(), bounds.getY());
	// Position sub-path relative to the bounds of this path
		GeneralPath p = new GeneralPath(tr.createTransformedShape(path1));
	// Combine (add or subtract) the new sub-path with this path
		Area area1 = new Area(this.path);
		if (add) {
			area1.add(new Area(p));
		} else {
			area1.subtract(new Area(p));
		}
		// An empty result leaves the path unchanged. Otherwise nodes are rebuilt because Area may
		// change the segment layout.
		if (!area1.isEmpty()) {
			this.path = new GeneralPath(area1);
			rebuildNodes();
		}
	}


	/** Counts the move nodes, i.e. the subpaths */
	private int countNodes() {
		int result = 0;
		ShapeData data;
		for (int i = 0, n = nodes.size(); i < n; i++) {
			data = (ShapeData)nodes.get(i);
			if (data.kind == PathIterator.SEG_MOVETO) {
				result++;
			}
		}
		return result;
	}


	private GeneralPath buildSubpath(int index) {
		GeneralPath path = new GeneralPath();
		int end = findSubpathEnd(index);
		for (int i = findSubpathStart(index); i <= end; i++) {
			ShapeData data = (ShapeData)nodes.get(i);
			switch (data.kind) {
				case PathIterator.SEG_MOVETO:
					path.moveTo(data.x, data.y);
					break;

				case PathIterator.SEG_LINETO:
					path.lineTo(data.x, data.y);
					break;

				case PathIterator.SEG_QUADTO:
					path.quadTo(data.ctrl1X, data.ctrl1Y, data.x, data.y);
					break;

				case PathIterator.SEG_CUBICTO:
					path.curveTo(data.ctrl1X, data.ctrl1Y, data.ctrl2X, data.ctrl2Y, data.x, data.y);
					break;
			}
		}
		path.closePath();
		return path;
	}


	private void removeSubpath(int index) {
		int start = findSubpathStart(index);
		for (int end = findSubpathEnd(index); end >= start; end--) {
			nodes.remove(end);
		}
	}


	/**
	 * Returns the index just before the next move node, or the last index when none is found
	 * before it.
	 */
	private int findSubpathEnd(int startIndex) {
		int end = nodes.size() - 1;
		int i = startIndex + 1;
		while (i < end) {
			if (((ShapeData)nodes.get(i)).kind == PathIterator.SEG_MOVETO) {
				end = i - 1;
				break;
			}
			i++;
		}
		return end;
	}


	/**
	 * Scans backward from startIndex, including it. Index 0 is returned when no move node is
	 * found.
	 */
	private int findSubpathStart(int startIndex) {
		for (int i = startIndex; i > 0; i--) {
			if (((ShapeData)nodes.get(i)).kind == PathIterator.SEG_MOVETO) {
				return i;
			}
		}
		return 0;
	}


	/**
	 * A subpath that encloses no area is dropped. If it is the only subpath, nodes are rebuilt
	 * from the unchanged path instead, which discards the edit.
	 */
	private void removeIfEmpty() {
		Area area = new Area(buildSubpath(selectedIndex));
		if (area.isEmpty()) {
			if (countNodes() <= 1) {
				rebuildNodes();
				return;
			}
			else {
				removeSubpath(selectedIndex);
			}
		}
		rebuildPath();
	}


	private void rebuildNodes() {
		nodes = new ArrayList();
		ShapeData data = null;
		ShapeData last = null;
		float[] coords = new float[6];
		PathIterator iterator = path.getPathIterator(null);
		float curX = 0, curY = 0;

		// Every subpath ends up with an explicit node back at its move point. The edit methods
		// rely on this through findSubpathEnd.
		while (!iterator.isDone()) {
				last = data;
				data = new ShapeData(this);
				data.kind = (byte)iterator.currentSegment(coords);
				switch (data.kind) {
				case PathIterator.SEG_MOVETO:
					curX = coords[0];
					curY = coords[1];
					// Fall through: a move stores its point like a line

				case PathIterator.SEG_LINETO:
					data.x = coords[0];
					data.y = coords[1];
					nodes.add(data);
					break;

				case PathIterator.SEG_QUADTO:
					data.x = coords[2];
					data.y = coords[3];
					data.ctrl1X = coords[0];
					data.ctrl1Y = coords[1];
					nodes.add(data);
					break;

				case PathIterator.SEG_CUBICTO:
					data.x = coords[4];
					data.y = coords[5];
					data.ctrl1X = coords[0];
					data.ctrl1Y = coords[1];
					data.ctrl2X = coords[2];
					data.ctrl2Y = coords[3];
					nodes.add(data);
					break;

				case PathIterator.SEG_CLOSE:
					// Close becomes a line back to the subpath start unless already there
					if ((last.x != curX) || (last.y != curY)) {
						data.kind = PathIterator.SEG_LINETO;
						data.x = curX;
						data.y = curY;
						nodes.add(data);
					}
					break;
			}
			iterator.next();
		}
		dirty = false;
	}


	private void rebuildPath() {
		path = new GeneralPath();
		ListIterator listIterator = nodes.listIterator();
		while (listIterator.hasNext()) {
			ShapeData data = (ShapeData)listIterator.next();
			switch (data.kind) {
				case PathIterator.SEG_MOVETO:
					path.moveTo(data.x, data.y);
					break;

				case PathIterator.SEG_LINETO:
					path.lineTo(data.x, data.y);
					break;

				case PathIterator.SEG_QUADTO:
					path.quadTo(data.ctrl1X, data.ctrl1Y, data.x, data.y);
					break;

				case PathIterator.SEG_CUBICTO:
					path.curveTo(data.ctrl1X, data.ctrl1Y, data.ctrl2X, data.ctrl2Y, data.x, data.y);
					break;
			}
		}
		// Only one close is appended. Earlier subpaths are closed by their explicit closing lines.
		path.closePath();
	}


	private void computeHitShapes(BasicStroke stroke) {
		// Handles are squares 1.5 stroke widths wide, centred on each point: a width of 2 gives 3
		// by 3 with r = 1.5.
		float m = stroke.getLineWidth() * 1.5F;
		float r = m / 2;
		float lastX = 0, lastY = 0;
		ListIterator listIterator = nodes.listIterator();
		while (listIterator.hasNext()) {
			ShapeData data = (ShapeData)listIterator.next();
			switch (data.kind) {
				// --- Anchor point ---
				case PathIterator.SEG_MOVETO:
					// Move nodes get a handle but no hit area, so only anchor selection can find
					// them.
					data.outline = new Rectangle2D.Float(data.x - r, data.y - r, m, m);
					break;
				// --- Line segment ---
				case PathIterator.SEG_LINETO:
					data.outline = new Rectangle2D.Float(data.x - r, data.y - r, m, m);
					data.hitArea = stroke.createStrokedShape(
							new Line2D.Float(lastX, lastY, data.x, data.y));
					break;
				// --- Curve segments ---
				case PathIterator.SEG_QUADTO:
					data.outline = new Rectangle2D.Float(data.x - r, data.y - r, m, m);
					data.hitArea = stroke.createStrokedShape(
							new QuadCurve2D.Float(lastX, lastY, data.ctrl1X, data.ctrl1Y, data.x, data.y));
					break;
				case PathIterator.SEG_CUBICTO:
					data.outline = new Rectangle2D.Float(data.x - r, data.y - r, m, m);
					data.hitArea = stroke.createStrokedShape(
							new CubicCurve2D.Float(lastX, lastY, data.ctrl1X, data.ctrl1Y,
							data.ctrl2X, data.ctrl2Y, data.x, data.y));
					break;
			}
			// Each segment starts where the previous node ended.
			lastX = data.x;
			lastY = data.y;
		}
	}


	/**
	 * Writes the given path to the given output stream.
	 * The path is marked at the beginning of the stream with
	 * four bytes for the number of path elements.
	 *
	 * @param out The stream to write to
	 * @param shape The shape to get the path from
	 */
	public static void writePath(DataOutputStream out, Shape shape)
			throws IOException {
		// Count elements
		int elementCount = 0;
		// The count must come before the elements, so the path is walked twice.
		PathIterator it = shape.getPathIterator(null);
		while (!it.isDone()) {
			elementCount++;
			it.next();
		}
		// Write stream
		out.writeInt(elementCount);
		it = shape.getPathIterator(null);
		float[] coords = new float[6];
		while (!it.isDone()) {
			// Format: an int count, then per element an action byte followed by 2, 4 or 6 floats.
			// A close element writes only its byte.
			byte action = (byte)it.currentSegment(coords);
			out.writeByte(action);
			switch (action) {
				case PathIterator.SEG_MOVETO:
				case PathIterator.SEG_LINETO:
					out.writeFloat(coords[0]);
					out.writeFloat(coords[1]);
					break;
				case PathIterator.SEG_QUADTO:
					out.writeFloat(coords[0]);
					out.writeFloat(coords[1]);
					out.writeFloat(coords[2]);
					out.writeFloat(coords[3]);
					break;
				case PathIterator.SEG_CUBICTO:
					out.writeFloat(coords[0]);
					out.writeFloat(coords[1]);
					out.writeFloat(coords[2]);
					out.writeFloat(coords[3]);
					out.writeFloat(coords[4]);
					out.writeFloat(coords[5]);
					break;
			}
			it.next();
		}
	}


	/**
	 * Reads a path from the given input stream.
	 * The method expects to find a stream with an integer
	 * element count before the path.
	 *
	 * @param in The stream to read from
	 * @return The GeneralPath object read from the stream
	 */
	public static GeneralPath readPath(DataInputStream in) {
		try {
			GeneralPath tmp = new GeneralPath();
			int elementCount = in.readInt();
			byte action;
			while (elementCount > 0) {
				action = in.readByte();
				elementCount--;
				// Action bytes not listed here read no floats but still use up one count.
				switch (action) {
					case PathIterator.SEG_MOVETO:
						tmp.moveTo(in.readFloat(), in.readFloat());
						break;
					case PathIterator.SEG_LINETO:
						tmp.lineTo(in.readFloat(), in.readFloat());
						break;
					case PathIterator.SEG_QUADTO:
						tmp.quadTo(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
						break;
					case PathIterator.SEG_CUBICTO:
						tmp.curveTo(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
						break;
					case PathIterator.SEG_CLOSE:
						tmp.closePath();
						break;
				}
			}
			return tmp;
		}
		catch (final Throwable e) {
			// Checked exceptions such as IOException pass through unwrapped and undeclared.
			throw rethrow(e);
		}
	}


	/** Rethrows the given throwable unchanged without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generics are erased, so the cast never fails and the throwable is thrown as is. The
		// return type lets callers write "throw rethrow(e)".
		throw (T) thrown;
	}

}
