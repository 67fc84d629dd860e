/*
 * Handles a close request on the password dialog by hiding it through setVisible(false) rather
 * than disposing it.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseAdapter extends WindowAdapter
{
	private PasswordDialog owner;

	DialogCloseAdapter(PasswordDialog owner)
	{
		this.owner = owner;
	}

	public final void windowClosing(WindowEvent e)
	{
		owner.setVisible(false);
	}
}
