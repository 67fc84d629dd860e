import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls startRecording on the movie editor.
 */
final class FxPanelActionC extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	FxPanelActionC(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		MovieEditor.startRecording(owner);
	}

}
