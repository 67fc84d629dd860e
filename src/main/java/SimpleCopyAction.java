import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling copy on its owner.
 */
final class SimpleCopyAction extends AbstractAction {
   private MainWindow owner;

   SimpleCopyAction(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.copy();
   }
}
