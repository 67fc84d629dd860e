import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PauseAction extends AbstractAction {
  private MovieEditor owner;

  PauseAction(final MovieEditor a, final String string) {
    super(string);
    this.owner = a;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    MovieEditor.toggleNarration(this.owner);
  }
}
