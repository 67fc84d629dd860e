import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named Swing action that starts recording on the main window.
 */
final class SimpleRecordAction extends AbstractAction {
	
	private MainWindow tool;
	
	SimpleRecordAction(MainWindow app, String name) {
		super(name);
		tool = app;
	}

	public final void actionPerformed(ActionEvent e) {

		tool.record();
	}
}
