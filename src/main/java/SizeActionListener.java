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
    // Calls access$300 on the owning dialog with 640 and 480.
    NewSceneDialog.access$300(this.owner, 640, 480);
  }
}
