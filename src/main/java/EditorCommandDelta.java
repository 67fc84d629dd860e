import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that inserts a frame into the editor when triggered.
 */
final class EditorCommandDelta extends AbstractAction {
	
	private PlayerWindow editor;
	
	EditorCommandDelta(PlayerWindow e) {
		super();
		editor = e;
	}
	
	public final void actionPerformed(ActionEvent e) {
		editor.insertFrame();
	}
}
