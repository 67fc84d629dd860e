/*
 * A Swing action that calls the static MovieEditor.zoomToFit with its editor and 0 whenever it
 * fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//
// Zoom-Fit Action
//

final class ZoomFitAction extends AbstractAction
	{
	private MovieEditor editor;

	// ================================================================================

	ZoomFitAction (MovieEditor owner, String name)
		{
		// AbstractAction stores the name as the text that buttons and menu items show for this
		// action.
		super (name);
		editor = owner;
		}

	// ================================================================================

	//
	// AWT: ActionListener
	// Perform the zoom-to-fit operation.
	//
	public final void actionPerformed (ActionEvent event)
		{
		MovieEditor.zoomToFit (editor, 0);
		}
	}
