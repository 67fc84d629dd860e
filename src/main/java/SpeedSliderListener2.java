import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpeedSliderListener2 implements ChangeListener {
  private SpeedDialog dialog;

  SpeedSliderListener2(final SpeedDialog a) {
    this.dialog = a;
  }

  @Override
  public final void stateChanged(final ChangeEvent e) {
    // The label updates only once the user releases the slider, not on every drag step.
    if (!dialog.speedSlider.getValueIsAdjusting()) {
      dialog.valueLabel.setText(
          UiStrings.getFormatted(
              "MovieTrackspeedl0", Double.toString(dialog.speedSlider.getValue())));
    }
  }
}
