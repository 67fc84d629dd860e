import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named Swing action that ignores its event and calls MovieEditor.toggleTooltips with its owner.
 */
final class TooltipsAction extends AbstractAction {
    private MovieEditor owner;

    TooltipsAction(final MovieEditor owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        MovieEditor.toggleTooltips(this.owner);
    }
}
