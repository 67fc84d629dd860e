import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards the action to MovieEditor.openDocument. The name becomes the action's display text.
 */
final class OpenDocumentAction extends AbstractAction
    {
    private MovieEditor owner;

    OpenDocumentAction(final MovieEditor owner, final String name)
        {
        super(name);
        this.owner = owner;
        }

    @Override
    public final void actionPerformed(final ActionEvent event)
        {
        MovieEditor.openDocument(owner);
        }
    }
