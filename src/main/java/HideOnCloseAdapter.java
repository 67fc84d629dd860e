/*
 * Window listener that, on a close request, hides the SelectionOutlineDialog given at construction
 * instead of disposing of it itself.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class HideOnCloseAdapter extends WindowAdapter {
  private SelectionOutlineDialog dialog;

  HideOnCloseAdapter(final SelectionOutlineDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void windowClosing(final WindowEvent e) {
    this.dialog.setVisible(false);
  }
}
