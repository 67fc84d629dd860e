import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Delegates the action to a method
 *	of the associated movie editor.
 */
final class DelegatingAction2 extends AbstractAction {
	private MovieEditor target;


	DelegatingAction2(MovieEditor target, String name) {
		super(name);
		this.target = target;
	}

	public final void actionPerformed(ActionEvent e) {
		// Every invocation goes to qD on the editor given at construction; the event is ignored.
		MovieEditor.copySelection(target);
	}
}
