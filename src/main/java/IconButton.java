/*
 * Icon-only button built from a Swing Action whose NAME keys all its visuals. Normal, disabled,
 * pressed and rollover icons come from IconLoader, and an HTML tooltip comes from UiStrings. Text,
 * border, focus painting and margins are removed, and rollover is enabled. An optional extra mouse
 * listener is added first, then the button listens to its own presses.
 */
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

public final class IconButton extends JButton implements MouseListener {
  private Rectangle proximityRegion = null;

  public IconButton(Action a) {
    this(a, null);
  }

  public IconButton(final Action a, final MouseListener l) {
    super(a);
    if (l != null) {
      addMouseListener(l);
    }
    // Clears the text the Action constructor copied from NAME, leaving only the icon.
    setName(null);
    setText(null);

    String action = (String) a.getValue(Action.NAME);
    setIcon(IconLoader.getNormalIcon(action));
    final Icon disabledIcon = IconLoader.getDisabledIcon(action);
    setDisabledIcon(disabledIcon);
    final Icon pressedIcon = IconLoader.getSelectedIcon(action);
    setPressedIcon(pressedIcon);
    final Icon rolloverIcon = IconLoader.getRolloverIcon(action);
    setRolloverIcon(rolloverIcon);
    setToolTipText(UiStrings.getTooltipHtml(action));
    setBorderPainted(false);
    setFocusPainted(false);
    setRolloverEnabled(true);
    setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    setMargin(new Insets(0, 0, 0, 0));

    addMouseListener(this);
  }

  /**
   * Focus events are dropped here, so focus listeners on this button are not notified.
   */
  @Override
  protected final void processFocusEvent(final FocusEvent e) {}

  @Override
  public final void mouseClicked(MouseEvent e) {}

  @Override
  public final void mousePressed(MouseEvent e) {
    // Sized once, on the first press, from the size at that moment; a 40x32 button gives a 10x8
    // top-right rectangle at x=30, y=0.
    if (this.proximityRegion == null) {
      int w = getWidth();
      int h = getHeight();
      int partW = w / 4;
      int partH = h / 4;
      this.proximityRegion = new Rectangle(w - partW, 0, partW, partH);
    }
    if (this.proximityRegion.contains(e.getPoint())) {}
  }

  @Override
  public final void mouseReleased(MouseEvent e) {}

  @Override
  public final void mouseEntered(MouseEvent e) {}

  @Override
  public final void mouseExited(MouseEvent e) {}
}
