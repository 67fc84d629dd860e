/*
 * Swing action labelled with the given string; each activation calls MovieEditor.toggleLoopSound
 * with the editor passed in at construction.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LoopSoundAction extends AbstractAction {
  private MovieEditor owner;

  LoopSoundAction(final MovieEditor a, final String string) {
    super(string);
    this.owner = a;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    MovieEditor.toggleLoopSound(this.owner);
  }
}
