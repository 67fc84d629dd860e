import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling ungroup on its owner.
 */
final class FxCommandAction2900 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction2900(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.ungroup();
   }
}
