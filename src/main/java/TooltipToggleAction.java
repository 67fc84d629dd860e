import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ToolTipManager;

/**
 * Toggles whether tooltips are shown.
 */
final class TooltipToggleAction extends AbstractAction {
	public final void actionPerformed(ActionEvent e) {
		// Boolean.valueOf gives false for null or anything but "true" in any case, so a missing
		// preference toggles tooltips on.
		boolean on = Boolean.valueOf
			(Preferences.getPreference("ui.tooltips.on")).booleanValue();
		// Reverse the on/off value.
		on = !on;
		// Reset the shared manager.
		ToolTipManager.sharedInstance().setEnabled(on);
		// Reset the user's preference.
		Preferences.setPreference("ui.tooltips.on",
			Boolean.toString(on));
	}
}
