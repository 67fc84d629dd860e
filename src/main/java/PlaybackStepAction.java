import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Timer action for stepping the preview animation
 * 
 */
final class PlaybackStepAction implements ActionListener
{

    /**
     * Each timer tick either sets up the animation (offset 0) or advances one frame; offset
     * returns to 0 when a run ends, so the next tick starts over.
     */
    private MagicPreviewPanel panel;

    // -------------------------------------------------------------------------

    /**
     * Constructor
     * 
     * @param panel
     *            Panel to associate
     * @param dialog
     *            Parent
     */
    PlaybackStepAction(MagicPreviewPanel panel, ObjectMagicDialog dialog)
    {
        // save
        this.panel = panel;
    }

    // -------------------------------------------------------------------------

    /**
     * All actions
     * 
     * @param event
     *            Master event
     */
    public final void actionPerformed(ActionEvent event)
    {
        // find panel size
        double wide = panel.getWidth();
        double high = panel.getHeight();

        // Offset 0 means no run in progress: build a fresh live shape from the target state, scale
        // and place it, then draw the first frame.
        if (panel.offset == 0)
        {
            // fetch the shape
            ArrayList sr = panel.owner.targetState.getRecords();

            // A single record gets a shape class chosen by its type; any other count, including
            // zero, becomes a group.
            if (sr.size() == 1)
            {
                // shape record types 12 and 10 get their own shape classes
                if (((ShapeRecord) sr.get(0)).type == 12)
                {
                    panel.owner.liveState = new ImageShape((ShapeRecord) sr.get(0));
                }
                else
                {
                    if (((ShapeRecord) sr.get(0)).type == 10)
                    {
                        panel.owner.liveState = new PathShape(
                                (ShapeRecord) sr.get(0));
                    }
                    else
                    {
                        panel.owner.liveState = new TextShape(
                                (ShapeRecord) sr.get(0));
                    }

                    // avoid white-on-white
                    ColoredShape s = (ColoredShape) panel.owner.liveState;
                    Color col = s.getColor();

                    // Only non-type-12 single shapes reach this check; a colour within 64 of the
                    // theme white is darkened so it does not blend into it.
                    if (AppUtil.colorsSimilar(col,
                            AppMetalTheme.white, 64))
                    {
                        s.setColor(col.darker());
                    }
                }
            }
            else
            {
                // group of shapes
                panel.owner.liveState = new GroupShape(sr);
            }

            // find shape size
            Rectangle2D box = panel.owner.liveState.getBounds();
            double sWide = box.getWidth();
            double sHigh = box.getHeight();

            // find scale to fill a fraction of panel height
            double scale;
            if (panel.owner.moveRadio.isSelected())
            {
                // Move mode fills a third of the panel height, resize mode a fifth, leaving room
                // to grow. Example: panel 300 high, shape 60x20 gives scale 100/60 ≈ 1.67 or 60/60
                // = 1.0.
                scale = (high / 3.0) / Math.max(sWide, sHigh);
            }
            else
            {
                scale = (high / 5.0) / Math.max(sWide, sHigh);
            }

            // reduce shape in proportion
            AffineTransform at = AffineTransform.getScaleInstance(scale, scale);
            // The translate is concatenated after the scale, so it is applied to the shape first:
            // the box's top-left moves to the origin, then scaling happens about it.
            at.translate(-box.getX(), -box.getY());
            panel.owner.liveState.applyTransform(at);
            
            // find scaled shape size
            box = panel.owner.liveState.getBounds();
            double wmw = box.getWidth();
            double hmh = box.getHeight();
            // Move mode starts at the left edge; resize mode centres horizontally. Both centre
            // vertically.
            double dx = panel.owner.moveRadio.isSelected() ? 0.0 : (wide - wmw) / 2.0;
            double dy = (high - hmh) / 2.0;
            
            // position shape on panel
            at = AffineTransform.getTranslateInstance(dx, dy);
            panel.owner.liveState.applyTransform(at);
            
            // set offset and counter for animation direction etc.
            panel.offset = 1;
            if (panel.owner.moveRadio.isSelected())
            {
                // counter is the travel distance in pixels. Example: panel 400 wide, shape 100
                // wide gives 300; offset goes 1, 3, 5… and reaches 301 after 150 ticks.
                panel.counter = (int) (wide - wmw);
            }

            // draw initial frame
            panel.drawFrame(panel.getGraphics());
        }
        else
        {
            // move or resize shape, depending on selected radio button
            if (panel.owner.moveRadio.isSelected())
            {
                // increase offset by 2 points each timer round
                panel.offset += 2;

                // move shape
                panel.owner.liveState.translate(2.0, 0.0);

                // draw
                panel.drawFrame(panel.getGraphics());

                // animation done?
                if (panel.offset >= panel.counter)
                {
                    // yes, reset for next time
                    panel.offset = 0;
                }
            }
            else
            {
                // find shape dimensions
                Rectangle2D box = panel.owner.liveState.getBounds();
                double sWide = box.getWidth();
                double sHigh = box.getHeight();

                // Resize mode stops once the shape reaches the panel width or height; until then
                // each frame grows it by one percent.
                if (sWide >= wide || sHigh >= high)
                {
                    // animation done
                    panel.offset = 0;
                }
                else
                {
                    // animate next frame: grow by one percent
                    panel.owner.liveState.resize(-995.0, -995.0, 1.01, 1.01);

                    // draw
                    panel.drawFrame(panel.getGraphics());
                }
            }
        }
    }

}
