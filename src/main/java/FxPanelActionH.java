import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls freezeSelection on the movie editor.
 */
final class FxPanelActionH extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	FxPanelActionH(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		MovieEditor.freezeSelection(owner);
	}

}
