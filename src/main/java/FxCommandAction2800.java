import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling group on its owner.
 */
final class FxCommandAction2800 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction2800(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.group();
   }
}
