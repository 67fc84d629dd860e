import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling editText on its owner.
 */
final class SimpleEditTextAction extends AbstractAction {
   private MainWindow owner;

   SimpleEditTextAction(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.editText();
   }
}
