import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that switches the player's sound on or off (Options > Sound).
 */
final class PlayerSoundAction extends AbstractAction {
	
	private PlayerWindow editor;
	
	PlayerSoundAction(PlayerWindow e) {
		super();
		editor = e;
	}

	public final void actionPerformed(ActionEvent e) {
		editor.toggleSound();
	}
}
