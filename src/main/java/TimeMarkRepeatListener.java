import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is a listener for an action which marks the end of a
 * repeat region: a divider is added to the document, and the
 * adapter is set to repeat again.
 */
final class TimeMarkRepeatListener implements ActionListener
{
	/** The adapter which uses this listener */
	private RepeatMouseAdapter owner;
	
	/**
	 * Creates a TimeMarkRepeatListener instance.
	 * @param owner the adapter which uses this listener
	 * @param editor the movie editor examined
	 */
	TimeMarkRepeatListener(RepeatMouseAdapter owner, MovieEditor editor)
	{
		// Only the owner is kept and the editor argument is ignored. The divider goes into the
		// document of whatever editor the owner holds when the action fires.
		this.owner = owner;
	}
	
	/**
	 * Called when the action is performed.
	 */
	@Override
	public final void actionPerformed(ActionEvent ev)
	{
		// Insert a divider mark to indicate the end of the repeat region
		owner.editor.document.addSpace();
		
		// start repeat session again
		owner.repeating = true;
	}
}
