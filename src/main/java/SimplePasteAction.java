import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that only calls paste on the owning window.
 */
final class SimplePasteAction extends AbstractAction {
 private MainWindow owner;

 SimplePasteAction(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.paste();
 }
}
