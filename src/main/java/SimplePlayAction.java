import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's play.
 */
final class SimplePlayAction extends AbstractAction
{
	private MainWindow owner;

	SimplePlayAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.play();
	}
}
