import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Exits the editor.
 */

final class ResetViewAction2 extends AbstractAction
{
    /**
     * theName becomes the action's display text; each trigger calls exitApplication with owner.
     */
    ResetViewAction2(MovieEditor theOwner, String theName)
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
}// end ResetViewAction2
