import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/** An event handler. */
final class SimplePlayMouseHandler extends MouseInputAdapter {

	private MainWindow owner;

	/** Attach ourselves to a window. */
	SimplePlayMouseHandler(MainWindow owner) {
		this.owner = owner;
	}

	// Canvas mouse event handlers

	/**
	 * Handle a mouse movement over the canvas.
	 */
	@Override
	public final void mouseMoved(MouseEvent e) {
		// Translate mouse coords to canvas coords
		double mx = (double)e.getX() / this.owner.zoom;
		// Divide by zoom so hit tests use unscaled canvas coordinates; at zoom 2, pixel 100 maps
		// to 50.
		double my = (double)e.getY() / this.owner.zoom;
		// Find what we're over
		SavedEntry entry = this.owner.movie.getLinkAt(mx, my);
		if(entry == null) {
			// Not over an object
			this.owner.canvas.setCursor((Cursor)this.owner.cursors.get(0));
			return;
		}
		// Only kind 2 entries show the action cursor; other kinds do nothing when pressed, so they
		// show the regular cursor.
		if(entry.kind == 2) {
			this.owner.canvas.setCursor((Cursor)this.owner.cursors.get(7));
		} else {
			this.owner.canvas.setCursor((Cursor)this.owner.cursors.get(0));
		}
	}

	/**
	 * Handle a mouse press on an object.
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		// Translate mouse coords to canvas coords
		double mx = (double)e.getX() / this.owner.zoom;
		double my = (double)e.getY() / this.owner.zoom;
		// Find what we've clicked on
		SavedEntry entry = this.owner.movie.getLinkAt(mx, my);
		// If nothing, return now
		if(entry == null)
			return;
		// Pressing a kind 2 entry applies track action 1 with its value; other hits do nothing.
		if(entry.kind == 2)
			this.owner.movie.applyTrackAction(1, entry.value);
	}
}
