/**
 * Runs on the event thread and fills the bar after an export finishes.
 */
final class CompletionUpdater implements Runnable {

  private ObjectDialog dialog;

  CompletionUpdater(ObjectDialog owner) {
    dialog = owner;
  }

  public final void run() {
    dialog.progressBar.setValue(100);
  }
}
