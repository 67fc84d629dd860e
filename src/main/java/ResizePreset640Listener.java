import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResizePreset640Listener
  implements ActionListener
{
  private NewSceneDialog owner;

  ResizePreset640Listener(NewSceneDialog owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    // Shows 640 and 360 in the owning dialog's disabled size fields.
    this.owner.setFreeSize(640, 360);
  }
}
