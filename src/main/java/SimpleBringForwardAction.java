import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's bringForward.
 */
final class SimpleBringForwardAction extends AbstractAction
{
	private MainWindow owner;

	SimpleBringForwardAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.bringForward();
	}
}
