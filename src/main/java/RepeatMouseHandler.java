/*
 * On press, steps the owner's document once, then starts a timer firing StepRepeatListener. When
 * fast is true it steps forward and the timer fires every 100 ms; otherwise it seeks back one
 * frame step and fires every 200 ms, after a 200 ms initial delay. Release stops the timer and
 * restores overlay, undo state and tool.
 */
import java.awt.event.MouseEvent;

import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

final class RepeatMouseHandler extends MouseInputAdapter {
 private Timer repeatTimer;
 boolean fast;
 final MovieEditor owner;

 protected RepeatMouseHandler(MovieEditor paramMovieEditor, boolean paramBoolean) {
  this.owner = paramMovieEditor;
  this.fast = paramBoolean;

  int i = paramBoolean ? 100 : 200;

  this.repeatTimer = new Timer(i, new StepRepeatListener(this, paramMovieEditor));

  this.repeatTimer.setInitialDelay(200);
 }

 public final void mousePressed(MouseEvent paramMouseEvent) {
  if (!this.owner.stepNextButton.isEnabled()) {
   return;
  }

  boolean bool = this.owner.document.hasPendingEdits();
  // Pending edits are committed or cancelled first; then no repeat timer starts, and a document
  // without multiple layers is reset to 0 without stepping.
  if (bool) {
   if (this.owner.confirmSaveEdits())
    this.owner.document.commit();
   else
    this.owner.document.cancel();

   if (!this.owner.document.hasMultipleLayers()) {
    this.owner.updating = true;
    this.owner.movieSlider.setValue(0);
    this.owner.updating = false;
    this.owner.updateEnableStates();
    return;
   }
  }
  this.owner.renderer.setOverlayHidden(true);

  if (this.fast) {
   if (this.owner.document.isAtEnd()) {
    // At the boundary the press ends at once through mouseReleased, stopping the timer and
    // restoring the overlay and tool.
    mouseReleased(null);
    return;
   }

   this.owner.document.step(true);
  } else {
   if (this.owner.document.isAtStart()) {
    mouseReleased(null);
    return;
   }

   this.owner.document.seek(this.owner.document.getCurrentTime() - this.owner.document.getFrameStep());
  }

  this.owner.document.refresh();
  this.owner.stop();

  if (bool) {
   return;
  }
  if ((this.fast) && (!this.owner.document.isAtEnd())) {
   this.repeatTimer.start();
  }
  if ((!this.fast) && (!this.owner.document.isAtStart()))
   this.repeatTimer.start();
 }

 public final void mouseReleased(MouseEvent paramMouseEvent)
 {
  if (!this.owner.stepNextButton.isEnabled()) {
   return;
  }

  this.repeatTimer.stop();

  this.owner.document.resetEdit();
  this.owner.renderer.setOverlayHidden(false);

  this.owner.resetUndoState();

  this.owner.resetTool();
 }
}
