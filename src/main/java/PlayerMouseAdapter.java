import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Custom mouse adapter for the PlayerWindow.
 */
final class PlayerMouseAdapter extends MouseInputAdapter
{
	private PlayerWindow viewer;

	PlayerMouseAdapter(PlayerWindow owner)
	{
		this.viewer = owner;
	}

	//-------------------------------------------------------------------------

	public final void mouseMoved(MouseEvent e)
	{
		// Converts view pixels to document coordinates. At scale 2, view x 100 maps to 50.
		double x = e.getX() / this.viewer.scale;
		double y = e.getY() / this.viewer.scale;

		SavedEntry link = this.viewer.mediaPlayer.getLinkAt(x, y);
		if (link == null)
		{
			// Use the regular cursor.
			this.viewer.videoView.setCursor(this.viewer.defaultCursor);
			return;
		}

		// Only kind 2 links switch to the action cursor; other kinds do nothing when pressed, so
		// they show the regular cursor.
		if (link.kind == 2)
		{
			this.viewer.videoView.setCursor(this.viewer.actionCursor);
		}
		else
			this.viewer.videoView.setCursor(this.viewer.defaultCursor);
	}

	//-------------------------------------------------------------------------

	public final void mousePressed(MouseEvent e)
	{
		double x = e.getX() / this.viewer.scale;
		double y = e.getY() / this.viewer.scale;

		SavedEntry link = this.viewer.mediaPlayer.getLinkAt(x, y);
		if (link == null)
		{
			// No link. Nothing to do.
			return;
		}

		// Presses on links of any kind other than 2 are ignored; kind 2 passes its value to track
		// action 1.
		if (link.kind == 2)
		{
			// Fire the trigger link.
			this.viewer.mediaPlayer.applyTrackAction(1, link.value);
		}
	}
}
