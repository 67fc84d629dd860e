import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Delegates the action to a method
 *	of the associated movie editor.
 */
final class CopyAction extends AbstractAction {
	private MovieEditor target;


	CopyAction(MovieEditor target, String name) {
		super(name);
		this.target = target;
	}

	public final void actionPerformed(ActionEvent e) {
		// Every invocation goes to copySelection on the editor given at construction; the event is ignored.
		MovieEditor.copySelection(target);
	}
}
