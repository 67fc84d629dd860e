import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handler for window closed events
 * 
 */
final class DialogWindowCloseHandler extends WindowAdapter
{

    /**
     * Closing only hides the dialog without disposing it, so it and its settings can be shown
     * again.
     */
    private ExportStillDialog dialog;

    // -------------------------------------------------------------------------

    /**
     * Constructor
     * 
     * @param dialog
     *            Parent
     */
    DialogWindowCloseHandler(ExportStillDialog dialog)
    {
        // do superclass
        super();

        // save
        this.dialog = dialog;
    }

    // -------------------------------------------------------------------------

    /**
     * Handle window closing
     * 
     * @param event
     *            Event
     */
    public final void windowClosing(WindowEvent event)
    {
        // just hide the window
        dialog.setVisible(false);
    }

}
