/**
 * Manages the editor's state
 * 
 */
final class ModeState
{
    /**
     * playing and recording are never both true: only beginPlay and beginRecord set them, and each
     * refuses while either flag is set.
     */
    private boolean playing;
    private boolean recording;

    // -------------------------------------------------------------------------

    /**
     * Return the mode name which corresponds to the current mode state
     * 
     * @return Name of mode tab
     */
    protected final String getModeName()
    {
        // return mode name
        if (recording)
        {
            // Recording is checked first, then playing; with both clear the edit tab name is
            // returned.
            return "modRec";
        }
        else if (playing)
        {
            return "modPlay";
        }
        else
        {
            return "modEdit";
        }
    }

    // -------------------------------------------------------------------------

    /**
     * Initialize the mode state.
     */
    private ModeState(MainWindow window, byte unused)
    {
    }

    // -------------------------------------------------------------------------

    /**
     * Reset the mode to edit mode.
     */
    protected final void reset()
    {
        // Clearing both flags returns to edit mode: isIdle becomes true and getModeName reports
        // "modEdit".
        playing = recording = false;
    }

    // -------------------------------------------------------------------------

    /**
     * Test if there is no activity in progress.
     * 
     * @return {@code true} if state is not playing or recording
     */
    protected final boolean isIdle()
    {
        return !playing && !recording;
    }

    // -------------------------------------------------------------------------

    /**
     * Test mode state.
     * 
     * @return {@code true} if state is playing
     */
    protected final boolean isPlaying()
    {
        return playing;
    }

    // -------------------------------------------------------------------------

    /**
     * Test mode state.
     * 
     * @return {@code true} if state is recording
     */
    protected final boolean isRecording()
    {
        return recording;
    }

    // -------------------------------------------------------------------------

    /**
     * If state is not playing or recording currently, set it to be playing.
     */
    protected final void beginPlay()
    {
        // A request while already playing or recording is ignored without any signal; callers can
        // check isIdle first.
        if (!playing && !recording)
            playing = true;
    }

    // -------------------------------------------------------------------------

    /**
     * If state is not playing or recording currently, set it to be recording.
     */
    protected final void beginRecord()
    {
        if (!playing && !recording)
            recording = true;
    }

    // -------------------------------------------------------------------------

    /**
     * Set the mode to edit mode. Simply delegates to {@link #reset()}.
     */
    protected final void resetState()
    {
        reset();
    }

    // -------------------------------------------------------------------------

    /**
     * Constructor
     * 
     * @param window
     *            Parent
     */
    ModeState(MainWindow window)
    {
        // The byte argument only selects the private constructor; the window is not kept.
        this(window, (byte) 0);
    }
}
