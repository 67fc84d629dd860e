/*
 * Runnable that shows an information dialog over the owner's frame with the UiStrings text for key
 * Mainm35.
 */
import javax.swing.JOptionPane;

final class ShowMessageTask
  implements Runnable
{
  private MainWindow owner;

  ShowMessageTask(MainWindow paramMainWindow)
  {
    this.owner = paramMainWindow;
  }

  public final void run() {
    JOptionPane.showMessageDialog(this.owner.frame, UiStrings.getString("Mainm35"), "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
  }
}
