/*
 * Swing action labelled with the given string; each activation calls zoomFit(0) on the MainWindow
 * passed in at construction.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SimpleZoomFitAction extends AbstractAction {
  private MainWindow owner;

  SimpleZoomFitAction(final MainWindow a, final String string) {
    super(string);
    this.owner = a;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    this.owner.zoomFit(0);
  }
}
