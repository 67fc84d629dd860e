import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Undoes the last step.
 */

final class UndoStepAction extends AbstractAction
{
    /**
     * Swing action that passes its stored owner to MovieEditor.undo each time it is triggered.
     */
    UndoStepAction(MovieEditor theOwner, String theName)
    {
        // theName becomes the action's display text.
        super(theName);
        owner = theOwner;
    }


    @Override
    public final void actionPerformed(ActionEvent e)
    {
        MovieEditor.undo(owner);
    }


    private MovieEditor owner;
}// end UndoStepAction
