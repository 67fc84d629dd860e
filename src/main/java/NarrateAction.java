/*
 * Swing action that ignores its event and calls MovieEditor.toggleNarration with the editor given
 * at construction.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NarrateAction extends AbstractAction {
  private MovieEditor owner;

  NarrateAction(final MovieEditor a, final String string) {
    // The string becomes the action's display name.
    super(string);
    this.owner = a;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    MovieEditor.toggleNarration(this.owner);
  }
}
