import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls doGrabHue on the movie editor panel.
 */
final class FxPanelActionF extends AbstractAction {

	private MovieEditor owner;

	/** Create from a text description. */
	FxPanelActionF(MovieEditor owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.doGrabHue();
	}

}
