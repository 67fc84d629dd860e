import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Mouse handler for the editor's drawing canvas.
 *
 */
final class PlayMouseHandler extends MouseInputAdapter {


	private MovieEditor editor;

	PlayMouseHandler(MovieEditor editor) {
		this.editor = editor;
	}


	/** Moving mouse over drawing window - simple search test */
	@Override
	public final void mouseMoved(MouseEvent e) {
		// Mouse positions are divided by the zoom to get document coordinates: with zoom 2, x 100
		// maps to 50.
		double tx = (double)e.getX() / editor.zoom;
		double ty = (double)e.getY() / editor.zoom;
		SavedEntry entry;
		if ((entry = editor.document.getLinkAt(tx, ty)) == null) {
			editor.canvas.setCursor((Cursor)editor.cursors.get(0));
			return;
		}
		// Only kind 2 entries show the action cursor. Other hits do nothing when pressed, so they
		// show the regular cursor.
		if (entry.kind == 2) {
			editor.canvas.setCursor((Cursor)editor.cursors.get(19));
		} else {
			editor.canvas.setCursor((Cursor)editor.cursors.get(0));
		}
	}


	@Override
	public final void mousePressed(MouseEvent e) {
		double tx = (double)e.getX() / editor.zoom;
		double ty = (double)e.getY() / editor.zoom;
		SavedEntry entry;
		if ((entry = editor.document.getLinkAt(tx, ty)) == null) {
			return;
		}
		// Only kind 2 entries are selected on press.
		if (entry.kind == 2) {
			editor.document.applyTrackAction(1, entry.value);
		}
	}

}
