import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that only calls showHelp on the owning window.
 */
final class SimpleHelpContentAction extends AbstractAction {
 private MainWindow owner;

 SimpleHelpContentAction(MainWindow paramMainWindow, String paramString) {
  super(paramString);
  this.owner = paramMainWindow;
 }

 public final void actionPerformed(ActionEvent paramActionEvent) {
  this.owner.showHelp();
 }
}
