import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling showViewSelection on its owner.
 */
final class FxCommandAction2700 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction2700(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.showViewSelection();
   }
}
