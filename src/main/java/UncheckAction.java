/**
 * Deselects the owner's narrateToggle each time it runs.
 */
final class UncheckAction implements Runnable
{
	private MainWindow owner;

	UncheckAction (MainWindow owner)
		{this.owner = owner;}

	public final void run()
		{owner.narrateToggle.setSelected (false);}
}
