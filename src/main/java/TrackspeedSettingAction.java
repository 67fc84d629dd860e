import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls saveTrackspeedSetting on the movie editor.
 */
final class TrackspeedSettingAction extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	TrackspeedSettingAction(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		MovieEditor.saveTrackspeedSetting(owner);
	}

}
