import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogClosingListener extends WindowAdapter {
    private MovieExportDialog owner;

    DialogClosingListener(MovieExportDialog owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent e) {
        // Same as the cancel button: the writer is signalled only once an export has started. The
        // dialog hides either way.
        if (owner.exporter != null) {
            owner.cancelled = true;
            MovieWriter.cancel();
        }
        owner.setVisible(false);
    }
}
