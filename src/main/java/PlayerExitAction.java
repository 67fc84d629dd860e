import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that exits the player (File > Exit).
 */
final class PlayerExitAction extends AbstractAction {
	
	private PlayerWindow player;
	
	PlayerExitAction(PlayerWindow e) {
		super();
		player = e;
	}
	
	public final void actionPerformed(ActionEvent e) {
		player.exitPlayer();
	}
}
