import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling mirror on its owner.
 */
final class SimpleMirrorAction extends AbstractAction {
   private MainWindow owner;

   SimpleMirrorAction(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.mirror();
   }
}
