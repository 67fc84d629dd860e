import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named Swing action that switches the main window to the pen tool.
 */
final class ToolCommandGamma extends AbstractAction {
	
	private MainWindow tool;
	
	ToolCommandGamma(MainWindow app, String name) {
		super(name);
		tool = app;
	}

	public final void actionPerformed(ActionEvent e) {

		tool.selectPenTool();
	}
}
