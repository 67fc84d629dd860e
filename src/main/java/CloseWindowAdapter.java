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
   * Calls access$000 with false and resets the file accessory, then hides the dialog without
   * disposing it.
   */
  public final void windowClosing(WindowEvent event) {
    NewSceneDialog.access$000(this.owner, false);

    this.owner.fileAccessory.reset();

    this.owner.setVisible(false);
  }
}
