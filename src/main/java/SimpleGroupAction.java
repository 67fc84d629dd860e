import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling group on its owner.
 */
final class SimpleGroupAction extends AbstractAction {
   private MainWindow owner;

   SimpleGroupAction(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.group();
   }
}
