import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Unnamed action that forwards to the panel's runPanelCommandB, passing the panel itself.
 */
final class PanelCommandB extends AbstractAction
{
	private PlayerWindow panel;

	PanelCommandB(PlayerWindow owner)
	{
		this.panel = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		panel.runPanelCommandB(panel);
	}
}
