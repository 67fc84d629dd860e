import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling showViewSelection on its owner.
 */
final class SimpleViewSelectionAction extends AbstractAction {
   private MainWindow owner;

   SimpleViewSelectionAction(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.showViewSelection();
   }
}
