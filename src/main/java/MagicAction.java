import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls applyMagic on the movie editor.
 */
final class MagicAction extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	MagicAction(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		MovieEditor.applyMagic(owner);
	}

}
