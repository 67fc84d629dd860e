import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that saves a copy of the movie through the main window.
 */
final class SaveStillAction extends AbstractAction {

	private MainWindow owner;

	/** Create from a text description. */
	SaveStillAction(MainWindow owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.saveStill();
	}

}
