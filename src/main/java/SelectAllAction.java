/*
 * A Swing action that passes its editor to the static MovieEditor.selectAll whenever it fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//
// Select-All Action
//

final class SelectAllAction extends AbstractAction
	{
	private MovieEditor editor;

	// ================================================================================

	SelectAllAction (MovieEditor owner, String name)
		{
		// AbstractAction stores the name as the text that buttons and menu items show for this
		// action.
		super (name);
		editor = owner;
		}

	// ================================================================================

	//
	// AWT: ActionListener
	// Select everything.
	//
	public final void actionPerformed (ActionEvent event)
		{
		MovieEditor.selectAll(editor);
		}
	}
