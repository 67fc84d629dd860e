import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling MainWindow.access$2000 on its owner.
 */
final class FxCommandAction2000 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction2000(MainWindow owner, String text) {
      this.owner = owner;
      super(text);
   }

   public final void actionPerformed(ActionEvent event) {
      MainWindow.access$2000(this.owner);
   }
}
