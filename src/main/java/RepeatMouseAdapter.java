/*
 * While the mouse is held down, a Swing timer repeatedly fires a TimeMarkRepeatListener, every 40
 * ms by default. Pressing starts the timer and releasing stops it, each only when the editor's
 * time action is enabled.
 */
import java.awt.event.MouseEvent;

import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

final class RepeatMouseAdapter extends MouseInputAdapter {

   private Timer timer;

   public boolean repeating;

   final MovieEditor editor;

   protected RepeatMouseAdapter(
      MovieEditor editor)
   {
      super();
      this.editor=editor;
      timer=new Timer(40,new TimeMarkRepeatListener(this,this.editor));
      timer.setInitialDelay(40);
   }

   /**
    * The delay is truncated to whole milliseconds and used for both the first and the later
    * firings.
    */
   public final void setRepeatDelay(
      double delay)
   {
      timer.setDelay((int) delay);
      timer.setInitialDelay((int) delay);
   }

   public final void mousePressed(
      MouseEvent event5)
   {
      if (!editor.timeAction.isEnabled()) return;
      timer.start();
   }

   public final void mouseReleased(
      MouseEvent event5)
   {
      if (!editor.timeAction.isEnabled()) return;
      timer.stop();
   }

}
