import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named Swing action that ignores its event and calls MovieEditor.showHelp with its owner.
 */
final class HelpContentAction extends AbstractAction {
    private MovieEditor owner;

    HelpContentAction(final MovieEditor owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        MovieEditor.showHelp(this.owner);
    }
}
