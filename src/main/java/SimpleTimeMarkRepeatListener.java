/*
 * Called on each repeat from the auto-repeat mouse handler; it adds space to the movie of the
 * handler's owner and marks the handler armed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SimpleTimeMarkRepeatListener implements ActionListener
{
	private AutoRepeatMouseHandler owner;

	SimpleTimeMarkRepeatListener(AutoRepeatMouseHandler owner, MainWindow mainWindow)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.owner.movie.addSpace();
		owner.armed = true;
	}
}
