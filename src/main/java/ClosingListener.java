import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** A listener that waits for the window to be closed. */
final class ClosingListener extends WindowAdapter {

	private MoveDialog owner;

	/** Attach ourselves to a window. */
	ClosingListener(MoveDialog owner) {
		this.owner = owner;
	}

	/** Hide the preview window. */
	@Override
	public final void windowClosing(WindowEvent e) {
		// Stop the preview before hiding; the window is only hidden, so it can be shown again.
		owner.preview.stopAnimation();
		owner.setVisible(false);
	}

}
