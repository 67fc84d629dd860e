import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's turnLeft.
 */
final class SimpleTurnLeftAction extends AbstractAction
{
	private MainWindow owner;

	SimpleTurnLeftAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.turnLeft();
	}
}
