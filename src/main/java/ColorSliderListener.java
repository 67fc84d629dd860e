/*
 * Turns each move of the red, green, blue or alpha slider into a channel value and a delta from
 * that channel's previous value, all stored on the MovieEditor. If the moved channel is enabled in
 * channelMask, the same delta is pushed to every other enabled channel through MovieEditor's
 * adjust methods. Changes are ignored while the owner is updating. The drag gesture is then
 * tracked: its start hides the overlay and saves a document snapshot, and its end restores the
 * overlay and updates undo/redo. Events in between apply the deltas to the snapshot.
 */
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Responds to all changes made to any of the color-adjusting sliders. */
final class ColorSliderListener implements ChangeListener {
	
	/**
	 * True while a drag is in progress, as last reported by getValueIsAdjusting; comparing against
	 * it detects the start and end of a gesture.
	 */
	private boolean adjusting;
	private MovieEditor owner;
	
	protected ColorSliderListener(MovieEditor owner) {
		this.owner = owner;
	}

	public final void stateChanged(ChangeEvent event) {
		
		JSlider slider = (JSlider)event.getSource();
		
		if (owner.updating) {
			// Do nothing - slider change programmatically triggered
			return;
		}
		
		// Cleared on every event so that applyToSnapshot gets no delta left over from an earlier
		// event on another slider.
		owner.deltaRed = 0;
		owner.deltaGreen = 0;
		owner.deltaBlue = 0;
		owner.deltaAlpha = 0;

		if (slider == owner.redSlider) {
			owner.red = owner.redSlider.getValue();

			// Moving red from 100 to 110 gives deltaRed 10; prevRed then becomes 110, so the next
			// event measures from there.
			owner.deltaRed = owner.red - owner.prevRed;

			owner.prevRed = owner.red;

			// The delta spreads only when the moved channel's own mask bit is set (0 red, 1 green,
			// 2 blue, 3 alpha); with bits 0 and 2 set, a red change of 10 calls adjustBlue with
			// 10.
			if (owner.channelMask.get(0)) {
				if (owner.channelMask.get(1)) {
					MovieEditor.adjustGreen(owner, owner.deltaRed);
				}

				if (owner.channelMask.get(2)) {
					MovieEditor.adjustBlue(owner, owner.deltaRed);
				}

				if (owner.channelMask.get(3)) {
					MovieEditor.adjustAlpha(owner, owner.deltaRed);
				}
			}
		} else if (slider == owner.greenSlider) {
			owner.green = owner.greenSlider.getValue();
			owner.deltaGreen = owner.green - owner.prevGreen;
			owner.prevGreen = owner.green;

			if (owner.channelMask.get(1)) {
				if (owner.channelMask.get(0)) {
					MovieEditor.adjustRed(owner, owner.deltaGreen);
				}

				if (owner.channelMask.get(2)) {
					MovieEditor.adjustBlue(owner, owner.deltaGreen);
				}

				if (owner.channelMask.get(3)) {
					MovieEditor.adjustAlpha(owner, owner.deltaGreen);
				}
			}
		} else if (slider == owner.blueSlider) {
			owner.blue = owner.blueSlider.getValue();
			owner.deltaBlue = owner.blue - owner.prevBlue;
			owner.prevBlue = owner.blue;

			if (owner.channelMask.get(2)) {
				if (owner.channelMask.get(0)) {
					MovieEditor.adjustRed(owner, owner.deltaBlue);
				}

				if (owner.channelMask.get(1)) {
					MovieEditor.adjustGreen(owner, owner.deltaBlue);
				}

				if (owner.channelMask.get(3)) {
					MovieEditor.adjustAlpha(owner, owner.deltaBlue);
				}
			}
		} else if (slider == owner.alphaSlider) {
			owner.alpha = owner.alphaSlider.getValue();
			owner.deltaAlpha = owner.alpha - owner.prevAlpha;
			owner.prevAlpha = owner.alpha;

			if (owner.channelMask.get(3)) {
				if (owner.channelMask.get(0)) {
					MovieEditor.adjustRed(owner, owner.deltaAlpha);
				}

				if (owner.channelMask.get(1)) {
					MovieEditor.adjustGreen(owner, owner.deltaAlpha);
				}

				if (owner.channelMask.get(2)) {
					MovieEditor.adjustBlue(owner, owner.deltaAlpha);
				}
			}
		}

		// ChangeEvent fires multiple times as user drags slider; only
		// want to Undo/Redo the entire gesture.

		boolean slided = slider.getValueIsAdjusting();

		// A change in the adjusting flag marks the start or end of a drag. Any other event applies
		// the deltas to the snapshot, including one from a change made while not dragging.
		if (slided != adjusting) {
			adjusting = slided;

			if (adjusting) {
				owner.renderer.setOverlayHidden(true);
				// The snapshot is saved once, at gesture start, before any delta is applied to it.
				owner.document.saveSnapshot();
			} else {
				owner.renderer.setOverlayHidden(false);
				owner.undoAction.setEnabled(true);
				// At gesture end the finished edit becomes undoable and redo history is discarded.
				owner.clearRedoStack();
			}
		} else {
			// The alpha delta is passed with its sign flipped.
			owner.document.applyToSnapshot(owner.deltaRed, owner.deltaGreen,
					owner.deltaBlue, -owner.deltaAlpha);
		}
	}
}
