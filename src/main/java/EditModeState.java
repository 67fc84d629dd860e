//
// Edit-Mode Action States
// The state of playing or recording.
//
final class EditModeState
	{
	/**
	 * At most one of these is ever true, because each begin method acts only when both are false
	 * and clearModes resets both.
	 */
	private boolean playing, recording;

	// ================================================================================

	EditModeState (MovieEditor owner)
		{
		}

	// ================================================================================

	protected final String getModeName()
		{
		// Recording is checked before playing; when neither is set, the edit-mode name is
		// returned.
		if (recording)
			return "modRec";
		if (playing)
			return "modPlay";
		return "modEdit";
		}

	protected final void clearModes()
		{
		recording = playing = false;
		}

	protected final boolean isIdle()
		{
		return !playing && !recording;
		}

	protected final boolean isPlaying()
		{
		return playing;
		}

	protected final boolean isRecording()
		{
		return recording;
		}

	protected final void beginPlaying()
		{
		// A request made while the other mode is active is ignored silently; clearModes or reset
		// must run first.
		if (!playing && !recording)
			playing = true;
		}

	protected final void beginRecording()
		{
		if (!playing && !recording)
			recording = true;
		}

	protected final void reset()
		{
		clearModes();
		}
	}
