import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls freezeSelection on the movie editor.
 */
final class FreezeAction extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	FreezeAction(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		MovieEditor.freezeSelection(owner);
	}

}
