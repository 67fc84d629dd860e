import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class PlayerVideoView extends JPanel
{
	private PlayerWindow panel;

	PlayerVideoView(PlayerWindow panel)
	{
		this.panel = panel;
	}

	/**
	 * Without a renderer the default panel painting applies; otherwise the renderer draws the
	 * whole area.
	 */
	protected final void paintComponent(Graphics g)
	{
		if (panel.videoRenderer == null)
		{
			super.paintComponent(g);
			return;
		}
		panel.videoRenderer.drawBuffer((Graphics2D)g);
	}
}
