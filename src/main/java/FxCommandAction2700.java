import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling MainWindow.access$2700 on its owner.
 */
final class FxCommandAction2700 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction2700(MainWindow owner, String text) {
      this.owner = owner;
      super(text);
   }

   public final void actionPerformed(ActionEvent event) {
      MainWindow.access$2700(this.owner);
   }
}
