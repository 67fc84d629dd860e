/*
 * Paints the player's video by handing the graphics to the player's renderer buffer, or does
 * ordinary panel painting while no renderer exists.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class PlayerVideoView extends JPanel
{
	private PlayerWindow player;

	PlayerVideoView(PlayerWindow player)
	{
		this.player = player;
	}

	protected final void paintComponent(Graphics g)
	{
		if (player.videoRenderer == null)
		{
			super.paintComponent(g);
			return;
		}
		player.videoRenderer.drawBuffer((Graphics2D)g);
	}
}
