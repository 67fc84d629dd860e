/*
 * A label that turns on text antialiasing in its graphics context and then lets the normal label
 * painting draw the text.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

final class AntialiasLabel extends JLabel
{
	AntialiasLabel(PlayerWindow owner)
	{
	}

	public final void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		super.paintComponent(g2d);
	}
}
