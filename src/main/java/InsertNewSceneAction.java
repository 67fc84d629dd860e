import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards the action to MovieEditor.exportMovie, always with format 6.
 */
final class InsertNewSceneAction extends AbstractAction
    {
    private MovieEditor owner;

    InsertNewSceneAction(final MovieEditor owner, final String name)
        {
        super(name);
        this.owner = owner;
        }

    @Override
    public final void actionPerformed(final ActionEvent event)
        {
        MovieEditor.exportMovie(owner, 6);
        }
    }
