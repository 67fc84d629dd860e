import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//
// Grid Toggle Action
//

final class ToggleGridAction extends AbstractAction
	{
	/**
	 * This is the editor that receives the command; it is set once in the constructor.
	 */
	private MovieEditor editor;

	// ================================================================================

	ToggleGridAction (MovieEditor owner, String name)
		{
		super (name);
		editor = owner;
		}

	// ================================================================================

	//
	// AWT: ActionListener
	// Return to the original size.
	//
	public final void actionPerformed (ActionEvent event)
		{
		// The call forwards to the editor with the argument false; the event's details are not
		// used.
		MovieEditor.refitCanvas (editor, false);
		}
	}
