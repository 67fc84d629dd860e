import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls doGrabInc on the movie editor panel.
 */
final class FxPanelActionI extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	FxPanelActionI(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.doGrabInc();
	}

}
