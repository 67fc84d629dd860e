/*
 * Calls MovieEditor.finishSoundPlayback for the owner, only for action events whose ID is 0;
 * events with any other ID are ignored.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SoundEndListener implements ActionListener {
    private MovieEditor owner;

    SoundEndListener(final MovieEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        if (event.getID() == 0) {
            MovieEditor.finishSoundPlayback(this.owner);
        }
    }
}
