import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that moves the editor back to the previous frame.
 */
final class EditorCommandAlpha extends AbstractAction {
	
	private PlayerWindow editor;
	
	EditorCommandAlpha(PlayerWindow e) {
		super();
		editor = e;
	}

	public final void actionPerformed(ActionEvent e) {
		editor.editPreviousFrame();
	}
}
