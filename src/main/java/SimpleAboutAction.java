/*
 * Named Swing action whose only effect is calling showAbout on the window it was built with.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SimpleAboutAction extends AbstractAction
{
	private MainWindow owner;

	SimpleAboutAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.showAbout();
	}
}
