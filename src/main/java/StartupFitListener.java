/*
 * Each action event refits the editor's canvas by calling MovieEditor.refitCanvas with the flag
 * set to true.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartupFitListener implements ActionListener {

   private MovieEditor editor;

   StartupFitListener(
      MovieEditor editor)
   {
      this.editor=editor;
   }

   public final void actionPerformed(
      ActionEvent event5)
   {
      MovieEditor.refitCanvas(editor, true);
   }

}
