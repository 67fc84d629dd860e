/*
 * A Swing action that opens the selection-outline view settings by passing its editor to the
 * static MovieEditor.showViewSettings.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//
// View-Selection Action
//

final class ViewSelectionAction extends AbstractAction
	{
	private MovieEditor editor;

	// ================================================================================

	ViewSelectionAction (MovieEditor owner, String name)
		{
		// AbstractAction stores the name as the text that buttons and menu items show for this
		// action.
		super (name);
		editor = owner;
		}

	// ================================================================================

	//
	// AWT: ActionListener
	// Show the selection outline settings.
	//
	public final void actionPerformed (ActionEvent event)
		{
		MovieEditor.showViewSettings(editor);
		}
	}
