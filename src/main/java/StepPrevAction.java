/*
 * Swing action labelled with the given string that keeps the MovieEditor passed in at
 * construction.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StepPrevAction extends AbstractAction {
  private MovieEditor owner;

  StepPrevAction(final MovieEditor a, final String string) {
    super(string);
    this.owner = a;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {}
}
