import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResizePreset1280Listener
  implements ActionListener
{
  private NewSceneDialog owner;

  ResizePreset1280Listener(NewSceneDialog owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    // Shows 1280 and 720 in the owning dialog's disabled size fields.
    this.owner.setFreeSize(1280, 720);
  }
}
