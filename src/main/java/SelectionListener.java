/*
 * Keeps the owner's current sound in step with the sound list. A settled selection stops the old
 * sound, looks the selected name up among the document's tracks and enables the play, loop, test
 * and delete actions. selectIndex re-selects a valid row after the list changes.
 */
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener implements ListSelectionListener {
    private MovieEditor owner;

    SelectionListener(final MovieEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(final ListSelectionEvent event) {
        if (event.getValueIsAdjusting()) {
            return;
        }
        if (this.owner.currentSound != null) {
            // The previous sound is stopped before currentSound is replaced.
            this.owner.currentSound.stopPlaying(false);
        }
        String selection = (String)this.owner.soundList.getSelectedValue();
        // A null selection leaves currentSound and the action states as they were.
        if (selection != null) {
            this.owner.currentSound = this.owner.document.getTracks().findTrack(selection);
            this.owner.playSoundAction.setEnabled(true);
            this.owner.loopSoundAction.setEnabled(true);
            this.owner.testSoundAction.setEnabled(true);
            this.owner.deleteSoundAction.setEnabled(true);
        }
    }

    protected final void selectIndex(final int current) {
        int size = this.owner.soundListModel.getSize();
        // For an empty list, it clears the selection and currentSound and refreshes the enabled
        // states.
        if (size == 0) {
            this.owner.soundList.setSelectedIndex(-1);
            this.owner.currentSound = null;
            this.owner.updateEnableStates();
        }
        else {
            // Clamps an index past the end to the last row; for example, current 5 with size 3
            // selects index 2. If the selection changes, valueChanged then runs.
            this.owner.soundList.setSelectedIndex(current >= size ? size - 1 : current);
        }
    }
}
