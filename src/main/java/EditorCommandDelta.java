import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that switches the player's looping on or off (Options > Loop).
 */
final class EditorCommandDelta extends AbstractAction {
	
	private PlayerWindow editor;
	
	EditorCommandDelta(PlayerWindow e) {
		super();
		editor = e;
	}
	
	public final void actionPerformed(ActionEvent e) {
		editor.toggleLoop();
	}
}
