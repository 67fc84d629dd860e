import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action that forwards to the owner's newScene.
 */
final class SimpleNewSceneAction extends AbstractAction
{
	private MainWindow owner;

	SimpleNewSceneAction(MainWindow owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.newScene();
	}
}
