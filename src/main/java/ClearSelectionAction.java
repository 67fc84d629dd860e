import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Clears the selection.
 */

final class ClearSelectionAction extends AbstractAction
{
    /**
     * theName becomes the action's display text; each trigger clears owner's selection.
     */
    ClearSelectionAction(MovieEditor theOwner, String theName)
    {
        super(theName);
        owner = theOwner;
    }


    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.selectNone();
    }


    private MovieEditor owner;
}// end ClearSelectionAction
