/*
 * Treats closing the new-shape dialog's window as a rejection: it clears accepted, pauses the clip
 * preview and hides the dialog.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {

    private NewShapeDialog dialog;

    DialogCloseListener(NewShapeDialog dialog) {

        this.dialog = dialog;
    }

    public final void windowClosing(WindowEvent e) {

        dialog.accepted = false;

        dialog.clipPreview.pausePlayback();
        dialog.setVisible(false);
    }
}
