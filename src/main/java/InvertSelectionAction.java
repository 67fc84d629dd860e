/*
 * A Swing action that passes its editor to the static MovieEditor.invertSelection whenever it
 * fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//
// Invert-Selection Action
//

final class InvertSelectionAction extends AbstractAction
	{
	private MovieEditor editor;

	// ================================================================================

	InvertSelectionAction (MovieEditor owner, String name)
		{
		// AbstractAction stores the name as the text that buttons and menu items show for this
		// action.
		super (name);
		editor = owner;
		}

	// ================================================================================

	//
	// AWT: ActionListener
	// Invert the selection.
	//
	public final void actionPerformed (ActionEvent event)
		{
		MovieEditor.invertSelection(editor);
		}
	}
