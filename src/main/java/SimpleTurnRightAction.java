import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's turnRight.
 */
final class SimpleTurnRightAction extends AbstractAction
{
	private MainWindow owner;

	SimpleTurnRightAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.turnRight();
	}
}
