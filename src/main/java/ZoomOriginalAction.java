/*
 * A Swing action that returns the canvas to its original size through the static
 * MovieEditor.refitCanvas.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//
// Zoom-Original Action
//

final class ZoomOriginalAction extends AbstractAction
	{
	private MovieEditor editor;

	// ================================================================================

	ZoomOriginalAction (MovieEditor owner, String name)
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
		// Original size comes from refitCanvas with false, not from the zoom-in or zoom-out calls.
		MovieEditor.refitCanvas (editor, false);
		}
	}
