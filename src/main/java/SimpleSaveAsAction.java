import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that runs the main window's save-as for the movie.
 */
final class SimpleSaveAsAction extends AbstractAction {

	private MainWindow owner;

	/** Create from a text description. */
	SimpleSaveAsAction(MainWindow owner, String text) {
		super(text);
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.saveMovieAs();
	}

}
