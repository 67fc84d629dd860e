import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class listens to the movie playback slider and updated the movie editor
 * and it's contents when the state of the playback slider is changed.
 */
final class PlaybackSliderListener implements ChangeListener
{
  /** The main window */
  private MainWindow  owner;

  /**
   * The constructor of the class.
   *
   * @param owner The main window
   */
  protected PlaybackSliderListener(MainWindow owner)
  {
    this.owner = owner;
  }

  /**
   * This method is called when the state of the playback slider is changed by
   * the process of dragging the slider's thumb position. When this method is
   * called a playing movie is paused and the movie is then updated upon the
   * position of the slider's thumb. Also the time label on the player must be
   * updated.
   */
  public final void stateChanged(ChangeEvent event)
  {
    // Ignores change events caused by this listener setting the slider itself.
    if (this.owner.updating)
      return;

    // Acts only when dragging ends, not on every intermediate value.
    if (!this.owner.thumbnailSlider.getValueIsAdjusting())
    {
      if (this.owner.movie.hasPendingEdits())
      {
        this.owner.movie.commit();

        if (!this.owner.movie.hasMultipleLayers())
        {
          this.owner.updating = true;
          // The updating flag stops this reset from re-entering the listener. The seek below then
          // uses 0.
          this.owner.thumbnailSlider.setValue(0);
          this.owner.updating = false;
          this.owner.updateMenus();
        }
      }
      this.owner.movie.setProgress(this.owner.thumbnailSlider.getValue());
      this.owner.updateTimeLabel();
      this.owner.movie.resetEdit();
      this.owner.player.redraw();
      // Undo and redo history is cleared after every seek.
      this.owner.clearUndoRedo();
    }
  }
}
