import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only effect is calling ungroup on its owner.
 */
final class SimpleUngroupAction extends AbstractAction {
   private MainWindow owner;

   SimpleUngroupAction(MainWindow owner, String text) {
      super(text);
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.ungroup();
   }
}
