/**
 * Repaints the owner dialog's library grid when run.
 */
final class RepaintTask2 implements Runnable
{
  private NewSceneDialog owner;

  RepaintTask2(NewSceneDialog owner)
  {
    this.owner = owner;
  }

  public final void run() {
    this.owner.libraryGrid.repaint();
  }
}
