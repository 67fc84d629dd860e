import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Delegates the action to a method
 *	of the associated movie editor.
 */
final class CutAction extends AbstractAction {
	private MovieEditor target;


	CutAction(MovieEditor target, String name) {
		super(name);
		this.target = target;
	}

	/**
	 * Every invocation goes to cutSelection with the editor given at construction; the event is ignored.
	 */
	public final void actionPerformed(ActionEvent e) {
		MovieEditor.cutSelection(target);
	}
}
