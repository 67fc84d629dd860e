/*
 * Handles a close request on the scale dialog by stopping its preview's timer first and then
 * hiding the dialog.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ClosingAdapter extends WindowAdapter
{
	private ScaleDialog owner;

	ClosingAdapter(ScaleDialog owner)
	{
		this.owner = owner;
	}

	public final void windowClosing(WindowEvent e)
	{
		owner.preview.stopTimer();
		owner.setVisible(false);
	}
}
