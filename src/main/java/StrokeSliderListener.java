/*
 * Refreshes the new-shape dialog's stroke preview on every slider change, including changes made
 * while the knob is still being dragged.
 */
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class StrokeSliderListener implements ChangeListener
{
	private NewShapeDialog owner;

	StrokeSliderListener(NewShapeDialog owner)
	{
		this.owner = owner;
	}

	public final void stateChanged(ChangeEvent e)
	{
		owner.refreshStrokePreview();
	}
}
