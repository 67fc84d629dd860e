import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//
// Viewer Window Listener
// Implements the message listeners for the main viewer window.
//
final class ViewerWindowListener extends WindowAdapter implements ComponentListener
	{
	private MainWindow owner;

	// ================================================================================

	ViewerWindowListener (MainWindow owner)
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
		// Closing the viewer window is handed to the main window's exit routine.
		owner.exitApplication();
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
		// Resizes are ignored until both a movie and a player exist.
		if (owner.movie != null && owner.player != null)
			{
			// The timer is stopped before the canvas moves, then resumed where it was.
			if (owner.playbackTimer != null)
				owner.playbackTimer.stop();
			owner.positionCanvas (-1f, -1f);
			if (owner.playbackTimer != null)
				owner.playbackTimer.restart();
			}
		}
	}
