import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's flip.
 */
final class SimpleFlipAction extends AbstractAction
{
	private MainWindow owner;

	SimpleFlipAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.flip();
	}
}
