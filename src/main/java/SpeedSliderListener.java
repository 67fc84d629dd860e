import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** An event handler. */
final class SpeedSliderListener implements ChangeListener {

	private MoveDialog owner;

	/** Attach ourselves to the slider. */
	SpeedSliderListener(MoveDialog owner) {
		this.owner = owner;
	}

	/** Called when the value of the slider changes. */
	@Override
	public final void stateChanged(ChangeEvent e) {
		// Each slider step adds 0.55 to the speed, so the start value of 40 gives 22.0.
		this.owner.speed = this.owner.speedSlider.getValue() * 0.55;
	}

}
