import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that runs the main window's print when triggered.
 */
final class SimplePrintAction extends AbstractAction {

	private MainWindow owner;

	/** Create from a text description. */
	SimplePrintAction(MainWindow owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.printMovie();
	}

}
