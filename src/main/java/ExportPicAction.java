/*
 * Swing action that, when triggered, hands its stored owner to MovieEditor.exportMovie with format
 * code 11.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Exports with format code 11.
 */

final class ExportPicAction extends AbstractAction
{
    ExportPicAction(MovieEditor theOwner, String theName)
    {
        // theName becomes the action's display text.
        super(theName);
        owner = theOwner;
    }


    @Override
    public final void actionPerformed(ActionEvent e)
    {
        MovieEditor.exportMovie(owner, 11);
    }


    private MovieEditor owner;
}// end ExportPicAction
