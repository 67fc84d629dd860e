import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** An event handler. */
final class ScaleSliderListener implements ChangeListener {

	private ScaleDialog owner;

	/** Attach ourselves to the slider. */
	ScaleSliderListener(ScaleDialog owner) {
		this.owner = owner;
	}

	/** Called when the value of the slider changes. */
	@Override
	public final void stateChanged(ChangeEvent e) {
		// Each slider step adds 0.00175 to the scale, so a value of 400 gives 0.7.
		this.owner.scale = this.owner.slider.getValue() * 0.00175;
	}

}
