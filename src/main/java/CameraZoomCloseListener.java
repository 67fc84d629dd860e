/*
 * On window close, stops the dialog's preview animation first, then hides the dialog with
 * setVisible rather than disposing it.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CameraZoomCloseListener extends WindowAdapter
{
	private CameraZoomDialog owner;

	CameraZoomCloseListener (CameraZoomDialog o)
		{owner = o;}

	public final void windowClosing (WindowEvent evt)
	{
		owner.preview.stopAnimation();
		owner.setVisible (false);
	}
}
