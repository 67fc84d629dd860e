import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling MainWindow.access$100 on its owner.
 */
final class FxCommandAction100 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction100(MainWindow owner, String text) {
      this.owner = owner;
      super(text);
   }

   public final void actionPerformed(ActionEvent event) {
      MainWindow.access$100(this.owner);
   }
}
