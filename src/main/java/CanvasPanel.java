/*
 * Paints the editor's current frame: while the editor has no renderer the panel paints its plain
 * background, otherwise the renderer draws its buffer onto it.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class CanvasPanel extends JPanel {

   private MovieEditor editor;

   CanvasPanel(MovieEditor editor) {
      super();
      this.editor=editor;
   }

   protected final void paintComponent(
      Graphics g)
   {
      if (editor.renderer==null) {
         super.paintComponent(g);
      }
      else {
         editor.renderer.drawBuffer((Graphics2D) g);
      }
   }

}
