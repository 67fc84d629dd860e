/**
 * Runnable that repaints the owner dialog's libraryGrid when it is run.
 */
final class LibraryGridRepaintTask implements Runnable
{
  private NewSceneDialog owner;

  LibraryGridRepaintTask(NewSceneDialog owner)
  {
    this.owner = owner;
  }

  public final void run() {
    this.owner.libraryGrid.repaint();
  }
}
