import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's sendBackward.
 */
final class FxCommandSixthAction extends AbstractAction
{
	private MainWindow owner;

	FxCommandSixthAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.sendBackward();
	}
}
