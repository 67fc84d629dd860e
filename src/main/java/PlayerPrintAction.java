import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Unnamed action that forwards to the player's printMovie (File > Print...).
 */
final class PlayerPrintAction extends AbstractAction
{
	private PlayerWindow panel;

	PlayerPrintAction(PlayerWindow owner)
	{
		this.panel = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		panel.printMovie();
	}
}
