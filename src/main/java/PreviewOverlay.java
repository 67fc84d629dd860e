import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Manages transparent preview overlay window
 * 
 */
final class PreviewOverlay extends JComponent
{

    private ColorPickerPanel picker;

    private Component anchor;

    // -------------------------------------------------------------------------

    /**
     * Constructor
     */
    PreviewOverlay(ColorPickerPanel picker, Component anchor)
    {
        // do superclass
        super();

        // save
        this.picker = picker;
        this.anchor = anchor;
    }

    // -------------------------------------------------------------------------

    /**
     * Handle paint
     */
    public final void paintComponent(Graphics g)
    {
        // do superclass
        super.paintComponents(g);

        // find preview image position relative to owning component
        Point v = new Point(3 - picker.colorTableImage.getWidth(), 6
                - picker.colorTableImage.getHeight());
        // The point is built in the anchor's coordinates and converted into this overlay's, so the
        // image tracks the anchor. Example: a 40x30 image gives (-37, -24), above and left of the
        // anchor's origin.
        v = SwingUtilities.convertPoint(anchor, v.x, v.y, this);

        // draw preview image
        g.drawImage(picker.colorTableImage, v.x, v.y, null);
    }
}
