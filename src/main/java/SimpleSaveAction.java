import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that saves the current movie through the main window.
 */
final class SimpleSaveAction extends AbstractAction {

	private MainWindow owner;

	/** Create from a text description. */
	SimpleSaveAction(MainWindow owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.saveMovie();
	}

}
