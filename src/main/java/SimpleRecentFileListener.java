/*
 * Loads the recent file whose menu item was clicked; recentItems and recentFiles are read as
 * parallel lists, and items are matched by identity.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SimpleRecentFileListener implements ActionListener
{
	private MainWindow owner;

	SimpleRecentFileListener(MainWindow owner)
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
				String filePath = (String)owner.recentFiles.get(i);
				owner.loadFile(filePath);
				break;
			}
		}
	}

}
