import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Refreshes the stroke preview on every change, including intermediate ones.
 */
final class TimelineChangeListener implements ChangeListener
{
	private NewShapeDialog owner;

	TimelineChangeListener(NewShapeDialog owner)
	{
		this.owner = owner;
	}

	public final void stateChanged(ChangeEvent e)
	{
		owner.refreshStrokePreview();
	}
}
