import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling applyMagic on its owner.
 */
final class FxCommandAction3100 extends AbstractAction {
   private MainWindow owner;

   FxCommandAction3100(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.applyMagic();
   }
}
