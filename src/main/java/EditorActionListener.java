import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorActionListener implements ActionListener {

   private MovieEditor editor;

   EditorActionListener(
      MovieEditor editor)
   {
      this.editor=editor;
   }

   public final void actionPerformed(
      ActionEvent event5)
   {
      // Every action refits the canvas. The event itself is ignored.
      MovieEditor.refitCanvas(editor, true);
   }

}
