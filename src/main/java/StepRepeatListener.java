import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//
// Step-Repeat Listener
// Steps the playhead one frame forward or backward on each action event, stopping
// at either end of the movie.
//
final class StepRepeatListener implements ActionListener
	{
	private RepeatMouseHandler owner;

	// ================================================================================

	StepRepeatListener (RepeatMouseHandler owner, MovieEditor player)
		{
		this.owner = owner;
		}

	// ================================================================================

	//
	// interface: ActionListener
	// Advance the playhead forward or backward by one frame.
	//
	public final void actionPerformed (ActionEvent event)
		{
		// When owner.fast is set the playhead steps forward; otherwise it steps backward by one
		// frame step.
		if (owner.fast)
			{
			if (owner.owner.document.isAtEnd())
				{
				// Reaching either end stops the repeat through the owner's release handler, which
				// must accept a null event.
				owner.mouseReleased (null);
				return;
				}
			owner.owner.document.step (true);
			}
		else
			{
			if (owner.owner.document.isAtStart())
				{
				owner.mouseReleased (null);
				return;
				}
			owner.owner.document.seek (owner.owner.document.getCurrentTime() -
				owner.owner.document.getFrameStep());
			}
		// Update the frame drawing and the editor.
		owner.owner.document.refresh();
		owner.owner.stop();
		}
	}
