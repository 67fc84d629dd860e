import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that switches the player's looping on or off (Options > Loop).
 */
final class PlayerLoopAction extends AbstractAction {
	
	private PlayerWindow player;
	
	PlayerLoopAction(PlayerWindow e) {
		super();
		player = e;
	}
	
	public final void actionPerformed(ActionEvent e) {
		player.toggleLoop();
	}
}
