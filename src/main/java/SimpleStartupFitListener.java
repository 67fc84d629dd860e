/*
 * On any action event, calls fitToWindow(true) on the stored main window, ignoring the event
 * itself.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SimpleStartupFitListener implements ActionListener
{
	private MainWindow owner;

	SimpleStartupFitListener (MainWindow b)
		{owner = b;}

	public final void actionPerformed (ActionEvent evt)
		{owner.fitToWindow (true);}
}
