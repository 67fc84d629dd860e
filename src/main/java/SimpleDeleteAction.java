import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling deleteSelection on its owner.
 */
final class SimpleDeleteAction extends AbstractAction {
   private MainWindow owner;

   SimpleDeleteAction(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.deleteSelection();
   }
}
