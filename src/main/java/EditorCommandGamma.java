import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that exits the player (File > Exit).
 */
final class EditorCommandGamma extends AbstractAction {
	
	private PlayerWindow editor;
	
	EditorCommandGamma(PlayerWindow e) {
		super();
		editor = e;
	}
	
	public final void actionPerformed(ActionEvent e) {
		editor.exitPlayer();
	}
}
