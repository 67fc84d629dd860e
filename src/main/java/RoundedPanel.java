/*
 * Panel with a BorderLayout and 12/12/8/12 padding. After its normal background, it outlines
 * itself with a rounded rectangle in AppMetalTheme.gray using an antialiased 2.6-pixel stroke.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class RoundedPanel extends JPanel {
  public RoundedPanel() {
    setBorder(BorderFactory.createEmptyBorder(12, 12, 8, 12));
    setLayout(new BorderLayout());
  }

  @Override
  protected final void paintComponent(final Graphics g) {
    super.paintComponent(g);
    int width = getWidth();
    int height = getHeight();

    final Graphics2D g2d = (Graphics2D) g;
    Object origRenderHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    Stroke origStroke = g2d.getStroke();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    g2d.setStroke(new BasicStroke(2.6f));
    g2d.setColor(AppMetalTheme.gray);

    // Corners are quadratic curves 4 pixels across, and the outline sits 2 pixels from the top and
    // 4 from the other edges. For example, the top edge of a 200-wide panel runs from x=8 to x=192
    // at y=2.
    GeneralPath path = new GeneralPath();
    path.moveTo(4, 6);
    path.quadTo(4, 2, 8, 2);
    path.lineTo(width - 8, 2);
    path.quadTo(width - 4, 2, width - 4, 6);
    path.lineTo(width - 4, height - 8);
    path.quadTo(width - 4, height - 4, width - 8, height - 4);
    path.lineTo(8, height - 4);
    path.quadTo(4, height - 4, 4, height - 8);
    path.closePath();
    g2d.draw(path);

    // Restoring the hint and stroke keeps later painting with the same Graphics unaffected.
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, origRenderHint);
    g2d.setStroke(origStroke);
  }
}
