import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener
  implements ActionListener
{
  private NewSceneDialog owner;

  ResetActionListener(NewSceneDialog owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    // The free size is typed in, so both size fields become editable.
    this.owner.widthField.setEnabled(true);
    this.owner.heightField.setEnabled(true);
  }
}
