import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling MainWindow.access$2800 on its owner.
 */
final class FxCommandAction2800 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction2800(MainWindow owner, String text) {
      this.owner = owner;
      super(text);
   }

   public final void actionPerformed(ActionEvent event) {
      MainWindow.access$2800(this.owner);
   }
}
