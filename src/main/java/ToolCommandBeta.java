import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named Swing action that toggles select mode on the main window.
 */
final class ToolCommandBeta extends AbstractAction {
	
	private MainWindow tool;
	
	ToolCommandBeta(MainWindow app, String name) {
		super(name);
		tool = app;
	}
	
	public final void actionPerformed(ActionEvent e) {
		
		tool.toggleSelectMode();
	}
}
