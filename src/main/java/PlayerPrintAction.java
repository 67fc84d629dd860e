import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Unnamed action that forwards to the player's printMovie (File > Print...).
 */
final class PlayerPrintAction extends AbstractAction
{
	private PlayerWindow player;

	PlayerPrintAction(PlayerWindow owner)
	{
		this.player = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		player.printMovie();
	}
}
