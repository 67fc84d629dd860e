import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResizePreset1024Listener
  implements ActionListener
{
  private NewSceneDialog owner;

  ResizePreset1024Listener(NewSceneDialog owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    // Shows 1024 and 768 in the owning dialog's disabled size fields.
    this.owner.setFreeSize(1024, 768);
  }
}
