/**
 * Deselect pressed toggle button
 * 
 */

final class SimpleDeselectTask implements Runnable
{

    private MainWindow window;

    // -------------------------------------------------------------------------

    /**
     * Constructor
     * 
     * @param window
     *            Parent to access
     */
    SimpleDeselectTask(MainWindow window)
    {
        // save
        this.window = window;

    }

    // -------------------------------------------------------------------------

    /**
     * Clear the toggle selection
     */
    public final void run()
    {

        // Clears only the narrate toggle; as a Runnable it can be queued to run after the current
        // event has finished.
        window.narrateToggle.setSelected(false);
    }
}
