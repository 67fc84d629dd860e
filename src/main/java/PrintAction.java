/*
 * Swing action, labelled with the given text, that when fired hands its owning MovieEditor to
 * MovieEditor.printDocument.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PrintAction extends AbstractAction {

    private MovieEditor owner;

    PrintAction(MovieEditor s, String l) {
        super(l);
        owner = s;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MovieEditor.printDocument(owner);
    }

}
