import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//
// Document Resize Listener
// Implements the message listeners for the editor frame.
//
final class DocumentResizeListener extends WindowAdapter implements ComponentListener
	{
	private MovieEditor owner;

	// ================================================================================

	DocumentResizeListener (MovieEditor owner)
		{
		super();
		this.owner = owner;
		}
	//
	// superclass: WindowAdapter
	// Exit the application safely.
	//
	public final void windowClosing (WindowEvent event)
		{
		// The frame does nothing on close by itself; the exit routine asks to save first.
		MovieEditor.exitApplication (owner);
		}
	//
	// interface: ComponentListener
	// Trap window show.
	//
	public final void componentShown (ComponentEvent event)
		{
		}
	//
	// interface: ComponentListener
	// Trap window hide.
	//
	public final void componentHidden (ComponentEvent event)
		{
		}
	//
	// interface: ComponentListener
	// Trap window move.
	//
	public final void componentMoved (ComponentEvent event)
		{
		}
	//
	// interface: ComponentListener
	// Trap window resize.
	//
	public final void componentResized (ComponentEvent event)
		{
		// Resizes are ignored until both a document and a renderer exist.
		if (owner.document != null && owner.renderer != null)
			{
			// A running playback clock is held while the canvas is laid out again, then resumed
			// where it was.
			ClockThread timer = owner.playbackTimer;
			if (timer != null)
				timer.stop();
			MovieEditor.relayoutCanvas (owner, -1f, -1f);
			if (timer != null)
				timer.restart();
			}
		}
	}
