/*
 * Swing action that passes its stored owner to MovieEditor.redo each time it is triggered.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Redoes the last undone step.
 */

final class RedoStepAction extends AbstractAction
{
    RedoStepAction(MovieEditor theOwner, String theName)
    {
        // theName becomes the action's display text.
        super(theName);
        owner = theOwner;
    }


    @Override
    public final void actionPerformed(ActionEvent e)
    {
        MovieEditor.redo(owner);
    }


    private MovieEditor owner;
}// end RedoStepAction
