/*
 * A Swing action that passes its editor to the static MovieEditor.groupSelection whenever it
 * fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//
// Group Action
//

final class GroupAction extends AbstractAction
	{
	private MovieEditor editor;

	// ================================================================================

	GroupAction (MovieEditor owner, String name)
		{
		// The name passed to AbstractAction becomes the action's display name.
		super (name);
		editor = owner;
		}

	// ================================================================================

	//
	// AWT: ActionListener
	// Group the selection.
	//
	public final void actionPerformed (ActionEvent event)
		{
		MovieEditor.groupSelection(editor);
		}
	}
