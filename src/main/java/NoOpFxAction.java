import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action whose handler does nothing when triggered.
 */
final class NoOpFxAction extends AbstractAction
{
	private MainWindow owner;

	NoOpFxAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
	}
}
