import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Unnamed action that forwards to the player's showAbout (Help > About).
 */
final class PlayerAboutAction extends AbstractAction
{
	private PlayerWindow player;

	PlayerAboutAction(PlayerWindow owner)
	{
		this.player = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		player.showAbout();
	}
}
