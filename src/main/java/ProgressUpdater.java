/**
 * Copies the owner dialog's progress percentage into its progress bar on the event thread.
 */
final class ProgressUpdater implements Runnable {

  private SequenceExportDialog dialog;

  ProgressUpdater(SequenceExportDialog owner) {
    dialog = owner;
  }

  public final void run() {
    dialog.progressBar.setValue(dialog.progress);
  }
}
