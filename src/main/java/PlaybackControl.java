/**
 * Declares three no-argument playback commands, stop, start and pause, without return values.
 */
public interface PlaybackControl
{
	void stop();
	void start();
	void pause();
}
