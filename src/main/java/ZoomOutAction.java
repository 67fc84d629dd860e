/*
 * A Swing action that calls the static MovieEditor.zoomOut with its editor whenever it fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//
// Zoom-Out Action
//

final class ZoomOutAction extends AbstractAction
	{
	private MovieEditor editor;

	// ================================================================================

	ZoomOutAction (MovieEditor owner, String name)
		{
		super (name);
		editor = owner;
		}

	// ================================================================================

	//
	// AWT: ActionListener
	// Perform the zoom-out operation.
	//
	public final void actionPerformed (ActionEvent event)
		{
		// Passes the same -1f pair that the zoom-in action passes to zoomIn.
		MovieEditor.zoomOut (editor, -1f, -1f);
		}
	}
