import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//
// Zoom-In Action
//

final class ZoomInAction extends AbstractAction
	{
	/**
	 * This is the editor that receives the command; it is set once in the constructor.
	 */
	private MovieEditor editor;

	// ================================================================================

	ZoomInAction (MovieEditor owner, String name)
		{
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
		// The call only forwards to the editor; the event's details are not used.
		MovieEditor.showViewSettings(editor);
		}
	}
