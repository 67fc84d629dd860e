import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that only calls showOnlineHelp on the owning window.
 */
final class SimpleOnlineHelpAction extends AbstractAction {
 private MainWindow owner;

 SimpleOnlineHelpAction(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.showOnlineHelp();
 }
}
