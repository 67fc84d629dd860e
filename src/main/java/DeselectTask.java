/**
 * When run, unselects the editor's loop-sound toggle.
 */
final class DeselectTask implements Runnable {

   private MovieEditor editor;

   DeselectTask(
      MovieEditor editor)
   {
      this.editor=editor;
   }

   public final void run() {
      editor.loopSoundToggle.setSelected(false);
   }

}
