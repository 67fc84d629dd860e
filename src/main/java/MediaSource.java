import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

/**
 * MediaSource is an abstract resource that can return movie-like information.
 *
 */
abstract class MediaSource extends BinaryResource {

	/**
	 * Only one listener is held; setting another replaces it.
	 */
	private ActionListener listener;

	/** Create from a file. */
	public MediaSource(File file) throws IOException {
		super(file);
	}

	/** Create from a name and some data. */
	public MediaSource(String name, byte[] data) {
		super(name, data);
	}

	/** Set a listener on this source. */
	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	/** Notify the listener. */
	protected final void fireEvent(int command) {
		// Without a listener, events are silently dropped.
		if(listener == null)
			return;
		// The command becomes the event ID, and the resource name becomes the action command.
		listener.actionPerformed(new ActionEvent(this, command, this.name));
	}

	/** Get the duration of this source. */
	public abstract long getDuration();

	/** Seek to a time offset from the beginning of the source. */
	public abstract void seek(long offset, boolean loop);

	/** Stop playback, if running; sync waits for it to end. */
	public abstract void stopPlaying(boolean sync);

}
