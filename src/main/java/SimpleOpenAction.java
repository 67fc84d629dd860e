import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action class handing its command to the main window
 * 
 */
final class SimpleOpenAction extends AbstractAction
{

    private MainWindow window;

    // -------------------------------------------------------------------------

    /**
     * Constructor
     * 
     * @param w
     *            Parent
     * @param text
     *            Command text
     */
    SimpleOpenAction(MainWindow w, String text)
    {
        // do superclass
        super(text);

        // save
        window = w;
    }

    // -------------------------------------------------------------------------

    /**
     * All actions
     * 
     * @param event
     *            Master event
     */
    public final void actionPerformed(ActionEvent event)
    {
        // throw event up to owner
        window.openFileDialog();
    }
}
