import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action class handing its command to the main window
 * 
 */
final class SimpleNewMovieAction extends AbstractAction
{

    /**
     * Every instance forwards to newMovie on the window; the event and the menu text are not
     * passed on.
     */
    private MainWindow window;

    // -------------------------------------------------------------------------

    /**
     * Constructor
     * 
     * @param w
     *            Parent
     * @param text
     *            Menu item
     */
    SimpleNewMovieAction(MainWindow w, String text)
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
        window.newMovie();
    }

}
