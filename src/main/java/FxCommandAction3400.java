import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling MainWindow.access$3400 on its owner.
 */
final class FxCommandAction3400 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction3400(MainWindow owner, String text) {
      this.owner = owner;
      super(text);
   }

   public final void actionPerformed(ActionEvent event) {
      MainWindow.access$3400(this.owner);
   }
}
