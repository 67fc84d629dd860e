import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's turnLeft.
 */
final class FxCommandEighthAction extends AbstractAction
{
	private MainWindow owner;

	FxCommandEighthAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.turnLeft();
	}
}
