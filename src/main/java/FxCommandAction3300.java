import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling deleteSelection on its owner.
 */
final class FxCommandAction3300 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction3300(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.deleteSelection();
   }
}
