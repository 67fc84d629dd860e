import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FlagToggleListener implements ActionListener
{
	private MainWindow owner;

	FlagToggleListener (MainWindow b)
		{owner = b;}

	public final void actionPerformed (ActionEvent evt)
		{owner.fitToWindow (true);}
}
