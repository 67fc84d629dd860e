import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Synchronise changes to channel select buttons in the UI. */
final class ButtonDispatchListener implements ActionListener {

	private MovieEditor owner;

	/**
	 * Attach ourselves to the editor panel.
	 *
	 *@param owner The owner of this object.
	 */
	protected ButtonDispatchListener(MovieEditor owner) {
		this.owner = owner;
	}

	/**
	 * Called by the system.
	 *
	 *@param e The event from the UI button that was pressed.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		Object o;
		// The source is matched by identity against the four channel toggles; events from any
		// other source are ignored, so adding a toggle needs a branch here.
		if((o = e.getSource()) == this.owner.redToggle)
			MovieEditor.toggleRedChannel(this.owner);
		else if(o == this.owner.greenToggle)
			MovieEditor.toggleGreenChannel(this.owner);
		else if(o == this.owner.blueToggle)
			MovieEditor.toggleBlueChannel(this.owner);
		else if(o == this.owner.alphaToggle)
			MovieEditor.toggleAlphaChannel(this.owner);
	}

}
