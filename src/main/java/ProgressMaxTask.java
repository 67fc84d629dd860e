/**
 * When run, sets the GIF export dialog's progress bar to 100.
 */
final class ProgressMaxTask implements Runnable {
    private GifExportDialog owner;

    ProgressMaxTask(GifExportDialog owner) {
        this.owner = owner;
    }

    public final void run() {

        owner.progressBar.setValue(100);
    }
}
