import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's bringForward.
 */
final class FxCommandSeventhAction extends AbstractAction
{
	private MainWindow owner;

	FxCommandSeventhAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.bringForward();
	}
}
