import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that saves the selected shape through the main window.
 */
final class SaveObjectAction extends AbstractAction {

	private MainWindow owner;

	/** Create from a text description. */
	SaveObjectAction(MainWindow owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.saveObject();
	}

}
