import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;

import javax.swing.JPanel;
import javax.swing.JFrame;

/**
 * Window that hosts the screen saver playback and exits on any input event.
 */
public final class ScreenSaverWindow extends JFrame implements TagTable, AWTEventListener
{
	JPanel contentPanel;
	JPanel canvas;
	Movie  document;

	PageRenderer renderer;

	ClockThread  player;

	//-------------------------------------------------------------------------
	// Constructor

	public ScreenSaverWindow() throws FileNotFoundException
	{
		// A missing data file surfaces from this constructor as FileNotFoundException.
		this.document = new Movie(AppUtil.getDataPath("screensaver.ftc"));
		// A frame, unlike an ownerless window, can take the keyboard focus, so key presses reach
		// eventDispatched too.
		this.setUndecorated(true);

		this.canvas = new ScreenSaverCanvas(this);
		this.canvas.setOpaque(true);

		this.contentPanel = new JPanel();
		// With no layout manager, the canvas gets no size unless its bounds are set
		// explicitly.
		this.contentPanel.setLayout(null);
		this.contentPanel.add(this.canvas);
		this.setContentPane(this.contentPanel);

		// Seeks to the start so the background color is read from the first frame.
		this.document.seek(0.0);
		// Assumes the object with id 0 exists and is a ColoredShape.
		ColoredShape bg = (ColoredShape)this.document.getRoot().findById(new Integer(0));
		Color c = bg.getColor();
		this.canvas.setBackground(c);
		this.contentPanel.setBackground(c);
	}

	//-------------------------------------------------------------------------

	public final void eventDispatched(AWTEvent event)
	{
		// The pointer entering the window as it appears is no input; it can arrive after the
		// listener is registered and would end the screensaver at once.
		if (event.getID() == MouseEvent.MOUSE_ENTERED)
		{
			return;
		}

		// Any input event ends the program. The window is hidden and the clock stopped before the
		// tracks are cleared and the JVM exits.
		this.setVisible(false);

		if (this.player != null)
		{
			this.player.stop();
		}

		this.document.clearTracks();
		System.exit(0);
	}
}
