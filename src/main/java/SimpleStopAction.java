import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named Swing action that stops playback or recording on the main window.
 */
final class SimpleStopAction extends AbstractAction {
	
	private MainWindow tool;
	
	SimpleStopAction(MainWindow app, String name) {
		super(name);
		tool = app;
	}
	
	public final void actionPerformed(ActionEvent e) {
		
		tool.stopPlayOrRecord();
	}
}
