import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls newScene on the movie editor.
 */
final class NewSceneAction extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	NewSceneAction(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		MovieEditor.newScene(owner);
	}

}
