/*
 * Binds one MovieEditor at construction and, on every trigger, ignores the event and leaves all
 * export work to that editor's static export routine.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards the action to MovieEditor.exportMovie, always with format 6.
 */
final class ExportMovAction extends AbstractAction
    {
    private MovieEditor owner;

    ExportMovAction(final MovieEditor owner, final String name)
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
