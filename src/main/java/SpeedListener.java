/*
 * Listener that, on each change, stores the CameraZoomDialog's zoomSlider value divided by 1000 in
 * its zoomStep, so 250 becomes 0.25.
 */
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpeedListener implements ChangeListener {

    private CameraZoomDialog owner;

    SpeedListener(CameraZoomDialog c) {
        owner = c;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        double d = owner.zoomSlider.getValue();
        owner.zoomStep = d / 1000.0;
    }
}
