import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling exitApplication on its owner.
 */
final class SimpleExitAction extends AbstractAction {
   private MainWindow owner;

   SimpleExitAction(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.exitApplication();
   }
}
