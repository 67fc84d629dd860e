import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Exits the editor.
 */

final class ExitAction extends AbstractAction
{
    /**
     * theName becomes the action's display text; each trigger calls exitApplication with owner.
     */
    ExitAction(MovieEditor theOwner, String theName)
    {
        super(theName);
        owner = theOwner;
    }


    @Override
    public final void actionPerformed(ActionEvent e)
    {
        MovieEditor.exitApplication(owner);
    }


    private MovieEditor owner;
}// end ExitAction
