/*
 * Named action tied to the main window; the name passed to the AbstractAction constructor is its
 * display text.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SimpleStepPrevAction extends AbstractAction
{
	private MainWindow owner;

	SimpleStepPrevAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
	}
}
