import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards the action to MovieEditor.saveObject. The name becomes the action's display text.
 */
final class SaveShapeAction extends AbstractAction
    {
    private MovieEditor owner;

    SaveShapeAction(final MovieEditor owner, final String name)
        {
        super(name);
        this.owner = owner;
        }

    @Override
    public final void actionPerformed(final ActionEvent event)
        {
        MovieEditor.saveObject(owner);
        }
    }
