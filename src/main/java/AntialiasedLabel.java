/*
 * A label that enables text antialiasing on its Graphics2D before JLabel paints the text.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

final class AntialiasedLabel extends JLabel {
    AntialiasedLabel(MovieEditor owner) {
    }

    @Override
	public final void paintComponent(Graphics graphics) {
        Graphics2D g2;
        (g2 = (Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paintComponent(g2);
    }
}
