import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that exports the movie in format 11 through the main window.
 */
final class SimpleExportPicAction extends AbstractAction {

	private MainWindow owner;

	/** Create from a text description. */
	SimpleExportPicAction(MainWindow owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.exportMovie(11);
	}

}
