import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that exits the player (File > Exit).
 */
final class PlayerExitAction extends AbstractAction {
	
	private PlayerWindow editor;
	
	PlayerExitAction(PlayerWindow e) {
		super();
		editor = e;
	}
	
	public final void actionPerformed(ActionEvent e) {
		editor.exitPlayer();
	}
}
