import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Delegates the action to a method
 *	of the associated movie editor.
 */
final class PasteAction extends AbstractAction {
	private MovieEditor target;


	PasteAction(MovieEditor target, String name) {
		super(name);
		this.target = target;
	}

	public final void actionPerformed(ActionEvent e) {
		// Every invocation goes to pasteClipboard on the editor given at construction; the event is ignored.
		MovieEditor.pasteClipboard(target);
	}
}
