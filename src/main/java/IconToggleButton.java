/*
 * A borderless, marginless toggle button that shows only icons. The first icon name gives the
 * normal, disabled, rollover and pressed images, and the second gives the selected-state images.
 * The selected image itself uses the pressed variant.
 */
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;

final class IconToggleButton extends JToggleButton {

    public IconToggleButton(PlayerWindow owner, String icon, String selIcon,
            ActionListener listener) {

        addActionListener(listener);
        setName(null);
        setText(null);

        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setMargin(new Insets(0, 0, 0, 0));
        setBorderPainted(false);
        setFocusPainted(false);
        setRolloverEnabled(true);

        setIcon(IconLoader.load(icon));
        setDisabledIcon(IconLoader.loadDisabled(icon));
        setRolloverIcon(IconLoader.loadRollover(icon));
        setPressedIcon(IconLoader.loadPressed(icon));

        setSelectedIcon(IconLoader.loadPressed(selIcon));
        setDisabledSelectedIcon(IconLoader.loadDisabled(selIcon));
        setRolloverSelectedIcon(IconLoader.loadRollover(selIcon));
    }

    /**
     * Empty on purpose, so focus events are not passed to the superclass and this button does not
     * react to gaining or losing focus.
     */
    protected final void processFocusEvent(FocusEvent e) {

    }
}
