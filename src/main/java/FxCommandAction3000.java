import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling editText on its owner.
 */
final class FxCommandAction3000 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction3000(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.editText();
   }
}
