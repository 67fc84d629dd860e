/*
 * Runnable that shows an information dialog over the owner's frame with the "Mainm35" text, then
 * selects the owner's Color tab.
 */
import javax.swing.JOptionPane;

final class ColorErrorNotifier implements Runnable {
    private MovieEditor owner;

    ColorErrorNotifier(final MovieEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(
            this.owner.frame,
            UiStrings.getString("Mainm35"),
            "Moviesoup",
            JOptionPane.INFORMATION_MESSAGE
        );
        // Runs only after the modal message dialog has been closed.
        this.owner.tabs.selectTab("Color");
    }
}
