import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls startPlayback on the movie editor.
 */
final class PlayAction extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	PlayAction(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		MovieEditor.startPlayback(owner);
	}

}
