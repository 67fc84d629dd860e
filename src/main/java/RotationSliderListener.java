/*
 * Converts the owner's speedSlider value into owner.angle in radians on every change; for example,
 * a value of 10 gives about 0.0873 rad, which is 5 degrees.
 */
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RotationSliderListener implements ChangeListener {
    private RotateDialog owner;

    RotationSliderListener(final RotateDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(final ChangeEvent event) {
        // half a degree in radians per slider step
        this.owner.angle = 0.008726646259971648 * this.owner.speedSlider.getValue();
    }
}
