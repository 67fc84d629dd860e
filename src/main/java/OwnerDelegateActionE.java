import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named Swing action that ignores its event and calls MovieEditor.showOnlineHelp with its owner.
 */
final class OwnerDelegateActionE extends AbstractAction {
    private MovieEditor owner;

    OwnerDelegateActionE(final MovieEditor owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        MovieEditor.showOnlineHelp(this.owner);
    }
}
