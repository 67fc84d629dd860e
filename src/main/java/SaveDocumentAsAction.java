/*
 * Swing action whose display text is the given name; activating it calls saveDocumentAs on the
 * owning MovieEditor instance.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveDocumentAsAction extends AbstractAction
    {
    private MovieEditor owner;

    SaveDocumentAsAction(final MovieEditor owner, final String name)
        {
        super(name);
        this.owner = owner;
        }

    @Override
    public final void actionPerformed(final ActionEvent event)
        {
        owner.saveDocumentAs();
        }
    }
