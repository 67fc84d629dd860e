/*
 * Seeks the owner's mediaPlayer to the slider value once dragging ends, then refreshes the time
 * label and video. Changes made while owner.updatingSlider is set are ignored, so programmatic
 * updates never seek.
 */
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderChangeHandler
  implements ChangeListener
{
  private PlayerWindow owner;

  protected SliderChangeHandler(PlayerWindow owner)
  {
    this.owner = owner;
  }

  public final void stateChanged(ChangeEvent event)
  {
    if (this.owner.updatingSlider) {
      return;
    }

    if (!this.owner.positionSlider.getValueIsAdjusting()) {
      this.owner.mediaPlayer.setProgress(this.owner.positionSlider.getValue());

      this.owner.updateTimeLabel();

      this.owner.videoRenderer.redraw();
    }
  }
}
