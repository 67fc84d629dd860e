import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//
// Play Action
//

final class PlayAction extends AbstractAction
	{
	/**
	 * This is the editor that receives the command; it is set once in the constructor.
	 */
	private MovieEditor editor;

	// ================================================================================

	PlayAction (MovieEditor owner, String name)
		{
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
		// The call only forwards to the editor; the event's details are not used.
		MovieEditor.selectAll(editor);
		}
	}
