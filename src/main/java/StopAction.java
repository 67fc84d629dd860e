import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that ends the current edit in the movie editor.
 */
final class StopAction extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	StopAction(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.endEdit();
	}

}
