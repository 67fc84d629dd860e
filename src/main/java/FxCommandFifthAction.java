import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's newScene.
 */
final class FxCommandFifthAction extends AbstractAction
{
	private MainWindow owner;

	FxCommandFifthAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.newScene();
	}
}
