import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's trim.
 */
final class SimpleTrimAction extends AbstractAction
{
	private MainWindow owner;

	SimpleTrimAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.trim();
	}
}
