/*
 * Waits for the owner's movie slider to settle, then settles any pending edits by asking whether
 * to save them, committing or cancelling as answered. It then moves the document to the slider
 * position and resets the time label, edit, view, undo and tool state.
 */
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SeekBarListener implements ChangeListener {
    private MovieEditor owner;

    protected SeekBarListener(final MovieEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(final ChangeEvent event) {
        // The updating flag stops nested events raised by this listener's own setValue below.
        if (this.owner.updating) {
            return;
        }
        // Intermediate values seen while the knob is dragged are ignored.
        if (!this.owner.movieSlider.getValueIsAdjusting()) {
            if (this.owner.document.hasPendingEdits()) {
                if (this.owner.confirmSaveEdits()) {
                    this.owner.document.commit();
                }
                else {
                    this.owner.document.cancel();
                }
                // With a single layer the slider is forced back to 0 while updating is set, so the
                // setProgress below reads 0.
                if (!this.owner.document.hasMultipleLayers()) {
                    this.owner.updating = true;
                    this.owner.movieSlider.setValue(0);
                    this.owner.updating = false;
                    this.owner.updateEnableStates();
                }
            }
            this.owner.document.setProgress(this.owner.movieSlider.getValue());
            this.owner.updateTimeLabel();
            this.owner.document.resetEdit();
            this.owner.renderer.redraw();
            this.owner.resetUndoState();
            this.owner.resetTool();
        }
    }
}
