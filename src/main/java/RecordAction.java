import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls startRecording on the movie editor.
 */
final class RecordAction extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	RecordAction(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		MovieEditor.startRecording(owner);
	}

}
