import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's play.
 */
final class FxCommandFourthAction extends AbstractAction
{
	private MainWindow owner;

	FxCommandFourthAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.play();
	}
}
