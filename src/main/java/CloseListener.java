import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//
// Close Window Listener
// Attaches to the dialog window in order to capture the window close operation.
//
final class CloseListener extends WindowAdapter
	{
	private ObjectMagicDialog owner;

	// ================================================================================

	CloseListener (ObjectMagicDialog owner)
		{
		super();
		this.owner = owner;
		}

	// ================================================================================

	public final void windowClosing (WindowEvent event)
		{
		// The preview animation is stopped before the dialog is hidden, so it does not keep
		// running unseen. The dialog is only hidden, so it can be shown again.
		owner.preview.stopAnimation();
		owner.setVisible (false);
		}
	}
