/*
 * When the GIF export dialog is closed, sets the cancel flag if an export worker is still running,
 * then hides the dialog without waiting for the worker.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowCloseListener extends WindowAdapter {
    private GifExportDialog owner;

    DialogWindowCloseListener(GifExportDialog owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent e) {

        if (owner.worker != null && owner.worker.isAlive()) {
            owner.cancelRequested = true;
        }
        owner.setVisible(false);
    }
}
