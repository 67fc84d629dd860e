import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling freeze on its owner.
 */
final class SimpleFreezeAction extends AbstractAction {
   private MainWindow owner;

   SimpleFreezeAction(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.freeze();
   }
}
