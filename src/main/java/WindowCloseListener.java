/*
 * When the sequence export dialog is closed, sets the cancelled flag if an export worker is still
 * running, then hides the dialog without waiting for the worker.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
    private SequenceExportDialog owner;

    WindowCloseListener(SequenceExportDialog owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent e) {
        if (owner.worker != null && owner.worker.isAlive()) {
            owner.cancelled = true;
        }
        owner.setVisible(false);
    }
}
