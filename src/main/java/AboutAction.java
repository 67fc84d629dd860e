import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named Swing action that ignores its event and calls MovieEditor.showAbout with its owner.
 */
final class AboutAction extends AbstractAction {
    private MovieEditor owner;

    AboutAction(final MovieEditor owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        MovieEditor.showAbout(this.owner);
    }
}
