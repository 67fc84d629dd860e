import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that runs the main window's library import when triggered.
 */
final class SimpleImportLibraryAction extends AbstractAction {

	private MainWindow owner;

	/** Create from a text description. */
	SimpleImportLibraryAction(MainWindow owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.importLibrary();
	}

}
