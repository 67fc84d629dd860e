import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action class handing its command to the movie editor
 * 
 */

final class IsolateAction extends AbstractAction
{
    /**
     * Every instance forwards to the static toggleIsolate with only the editor; the event
     * and menu text are not passed on.
     */
    private MovieEditor editor;

    // -------------------------------------------------------------------------

    /**
     * Constructor
     * 
     * @param o
     *            Parent
     * @param text
     *            Menu item
     */
    IsolateAction(MovieEditor o, String text)
    {
        // do superclass
        super(text);

        // save
        editor = o;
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
        MovieEditor.toggleIsolate(editor);
    }
}
