import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards the action to MovieEditor.newDocument. The name becomes the action's display text.
 */
final class NewDocumentAction extends AbstractAction
    {
    private MovieEditor owner;

    NewDocumentAction(final MovieEditor owner, final String name)
        {
        super(name);
        this.owner = owner;
        }

    @Override
    public final void actionPerformed(final ActionEvent event)
        {
        MovieEditor.newDocument(owner);
        }
    }
