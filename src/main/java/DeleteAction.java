import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls deleteSelection on the movie editor.
 */
final class DeleteAction extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	DeleteAction(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		MovieEditor.deleteSelection(owner);
	}

}
