/*
 * Swing action labelled with the given string; each activation calls fitToWindow(false) on the
 * MainWindow passed in at construction.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SimpleZoomOriginalAction extends AbstractAction {
  private MainWindow owner;

  SimpleZoomOriginalAction(final MainWindow a, final String string) {
    super(string);
    this.owner = a;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    this.owner.fitToWindow(false);
  }
}
