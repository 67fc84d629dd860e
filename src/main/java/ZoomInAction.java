/*
 * A Swing action that calls the static MovieEditor.zoomIn with its editor whenever it fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//
// Zoom-In Action
//

final class ZoomInAction extends AbstractAction
	{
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
	// Perform the zoom-in operation.
	//
	public final void actionPerformed (ActionEvent event)
		{
		// Passes the same -1f pair that the zoom-out action passes to zoomOut.
		MovieEditor.zoomIn (editor, -1f, -1f);
		}
	}
