import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards the action to MovieEditor.saveStill. The name becomes the action's display text.
 */
final class SaveStillMovieAction extends AbstractAction
    {
    private MovieEditor owner;

    SaveStillMovieAction(final MovieEditor owner, final String name)
        {
        super(name);
        this.owner = owner;
        }

    @Override
    public final void actionPerformed(final ActionEvent event)
        {
        MovieEditor.saveStill(owner);
        }
    }
