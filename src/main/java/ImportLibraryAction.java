import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Imports a clipart library.
 */

final class ImportLibraryAction extends AbstractAction
{
    /**
     * theName becomes the action's display text; each trigger imports a clipart library for owner.
     */
    ImportLibraryAction(MovieEditor theOwner, String theName)
    {
        super(theName);
        owner = theOwner;
    }


    @Override
    public final void actionPerformed(ActionEvent e)
    {
        MovieEditor.importLibrary(owner);
    }


    private MovieEditor owner;
}// end ImportLibraryAction
