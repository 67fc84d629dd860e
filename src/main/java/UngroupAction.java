import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action class handing its command to the movie editor
 * 
 */

final class UngroupAction extends AbstractAction
{
    /**
     * Every instance forwards to the static ungroupSelection with only the editor; the event and
     * command text are not passed on.
     */
    private MovieEditor editor;

    // -------------------------------------------------------------------------

    /**
     * Constructor
     * 
     * @param o
     *            Parent
     * @param command
     *            Command text
     */
    UngroupAction(MovieEditor o, String command)
    {
        // do superclass
        super(command);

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
        MovieEditor.ungroupSelection(editor);
    }
}
