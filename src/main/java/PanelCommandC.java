import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Unnamed action that forwards to the player's printMovie (File > Print...).
 */
final class PanelCommandC extends AbstractAction
{
	private PlayerWindow panel;

	PanelCommandC(PlayerWindow owner)
	{
		this.panel = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		panel.printMovie();
	}
}
