import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SizeActionListener
  implements ActionListener
{
  private NewSceneDialog owner;

  SizeActionListener(NewSceneDialog owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    // Shows 640 and 480 in the owning dialog's disabled size fields.
    this.owner.setFreeSize(640, 480);
  }
}
