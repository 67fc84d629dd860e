import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Unnamed action that forwards to the player's openFile (File > Open File...).
 */
final class PlayerOpenAction extends AbstractAction
{
	private PlayerWindow player;

	PlayerOpenAction(PlayerWindow owner)
	{
		this.player = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		player.openFile();
	}
}
