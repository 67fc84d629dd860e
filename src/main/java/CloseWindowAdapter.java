import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseWindowAdapter extends WindowAdapter
{
  private NewSceneDialog owner;

  CloseWindowAdapter(NewSceneDialog owner)
  {
    this.owner = owner;
  }

  /**
   * Clears accepted and pauses the file accessory, then hides the dialog without
   * disposing it.
   */
  public final void windowClosing(WindowEvent event) {
    this.owner.accepted = false;

    this.owner.fileAccessory.pausePlayback();

    this.owner.setVisible(false);
  }
}
