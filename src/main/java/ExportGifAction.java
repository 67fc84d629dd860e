/*
 * Swing action that, when triggered, hands its stored owner to MovieEditor.exportMovie with format
 * code 5.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Exports with format code 5.
 */

final class ExportGifAction extends AbstractAction
{
    ExportGifAction(MovieEditor theOwner, String theName)
    {
        // theName becomes the action's display text.
        super(theName);
        owner = theOwner;
    }


    @Override
    public final void actionPerformed(ActionEvent e)
    {
        MovieEditor.exportMovie(owner, 5);
    }


    private MovieEditor owner;
}// end ExportGifAction
