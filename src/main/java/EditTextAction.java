import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls editText on the movie editor.
 */
final class EditTextAction extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	EditTextAction(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		MovieEditor.editText(owner);
	}

}
