import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling MainWindow.access$2900 on its owner.
 */
final class FxCommandAction2900 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction2900(MainWindow owner, String text) {
      this.owner = owner;
      super(text);
   }

   public final void actionPerformed(ActionEvent event) {
      MainWindow.access$2900(this.owner);
   }
}
