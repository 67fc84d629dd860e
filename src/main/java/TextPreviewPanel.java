/*
 * Shows a preview of the owner's current text, in the owner's pen color, inside an etched border.
 * Each paint builds a temporary TextShape from owner.textResult. When no text is set, it uses a
 * localized sample in bold 24-point Dialog drawn in black instead. It then moves a copy of the
 * shape's outline so that its bounding box sits in the middle of the panel, and fills that copy
 * with antialiasing on.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

final class TextPreviewPanel extends JPanel
    {
    private NewShapeDialog owner;

    protected TextPreviewPanel(final NewShapeDialog owner)
        {
        super();
        this.owner = owner;
        setBorder(BorderFactory.createEtchedBorder());
        }

    @Override
    protected final void paintComponent(final Graphics g)
        {
        super.paintComponent(g);

        TextItem text = owner.textResult;
        Color color = owner.penColor;

        // no text chosen yet; show a default preview
        if(text == null)
            {
            final String localText = UiStrings.getString("preview");
            final Font localFont   = new Font("Dialog", Font.BOLD, 24);
            final AffineTransform localTransform = null;

            text = new TextItem(localText, localFont, 0, localTransform);
            color = Color.black;
            }

        // The shape lives only for this paint call, so the id passed to it is never looked up.
        final TextShape trial = new TextShape(1, color, text);

        GeneralPath bounds;
        // The outline is copied so that moving it here leaves the shape's own path unchanged.
        final Rectangle2D b = (bounds = new GeneralPath(trial.getPath())).getBounds2D();
        // Subtracting b.getX() moves the left edge to 0, and the rest adds half the spare width.
        // For example, panel width 300 and a box at x 10 with width 100 give dX = 100 - 10 = 90,
        // so the box spans 100 to 200.
        final double dX = (getWidth()  - b.getWidth()) / 2 - b.getX();
        final double dY = (getHeight() - b.getHeight()) / 2 - b.getY();

        // center; move top/left to (0, 0), then center
        bounds.transform(AffineTransform.getTranslateInstance(dX, dY));

        final Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setPaint(color);
        g2.fill(bounds);
        }
    }
