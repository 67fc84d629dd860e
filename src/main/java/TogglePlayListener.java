import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Start or stop playback when the play button is pressed. */
final class TogglePlayListener implements ActionListener {

	private PlayerWindow owner;

	/**
	 * Attach ourselves to the video controls.
	 *
	 *@param owner The player window to control.
	 */
	TogglePlayListener(PlayerWindow owner) {
		this.owner = owner;
	}

	/**
	 * Called by the system.
	 *
	 *@param e The event from the UI button that was pressed.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Only the play toggle is handled; the playing flag decides whether this press stops or
		// starts.
		if(e.getSource().equals(owner.playToggle)) {
			if(owner.playing)
				owner.stopPlayback();
			else
				owner.startPlayback();
		}
	}

}
