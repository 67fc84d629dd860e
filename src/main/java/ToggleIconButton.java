import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Button control for switching between two possible icons.
 * 
 */
public final class ToggleIconButton extends JButton {

  /**
   * This flag replaces the inherited selection, which reads the button model; setSelected here
   * never changes the model.
   */
  private boolean selected;

  private ImageIcon pressedIcon;

  private ImageIcon normalIcon;

  // -------------------------------------------------------------------------
  /**
   * Get selection state
   * 
   * @return State
   */
  public final boolean isSelected() {
    return selected;
  }

  // -------------------------------------------------------------------------
  /**
   * Set selection state, changing button image
   * 
   * @param newState
   *          New state
   */
  public final void setSelected(boolean newState) {

    // avoid no-op
    if (newState == selected) {
      // Equal state returns early, skipping a needless icon swap and repaint.
      return;
    }

    // change image and force redraw
    setIcon(newState ? pressedIcon : normalIcon);
    repaint();

    // update state
    selected = newState;
  }

  // -------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param action
   *          Action for button to perform
   */
  public ToggleIconButton(Action action) {

    // do superclass and build
    super(action);
    // Clearing the text after super(action) leaves an icon-only button; the action's NAME still
    // keys each icon and the tooltip.
    setName(null);
    setText(null);

    // find name
    String name = (String) action.getValue(Action.NAME);

    // load in images
    pressedIcon = IconLoader.getSelectedIcon(name);
    normalIcon = IconLoader.getNormalIcon(name);

    // set initial off image
    setIcon(normalIcon);
    // The pressed icon also shows while the mouse is held down, whatever the selection state.
    setPressedIcon(pressedIcon);
    setDisabledIcon(IconLoader.getDisabledIcon(name));
    setRolloverIcon(IconLoader.getRolloverIcon(name));
    setToolTipText(UiStrings.getTooltipHtml(name));

    // appearance
    setBorderPainted(false);
    setFocusPainted(false);
    setRolloverEnabled(true);

    // minimal outline
    setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // Zero border and margin make the button take up only its icon's size.
    setMargin(new Insets(0, 0, 0, 0));
  }

}
