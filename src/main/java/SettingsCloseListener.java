/*
 * Hides the owning dialog, instead of disposing it, when the user closes its window.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SettingsCloseListener extends WindowAdapter
{
	private TrimDialog owner;

	SettingsCloseListener (TrimDialog o)
		{owner = o;}

	public final void windowClosing (WindowEvent evt)
		{owner.setVisible (false);}
}
