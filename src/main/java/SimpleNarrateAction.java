import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's toggleNarration.
 */
final class SimpleNarrateAction extends AbstractAction
{
	private MainWindow owner;

	SimpleNarrateAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.toggleNarration();
	}
}
