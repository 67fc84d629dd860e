import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that switches the player's sound on or off (Options > Sound).
 */
final class EditorCommandBeta extends AbstractAction {
	
	private PlayerWindow editor;
	
	EditorCommandBeta(PlayerWindow e) {
		super();
		editor = e;
	}

	public final void actionPerformed(ActionEvent e) {
		editor.toggleSound();
	}
}
