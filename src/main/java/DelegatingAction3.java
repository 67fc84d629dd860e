import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Delegates the action to a method
 *	of the associated movie editor.
 */
final class DelegatingAction3 extends AbstractAction {
	private MovieEditor target;


	DelegatingAction3(MovieEditor target, String name) {
		super(name);
		this.target = target;
	}

	public final void actionPerformed(ActionEvent e) {
		// Every invocation goes to qE on the editor given at construction; the event is ignored.
		MovieEditor.pasteClipboard(target);
	}
}
