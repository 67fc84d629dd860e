import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named Swing action that adds a time mark on the main window.
 */
final class SimpleTimeMarkAction extends AbstractAction {
	
	private MainWindow tool;
	
	SimpleTimeMarkAction(MainWindow app, String name) {
		super(name);
		tool = app;
	}

	public final void actionPerformed(ActionEvent e) {
		
		tool.addTimeMark();
	}
}
