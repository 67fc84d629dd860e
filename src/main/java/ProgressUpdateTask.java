/**
 * When run, copies the GIF export dialog's progressPercent into its progress bar, reading the
 * value at run time.
 */
final class ProgressUpdateTask implements Runnable {
    private GifExportDialog owner;

    ProgressUpdateTask(GifExportDialog owner) {
        this.owner = owner;
    }

    public final void run() {

        owner.progressBar.setValue(owner.progressPercent);
    }
}
