import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * Label with antialiasing enabled
 * 
 */

final class SimpleAntialiasedLabel extends JLabel
{
    /**
     * The window argument is not used.
     */
    SimpleAntialiasedLabel(MainWindow window)
    {
    }

    // -------------------------------------------------------------------------

    /**
     * Handle redraw
     * 
     * @param g
     *            Paint system
     */
    public final void paintComponent(Graphics g)
    {
        // switch on antialiasing
        Graphics2D g2 = (Graphics2D) g;
        // Set before super.paintComponent draws the text; the hint stays set on this Graphics
        // afterwards.
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // do superclass
        super.paintComponent(g2);
    }
}
