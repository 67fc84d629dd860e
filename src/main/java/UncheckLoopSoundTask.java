/**
 * Clears the editor's loop-sound toggle when run, leaving the choice of thread to whoever
 * schedules it.
 */
final class UncheckLoopSoundTask implements Runnable {

   private MovieEditor editor;

   UncheckLoopSoundTask(
      MovieEditor editor)
   {
      this.editor=editor;
   }

   public final void run() {
      editor.loopSoundToggle.setSelected(false);
   }

}
