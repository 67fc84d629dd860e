import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderChangeListener implements ChangeListener
{
	private boolean adjusting;
	private MainWindow owner;

	SliderChangeListener(MainWindow owner)
	{
		this.owner = owner;
	}

	public final void stateChanged(ChangeEvent e)
	{
		JSlider slider = (JSlider)e.getSource();
// Skip the action while the sliders are being updated
		if (!owner.updating)
		{
			// All deltas are reset, so only the moved slider's channel is non-zero.
			owner.deltaR = owner.deltaG = owner.deltaB = owner.deltaA = 0;
// Store the delta of the moved slider
			if (slider == owner.colorSliderR)
			{
				owner.colorR = owner.colorSliderR.getValue();
				// The saved value makes this a per-event step, so moving R from 100 to 110 gives
				// 10.
				owner.deltaR = (owner.colorR - owner.savedColorR);
				owner.savedColorR = owner.colorR;
			}
			else if (slider == owner.colorSliderG)
			{
				owner.colorG = owner.colorSliderG.getValue();
				owner.deltaG = (owner.colorG - owner.savedColorG);
				owner.savedColorG = owner.colorG;
			}
			else if (slider == owner.colorSliderB)
			{
				owner.colorB = owner.colorSliderB.getValue();
				owner.deltaB = (owner.colorB - owner.savedColorB);
				owner.savedColorB = owner.colorB;
			}
			else if (slider == owner.colorSliderA)
			{
				owner.colorA = owner.colorSliderA.getValue();
				owner.deltaA = (owner.colorA - owner.savedColorA);
				owner.savedColorA = owner.colorA;
			}
			// One flag is shared by all sliders, so it tracks whichever slider is being dragged.
			boolean newAdjusting = slider.getValueIsAdjusting();
			if (newAdjusting != adjusting)
			{
// Adjustment state has changed: update the undo information
				adjusting = newAdjusting;
				if (adjusting)
				{
// Adjustment has just started
					owner.player.setOverlayHidden(true);
					// The undo state is saved once when a drag starts, not on every step.
					owner.movie.saveSnapshot();
				}
				else
				{
// Adjustment has just ended
					owner.player.setOverlayHidden(false);
					// When the drag ends, the whole drag becomes a single undo step and redo is
					// discarded.
					owner.undoAction.setEnabled(true);
					owner.clearRedo();
				}
			}
			else
			{
// Apply the slider deltas
				owner.movie.applyToSnapshot(owner.deltaR, owner.deltaG, owner.deltaB, -owner.deltaA);
			}
		}
	}
}
