import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that switches the player's sound on or off (Options > Sound).
 */
final class PlayerSoundAction extends AbstractAction {
	
	private PlayerWindow player;
	
	PlayerSoundAction(PlayerWindow e) {
		super();
		player = e;
	}

	public final void actionPerformed(ActionEvent e) {
		player.toggleSound();
	}
}
