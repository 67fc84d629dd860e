/*
 * Updates the SpeedDialog's value label once the slider stops adjusting. It formats the value as a
 * double through the MovieTrackspeedl0 string, so 25 becomes "25.0".
 */
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TrackSpeedSliderListener implements ChangeListener {
  private SpeedDialog dialog;

  TrackSpeedSliderListener(final SpeedDialog a) {
    this.dialog = a;
  }

  @Override
  public final void stateChanged(final ChangeEvent e) {
    if (!dialog.speedSlider.getValueIsAdjusting()) {
      dialog.valueLabel.setText(
          UiStrings.getFormatted(
              "MovieTrackspeedl0", Double.toString(dialog.speedSlider.getValue())));
    }
  }
}
