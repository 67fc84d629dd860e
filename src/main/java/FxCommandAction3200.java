import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling freeze on its owner.
 */
final class FxCommandAction3200 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction3200(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.freeze();
   }
}
