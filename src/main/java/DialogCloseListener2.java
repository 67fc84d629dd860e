import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener2 extends WindowAdapter
{
	private CameraZoomDialog owner;

	DialogCloseListener2 (CameraZoomDialog o)
		{owner = o;}

	public final void windowClosing (WindowEvent evt)
	{
		owner.preview.stopAnimation();
		owner.setVisible (false);
	}
}
