import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that exports a still image through the main window.
 */
final class SimpleExportStillAction extends AbstractAction {

	private MainWindow owner;

	/** Create from a text description. */
	SimpleExportStillAction(MainWindow owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.exportStill();
	}

}
