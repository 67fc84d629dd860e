import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Main map canvas panel
 * 
 */
final class SimpleCanvasPanel extends JPanel
{

    /**
     * Without a player the superclass paints the background; with one, the player draws everything
     * and the superclass painting is skipped entirely.
     */
    private MainWindow window;

    // -------------------------------------------------------------------------

    /**
     * Constructor
     * 
     * @param owner
     *            Parent
     */
    SimpleCanvasPanel(MainWindow owner)
    {
        // do superclass
        super();

        // save
        window = owner;
    }

    // -------------------------------------------------------------------------

    /**
     * Paint routine
     * 
     * @param g
     *            Graphics environment in which to draw
     */
    protected final void paintComponent(Graphics g)
    {
        // check for player present
        if (window.player == null)
        {
            // do superclass
            super.paintComponent(g);
        }
        else
        {
            // render the player view
            window.player.drawBuffer((Graphics2D) g);
        }
    }

}
