import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JToggleButton;

/**
 * Icon-only toggle button for the tool bars. Icons and tooltip are looked up by the button's name.
 * The small triangle at the top right of a tool icon is its "hot area": a press there asks the
 * tool for its options menu or speed dialog instead of only selecting it.
 */
final class HotAreaToggleButton extends JToggleButton {

    /**
     * True between a press inside the hot area and the end of the release that follows it, so the
     * action listeners see it while the click fires and a later programmatic selection does not.
     */
    private boolean pressedInHotArea;

    /** Whether the triangle is drawn: the tools whose tooltip asks to click it. */
    private boolean showsHotArea;

    public HotAreaToggleButton(Action action) {
        super(action);
        // The action's Name must be a String; it keys the icons and the tooltip.
        setup((String) action.getValue(Action.NAME));
    }

    public HotAreaToggleButton(String name, ActionListener listener) {
        addActionListener(listener);
        setup(name);
    }

    private void setup(String name) {
        setName(null);
        setText(null);

        setIcon(IconLoader.getNormalIcon(name));
        // The selected state shows the pressed look, so a selected tool appears held down.
        setSelectedIcon(IconLoader.getSelectedIcon(name));
        setPressedIcon(IconLoader.getSelectedIcon(name));
        setDisabledIcon(IconLoader.getDisabledIcon(name));
        setRolloverIcon(IconLoader.getRolloverIcon(name));
        setRolloverSelectedIcon(IconLoader.getSelectedIcon(name));
        setToolTipText(UiStrings.getTooltipHtml(name));
        showsHotArea = getToolTipText().indexOf("triangle") >= 0;

        setBorderPainted(false);
        setFocusPainted(false);
        setRolloverEnabled(true);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setMargin(new Insets(0, 0, 0, 0));
    }

    /**
     * Legs of the hot-area triangle: a third of the smaller side. For example a 36x36 button gets
     * the triangle (24, 0), (36, 0), (36, 12).
     */
    private int getHotSize() {
        return Math.min(getWidth(), getHeight()) / 3;
    }

    /**
     * Whether the press that led to the current click landed in the hot area.
     */
    public final boolean isPressedInHotArea() {
        return pressedInHotArea;
    }

    /**
     * Centre of the hot-area triangle in button coordinates, where the options popup opens.
     */
    public final int getHotCenterX() {
        return getWidth() - getHotSize() / 3;
    }

    public final int getHotCenterY() {
        return getHotSize() / 3;
    }

    /**
     * Draws the hot-area triangle over the icon, so the user can see where to click.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (showsHotArea) {
            int w = getWidth();
            int s = getHotSize();
            g.setColor(getForeground());
            g.fillPolygon(new int[] {w - s, w, w}, new int[] {0, 0, s}, 3);
        }
    }

    protected final void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            // Inside the triangle when the point lies right of the diagonal from (w - s, 0) to
            // (w, s).
            int s = getHotSize();
            pressedInHotArea = (e.getX() - e.getY() >= getWidth() - s) && e.getY() <= s;
        }
        // The click's action fires while the release is processed here.
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            pressedInHotArea = false;
        }
    }
}
