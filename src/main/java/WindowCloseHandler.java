import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Deal with window close event
 * 
 */
final class WindowCloseHandler extends WindowAdapter
{

    /**
     * On close the preview is cleaned up first, then the dialog is only hidden, not disposed, so
     * it can be shown again later.
     */
    private RotateDialog dialog;

    // -------------------------------------------------------------------------

    /**
     * Constructor
     * 
     * @param dialog
     *            Parent
     */
    WindowCloseHandler(RotateDialog dialog)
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
        // clean up
        dialog.preview.stopAnimation();

        // hide dialog
        dialog.setVisible(false);
    }

}
