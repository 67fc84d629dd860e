import java.awt.geom.Rectangle2D;

/**
 * Describes the "dirty" region of a document: nothing, a bounded
 * rectangle, or the whole document.
 */
final class DirtyRegion {
	
	// 0 = empty, 1 = bounded by region, 2 = whole document
	private byte state;
	private Rectangle2D region;
	
	public DirtyRegion() {
		state = 0;
	}
	
	public final void reset() {
		state = 0;
	}
	
	public final boolean isEmpty() {
		return state == 0;
	}
	
	public final void setFull() {
		state = 2;
	}
	
	/**
	 * @param width width of entire document.
	 * @param height height of entire document.
	 * @return dirty region in document coordinates.
	 */
	public final Rectangle2D getRegion(int width, int height) {
		if (state == 0) {
			return null;
		} else if (state == 1) {
			return region;
		} else {
			// The full state keeps no rectangle, so the caller must supply the document size.
			return new Rectangle2D.Float(0, 0, width, height);
		}
	}
	
	/**
	 * The first region is kept by reference, and later adds grow that same object in place. Once
	 * the whole document is marked dirty, further adds are ignored.
	 */
	public final void addRegion(Rectangle2D rect) {
		if (state == 2) {
			return;
		} else if (state == 0) {
			this.region = rect;
			state = 1;
		} else {
			this.region.add(rect);
		}
	}

	public final void mergeFrom(final DirtyRegion that) {
		if (this.state == 2) {
			return;
		}
		
		if (that.state == 2) {
			this.state = 2;
			return;
		}

		if (that.isEmpty()) {
			return;
		}
		
		if (this.state == 0) {
			this.state = 1;
			// Shares the other instance's rectangle, so later adds here also change the rectangle
			// held by the other instance.
			this.region = that.region;
		}
		else {
			this.region.add(that.region);
		}
	}
}
