import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that saves the player's movie under a new name (File > Save As...).
 */
final class PlayerSaveAsAction extends AbstractAction {
	
	private PlayerWindow editor;
	
	PlayerSaveAsAction(PlayerWindow e) {
		super();
		editor = e;
	}

	public final void actionPerformed(ActionEvent e) {
		editor.saveFile();
	}
}
