/*
 * Draws a row of icon tabs above a CardLayout panel and switches the shown card when a tab is
 * pressed. addTab registers a name and page; build must then run, because it fixes the tab count
 * and reads the first tab's icon height for the top border. Each paint rebuilds the hit
 * rectangles, draws a rounded outline left open below the selected tab, and centres each tab's
 * icon. A press on another tab fires an event with id 1003 naming the tab left, shows the new
 * card, then fires one with id 1002 naming the tab chosen.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class IconTabBar extends JPanel
  implements MouseListener
{
  /**
   * Tab names in add order; an index here matches the card name, tabRects and the icon.
   */
  private ArrayList pageNames;
  /**
   * Hit rectangles, one per tab, rebuilt on every paint.
   */
  private ArrayList tabRects;
  private ArrayList tabListeners;
  /**
   * Set only by build, so tabs added afterwards are neither drawn nor hit.
   */
  private int tabCount;
  /**
   * Starts at 0, the first tab added.
   */
  private int selectedIndex;
  private JPanel cardPanel;

  public IconTabBar()
  {
    this.pageNames = new ArrayList();
    this.tabRects = new ArrayList();
    this.tabListeners = new ArrayList();

    this.cardPanel = new JPanel();
    this.cardPanel.setBorder(BorderFactory.createEmptyBorder());
    this.cardPanel.setLayout(new CardLayout());
  }

  public final void build()
  {
    this.tabCount = this.pageNames.size();

    // The top margin leaves room for the tab strip: icon height plus 20.
    setBorder(BorderFactory.createEmptyBorder(20 + IconLoader.getIcon((String)this.pageNames.get(0)).getIconHeight(), 12, 8, 12));
    setLayout(new BorderLayout());
    add("Center", this.cardPanel);
    addMouseListener(this);
  }

  public final void addTab(String name, JPanel page)
  {
    this.pageNames.add(name);
    this.cardPanel.add(page, name);
  }

  public final void selectTab(String name)
  {
    ((CardLayout)this.cardPanel.getLayout()).show(this.cardPanel, name);
    // Records the index so the outline and getSelected follow the shown card.
    this.selectedIndex = this.pageNames.indexOf(name);
    repaint();
  }

  public final String getSelected()
  {
    return (String)this.pageNames.get(this.selectedIndex);
  }

  protected final void paintComponent(Graphics graphics)
  {
    super.paintComponent(graphics);

    int width = getWidth();
    int height = getHeight();
    // Example: width 408 with 4 tabs gives (408 - 8) / 4 = 100 per tab.
    int tabWidth = (width - 8) / this.tabCount;
    int tabHeight = IconLoader.getIcon((String)this.pageNames.get(0)).getIconHeight() + 4;

    // Hit rectangles are rebuilt on every paint, so they follow the current width.
    // mousePressed needs them to be present.
    this.tabRects.clear();
    for (int i = 0; i < this.tabCount; i++) {
      this.tabRects.add(new Rectangle(4 + i * tabWidth, 4, tabWidth, tabHeight));
    }

    // xs: left edge of every tab plus the right edge; ys: top, tab bottom, panel bottom
    int[] xs = new int[this.tabCount + 1];

    for (int i = 0; i < this.tabCount; i++) {
      xs[i] = (4 + i * tabWidth);
    }
    // The last edge is width - 4 rather than 4 + count * tabWidth, so the division remainder goes
    // to the last tab; width 410 gives 406 instead of 404.
    xs[this.tabCount] = (width - 4);

    int[] ys = { 2, tabHeight + 4, height - 4 };

    Graphics2D g2 = (Graphics2D)graphics;

    // The caller's antialias hint and stroke are saved here and restored at the end of the method.
    Object oldAntialias = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    Stroke oldStroke = g2.getStroke();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    g2.setStroke(new BasicStroke(3.62F));

    g2.setColor(AppMetalTheme.gray);

    GeneralPath path = new GeneralPath();
    // Traces a rounded top across every tab, then down the right side, along the bottom and up the
    // left.
    path.moveTo(xs[0], ys[0] + 4);

    for (int i = 0; i < this.tabCount; i++) {
      path.quadTo(xs[i], ys[0], xs[i] + 4, ys[0]);

      path.lineTo(xs[(i + 1)] - 4, ys[0]);

      path.quadTo(xs[(i + 1)], ys[0], xs[(i + 1)], ys[0] + 4);
    }

    path.lineTo(xs[this.tabCount], ys[2] - 4);

    path.quadTo(xs[this.tabCount], ys[2], xs[this.tabCount] - 4, ys[2]);

    path.lineTo(xs[0] + 4, ys[2]);

    path.quadTo(xs[0], ys[2], xs[0], ys[2] - 4);

    path.closePath();

    g2.draw(path);

    // With the first tab selected, the under-line runs from its right edge to the far end, with
    // separators between the remaining tabs.
    if (this.selectedIndex == 0) {
      path = new GeneralPath();
      path.moveTo(xs[1], ys[0] + 4);

      path.lineTo(xs[1], ys[1] - 4);

      path.quadTo(xs[1], ys[1], xs[1] + 4, ys[1]);

      path.lineTo(xs[this.tabCount] - 4, ys[1]);

      path.quadTo(xs[this.tabCount], ys[1], xs[this.tabCount], ys[1] + 4);

      for (int i = 2; i < this.tabCount; i++) {
        path.moveTo(xs[i], ys[0] + 4);

        path.lineTo(xs[i], ys[1] - 2);
      }

      g2.draw(path);
    } else if (this.selectedIndex == this.tabCount - 1) {
      path = new GeneralPath();
      path.moveTo(xs[0], ys[1] + 4);

      path.quadTo(xs[0], ys[1], xs[0] + 4, ys[1]);

      path.lineTo(xs[(this.tabCount - 1)] - 4, ys[1]);

      path.quadTo(xs[(this.tabCount - 1)], ys[1], xs[(this.tabCount - 1)], ys[1] - 4);

      path.lineTo(xs[(this.tabCount - 1)], ys[0] + 4);

      for (int i = 1; i < this.tabCount - 1; i++) {
        path.moveTo(xs[i], ys[0] + 4);

        path.lineTo(xs[i], ys[1] - 2);
      }

      g2.draw(path);
    } else {
      // For a middle tab, the under-line is split around it, and separators skip the two edges of
      // the selected tab.
      path = new GeneralPath();
      path.moveTo(xs[0], ys[1] + 4);

      path.quadTo(xs[0], ys[1], xs[0] + 4, ys[1]);

      path.lineTo(xs[this.selectedIndex] - 4, ys[1]);

      path.quadTo(xs[this.selectedIndex], ys[1], xs[this.selectedIndex], ys[1] - 4);

      path.lineTo(xs[this.selectedIndex], ys[0] + 4);

      path.moveTo(xs[(this.selectedIndex + 1)], ys[0] + 4);

      path.lineTo(xs[(this.selectedIndex + 1)], ys[1] - 4);

      path.quadTo(xs[(this.selectedIndex + 1)], ys[1], xs[(this.selectedIndex + 1)] + 4, ys[1]);

      path.lineTo(xs[this.tabCount] - 4, ys[1]);

      path.quadTo(xs[this.tabCount], ys[1], xs[this.tabCount], ys[1] + 4);

      for (int i = 1; i < this.tabCount; i++) {
        if ((i < this.selectedIndex) || (i > this.selectedIndex + 1)) {
          path.moveTo(xs[i], ys[0] + 4);

          path.lineTo(xs[i], ys[1] - 2);
        }
      }

      g2.draw(path);
    }

    for (int i = 0; i < this.tabCount; i++) {
      ImageIcon icon = IconLoader.getIcon((String)this.pageNames.get(i));
      Rectangle rect = (Rectangle)this.tabRects.get(i);

      // Centres each icon in its tab rectangle.
      g2.drawImage(icon.getImage(), rect.x + (rect.width - icon.getIconWidth()) / 2, rect.y + (rect.height - icon.getIconHeight()) / 2, null);
    }

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialias);

    g2.setStroke(oldStroke);
  }

  public final void mouseClicked(MouseEvent event)
  {
  }

  public final void mouseEntered(MouseEvent event)
  {
  }

  public final void mouseExited(MouseEvent event)
  {
  }

  public final void mouseReleased(MouseEvent event)
  {
  }

  public final void mousePressed(MouseEvent event)
  {
    int x = event.getX();
    int y = event.getY();

    for (int i = 0; i < this.tabCount; i++) {
      if (((Rectangle)this.tabRects.get(i)).contains(x, y)) {
        // Pressing the selected tab does nothing and fires no event.
        if (i == this.selectedIndex)
          break;
        fireAction(new ActionEvent(this, 1003, (String)this.pageNames.get(this.selectedIndex)));

        ((CardLayout)this.cardPanel.getLayout()).show(this.cardPanel, (String)this.pageNames.get(i));

        this.selectedIndex = i;

        fireAction(new ActionEvent(this, 1002, (String)this.pageNames.get(this.selectedIndex)));

        repaint();

        break;
      }
    }
  }

  public final void addTabListener(ActionListener listener)
  {
    this.tabListeners.add(listener);
  }

  private void fireAction(ActionEvent event) {
    // Listeners are called in the order they were added.
    if (this.tabListeners.size() > 0) {
      ListIterator iterator = this.tabListeners.listIterator();

      while (iterator.hasNext())
        ((ActionListener)iterator.next()).actionPerformed(event);
    }
  }
}
