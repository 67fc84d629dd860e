import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls advanceTime on the movie editor.
 */
final class TimeMarkAction extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	TimeMarkAction(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		MovieEditor.advanceTime(owner);
	}

}
