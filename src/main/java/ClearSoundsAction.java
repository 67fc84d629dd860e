import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named Swing action that ignores its event and calls MovieEditor.clearSounds with its owner.
 */
final class ClearSoundsAction extends AbstractAction {
    private MovieEditor owner;

    ClearSoundsAction(final MovieEditor owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        MovieEditor.clearSounds(this.owner);
    }
}
