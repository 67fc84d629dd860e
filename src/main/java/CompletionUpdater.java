/**
 * Sets the owner dialog's progress bar to 100 when run on the event thread.
 */
final class CompletionUpdater implements Runnable {

  private SequenceExportDialog dialog;

  CompletionUpdater(SequenceExportDialog owner) {
    dialog = owner;
  }

  public final void run() {
    dialog.progressBar.setValue(100);
  }
}
