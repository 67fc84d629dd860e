import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards the action to MovieEditor.exportStill. The name becomes the action's display text.
 */
final class ExportStillAction extends AbstractAction
    {
    private MovieEditor owner;

    ExportStillAction(final MovieEditor owner, final String name)
        {
        super(name);
        this.owner = owner;
        }

    @Override
    public final void actionPerformed(final ActionEvent event)
        {
        MovieEditor.exportStill(owner);
        }
    }
