import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that switches the player's looping on or off (Options > Loop).
 */
final class PlayerLoopAction extends AbstractAction {
	
	private PlayerWindow editor;
	
	PlayerLoopAction(PlayerWindow e) {
		super();
		editor = e;
	}
	
	public final void actionPerformed(ActionEvent e) {
		editor.toggleLoop();
	}
}
