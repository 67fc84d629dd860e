import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named Swing action that ignores its event and calls MovieEditor.showOnlineHelp with its owner.
 */
final class OnlineHelpAction extends AbstractAction {
    private MovieEditor owner;

    OnlineHelpAction(final MovieEditor owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        MovieEditor.showOnlineHelp(this.owner);
    }
}
