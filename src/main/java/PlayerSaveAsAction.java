import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that saves the player's movie under a new name (File > Save As...).
 */
final class PlayerSaveAsAction extends AbstractAction {
	
	private PlayerWindow player;
	
	PlayerSaveAsAction(PlayerWindow e) {
		super();
		player = e;
	}

	public final void actionPerformed(ActionEvent e) {
		player.saveFile();
	}
}
