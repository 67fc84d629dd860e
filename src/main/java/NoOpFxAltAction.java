import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action whose handler does nothing when triggered.
 */
final class NoOpFxAltAction extends AbstractAction
{
	private MainWindow owner;

	NoOpFxAltAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
	}
}
