import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Binds F2 on a dialog's root pane to one shared TooltipToggleAction instance, under the action
 * key "HelpTooltips". The binding fires while focus is anywhere inside the dialog, and every
 * dialog passed in uses the same action object.
 */
public final class HelpKeyBinder {

  private static AbstractAction helpAction = new TooltipToggleAction();

  public static void installHelpKey(JDialog dialog) {
    JRootPane root = dialog.getRootPane();
    root.getActionMap().put("HelpTooltips", helpAction);
    root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put
        (KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "HelpTooltips");
  }

}
