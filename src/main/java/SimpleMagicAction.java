import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling applyMagic on its owner.
 */
final class SimpleMagicAction extends AbstractAction {
   private MainWindow owner;

   SimpleMagicAction(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.applyMagic();
   }
}
