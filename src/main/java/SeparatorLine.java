/*
 * Paints one thin anti-aliased horizontal line at topMargin, from leftMargin to rightMargin short
 * of the right edge. The panel's size is set from the margins and spacing.
 */
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.JPanel;

public final class SeparatorLine extends JPanel {
	
	private int topMargin;
	private int rightMargin;
	private int spacing;
	private int leftMargin;

	public SeparatorLine(int top_margin, int right_margin, int spacing_, int left_margin) {
		super();
		topMargin = top_margin; 
		rightMargin = right_margin;
		spacing = spacing_;
		leftMargin = left_margin;
		
		// Math.round(0.65f) is 1, so a top margin of 5 and spacing of 4 give a height of 10; the
		// same value is also used as the width.
		int height = topMargin + spacing + Math.round(0.65f);
		Dimension separator_dimension = new Dimension(height, height);
		this.setPreferredSize(separator_dimension);
		this.setMinimumSize(separator_dimension);
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		// The hint and stroke are saved and then restored, so later painting with this Graphics is
		// unaffected.
		Object aa = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		Stroke oldStroke = g2.getStroke();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(0.65f));
		g2.setColor(AppMetalTheme.darkGray);
		// g and g2 are the same object, so the 0.65 stroke and the color apply to this line.
		g.drawLine(leftMargin, topMargin, getWidth() - rightMargin, topMargin);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa);
		g2.setStroke(oldStroke);
	}
}
