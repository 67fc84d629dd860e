import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's sendBackward.
 */
final class SimpleSendBackwardAction extends AbstractAction
{
	private MainWindow owner;

	SimpleSendBackwardAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.sendBackward();
	}
}
