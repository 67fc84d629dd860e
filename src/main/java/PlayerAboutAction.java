import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Unnamed action that forwards to the player's showAbout (Help > About).
 */
final class PlayerAboutAction extends AbstractAction
{
	private PlayerWindow panel;

	PlayerAboutAction(PlayerWindow owner)
	{
		this.panel = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		panel.showAbout();
	}
}
