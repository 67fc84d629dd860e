/*
 * Opens the recent file whose menu item was clicked. recentItems and recentFiles must be parallel
 * lists, index for index, and items are matched by identity.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecentFileListener implements ActionListener
{
	private MovieEditor owner;

	RecentFileListener(MovieEditor owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		for (int i = 0; i < owner.recentItems.size(); i++)
		{
			if (owner.recentItems.get(i) == source)
			{
				owner.openFile((String)owner.recentFiles.get(i));
				break;
			}
		}
	}

}
