import java.awt.event.MouseEvent;

import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

/**
 * While a button is held, steps frames forward when fast is set, otherwise backward.
 */
final class RepeatMouseHandler extends MouseInputAdapter {
 private Timer repeatTimer;
 boolean fast;
 final MovieEditor owner;

 protected RepeatMouseHandler(MovieEditor paramMovieEditor, boolean paramBoolean) {
  this.owner = paramMovieEditor;
  this.fast = paramBoolean;

  // Repeats every 100 ms when fast is set, otherwise every 200 ms; the first repeat always waits
  // 200 ms.
  int i = paramBoolean ? 100 : 200;

  this.repeatTimer = new Timer(i, new RepeatPlayAction(this, paramMovieEditor));

  this.repeatTimer.setInitialDelay(200);
 }

 public final void mousePressed(MouseEvent paramMouseEvent) {
  if (!this.owner.navigationPanel.isEnabled()) {
   return;
  }

  // Pending edits are saved or discarded first. With a single layer, the view returns to frame 0
  // and no step happens.
  boolean bool = this.owner.controller.hasPendingEdits();
  if (bool) {
   if (this.owner.confirmSaveEdits())
    this.owner.controller.endRecord();
   else
    this.owner.controller.cancelRecord();

   if (!this.owner.controller.hasMultipleLayers()) {
    this.owner.updatingSlider = true;
    this.owner.frameSlider.setValue(0);
    this.owner.updatingSlider = false;
    this.owner.resetView();
    return;
   }
  }
  this.owner.canvas.setOverlayHidden(true);

  if (this.fast) {
   // At either end the press acts as a release, so recording restarts and the overlay shows again.
   if (this.owner.controller.isAtEnd()) {
    mouseReleased(null);
    return;
   }

   this.owner.controller.advanceFrame(true);
  } else {
   if (this.owner.controller.isAtStart()) {
    mouseReleased(null);
    return;
   }

   this.owner.controller.seek(this.owner.controller.getCurrentTime() - this.owner.controller.getFrameStep());
  }

  this.owner.controller.refresh();
  this.owner.refreshView();

  // After resolving edits the timer is not started, so that press steps only once.
  if (bool) {
   return;
  }
  if ((this.fast) && (!this.owner.controller.isAtEnd())) {
   this.repeatTimer.start();
  }
  if ((!this.fast) && (!this.owner.controller.isAtStart()))
   this.repeatTimer.start();
 }

 /**
  * Also called with a null event from mousePressed.
  */
 public final void mouseReleased(MouseEvent paramMouseEvent)
 {
  if (!this.owner.navigationPanel.isEnabled()) {
   return;
  }

  this.repeatTimer.stop();

  this.owner.controller.beginRecord();
  this.owner.canvas.setOverlayHidden(false);

  this.owner.updateSlider();

  this.owner.updateControls();
 }
}
