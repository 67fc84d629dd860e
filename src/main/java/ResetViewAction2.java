import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Resets the editor view.
 */

final class ResetViewAction2 extends AbstractAction
{
    /**
     * theName becomes the action's display text; each trigger calls resetView on owner.
     */
    ResetViewAction2(MovieEditor theOwner, String theName)
    {
        super(theName);
        owner = theOwner;
    }


    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.resetView();
    }


    private MovieEditor owner;
}// end ResetViewAction2
