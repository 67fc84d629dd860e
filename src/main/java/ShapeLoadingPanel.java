/*
 * Gray opaque panel that lays out its children left to right with 10-pixel gaps and, while it has
 * no children, paints a red bold loading message over its background. The owner argument is not
 * kept.
 */
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class ShapeLoadingPanel extends JPanel
{
	public ShapeLoadingPanel (NewShapeDialog owner)
	{
		setOpaque (true);
		setLayout (new FlowLayout (FlowLayout.LEFT, 10, 10));
		setBackground (Color.gray);
	}

	protected final void paintComponent (Graphics graphics)
	{
		super.paintComponent (graphics);
		if (getComponentCount() == 0) // nothing added yet
		{
			graphics.setColor (Color.red);
			graphics.setFont (new Font("Dialog", Font.BOLD, 24));
			((Graphics2D)graphics).setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			// The text baseline is fixed at x 189, y 125, whatever the panel's size.
			graphics.drawString (UiStrings.getString("loading"), 189, 125);
		}
	}
}
