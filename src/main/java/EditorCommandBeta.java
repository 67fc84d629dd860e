import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that moves the editor forward to the next frame.
 */
final class EditorCommandBeta extends AbstractAction {
	
	private PlayerWindow editor;
	
	EditorCommandBeta(PlayerWindow e) {
		super();
		editor = e;
	}

	public final void actionPerformed(ActionEvent e) {
		editor.editNextFrame();
	}
}
