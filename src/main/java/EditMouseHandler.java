/*
 * Turns a press, drag and release on the editor canvas into the action chosen by editor.toolMode.
 * Pointer positions are divided by editor.zoom into document coordinates. The press records the
 * start point and begins a tracker or document operation; each drag passes the current point,
 * mostly as a delta from the previous event; the release finishes the operation or treats an
 * unmoved gesture as a click. The fields carry one gesture's state across the three calls, so drag
 * and release rely on the press having run first. The renderer overlay stays hidden from press to
 * release.
 */
import java.awt.BasicStroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Routes press, drag and release on the editor canvas to the action for editor.toolMode.
 */
final class EditMouseHandler extends MouseInputAdapter
{
  private MovieEditor editor;
  /**
   * Previous pointer position in document coordinates, updated after every drag, so drags pass
   * deltas since the last event.
   */
  private double lastX;
  private double lastY;
  private double curX;
  private double curY;
  /**
   * Press position in document coordinates, fixed for the whole gesture and compared with the
   * release to detect a click.
   */
  private double pressX;
  private double pressY;
  /**
   * Pan anchor measured in the canvas parent's coordinates (canvas offset plus event position), so
   * the delta stays correct while panning moves the canvas itself.
   */
  private int dragStartX;
  private int dragStartY;
  private int moveX;
  private int moveY;
  /**
   * Set at press by shift or the right button; the release ORs in its own state, so either one
   * counts.
   */
  private boolean shiftDown;
  /**
   * True only when a press in mode 13 hit the single selected path; gates path tweaking on drag.
   */
  private boolean selecting;
  /**
   * True only when a press in mode 14 or 15 met the mask preconditions; gates drawing and
   * finishing the mask.
   */
  private boolean moving;

  protected EditMouseHandler(MovieEditor editor)
  {
    this.editor = editor;
  }

  public final void mousePressed(MouseEvent event)
  {
    // Example: event x 300 at zoom 2 gives 150 in document space.
    this.pressX = (this.lastX = (double) event.getX() / this.editor.zoom);
    this.pressY = (this.lastY = (double) event.getY() / this.editor.zoom);

    // A right-button press behaves like a shift press.
    this.shiftDown = ((event.isShiftDown()) || (SwingUtilities.isRightMouseButton(event)));

    this.editor.renderer.setOverlayHidden(true);

    // Every press, even one that changes nothing, enables undo and clears the redo stack.
    this.editor.undoAction.setEnabled(true);
    this.editor.clearRedoStack();

    // For every mode not listed, a press first picks the item under the cursor. isolateOn
    // replaces the selection; otherwise shift toggles the item.
    if ((this.editor.toolMode != 2) && (this.editor.toolMode != 1) && (this.editor.toolMode != 3) && (this.editor.toolMode != 4) && (this.editor.toolMode != 5) && (this.editor.toolMode != 6) && (this.editor.toolMode != 13) && (this.editor.toolMode != 14) && (this.editor.toolMode != 15))
    {
      if (this.editor.isolateOn)
        this.editor.document.selectLeafAt(this.lastX, this.lastY);
      else {
        this.editor.document.selectAt(this.lastX, this.lastY, event.isShiftDown());
      }

    }

    switch (this.editor.toolMode) {
    case 2:
      // Stored in the canvas parent's coordinates; mouseDragged compares against the same measure.
      this.dragStartX = (this.editor.canvas.getX() + event.getX());

      this.dragStartY = (this.editor.canvas.getY() + event.getY());
      break;
    case 3:
      // getDragMode passes 2 for a middle or right button, 1 for the left, else 0.
      this.editor.cameraTracker.start(this.lastX, this.lastY, getDragMode(event));
      break;
    case 4:
      this.editor.xMoveTracker.start(this.lastX, this.lastY, getDragMode(event));

      break;
    case 5:
      this.editor.xScaleTracker.start(this.lastX, this.lastY, getDragMode(event));

      break;
    case 6:
      this.editor.rotateTracker.start(this.lastX, this.lastY, getDragMode(event));

      break;
    case 7:
      this.editor.document.saveMoveSnapshot();
      break;
    case 8:
      this.editor.document.beginResize(this.lastX, this.lastY);
      break;
    case 9:
      this.editor.document.beginRotate();
      break;
    case 13:
      PageRenderer renderer;
      // The && short-circuits, so selectPath runs only when exactly one path is selected, using
      // the renderer's stroke.
      this.selecting = ((this.editor.document.isSinglePathSelected()) && (this.editor.document.selectPath(this.lastX, this.lastY, (renderer = this.editor.renderer).stroke)));
      break;
    case 14:
    case 15:
      // Drawing the mask needs a single selected path and no locked group.
      this.moving = ((this.editor.document.isSinglePathSelected()) && (!this.editor.document.hasLockedGroup()));
      break;
    case 18:
      // Mode 18 fills the selection with the pen colour at press; drag and release do nothing for
      // it.
      this.editor.document.fill(this.editor.penColor);
      break;
    case 17:
      // Falls through into empty cases, so mode 17 does nothing else on press.
      MovieEditor.applyPenColor(this.editor, null);
    case 10:
    case 11:
    case 12:
    case 16:
    }
  }

  public final void mouseDragged(MouseEvent event)
  {
    this.curX = ((double) event.getX() / this.editor.zoom);
    this.curY = ((double) event.getY() / this.editor.zoom);

    switch (this.editor.toolMode) {
    case 0:
      // Draws the rubber-band rectangle from the fixed press point to the current point.
      this.editor.renderer.selectRect(this.pressX, this.pressY, this.curX, this.curY);

      break;
    case 2:
      this.moveX = (this.editor.canvas.getX() + event.getX());

      this.moveY = (this.editor.canvas.getY() + event.getY());

      // Example: moving from 120 to 135 pans by 15; the anchor then moves to 135, so each drag
      // pans only the step since the last.
      MovieEditor.panCanvas(this.editor, this.moveX - this.dragStartX, this.moveY - this.dragStartY);

      this.dragStartX = this.moveX;
      this.dragStartY = this.moveY;
      break;
    case 3:
      this.editor.cameraTracker.setTarget(this.curX, this.curY);
      break;
    case 4:
      this.editor.xMoveTracker.setTarget(this.curX, this.curY);
      break;
    case 5:
      this.editor.xScaleTracker.setTarget(this.curX, this.curY);
      break;
    case 6:
      this.editor.rotateTracker.setTarget(this.curX, this.curY);
      break;
    case 7:
      // Moves by the step since the previous event, so the steps add up to the full drag.
      this.editor.document.move(this.curX - this.lastX, this.curY - this.lastY);
      break;
    case 8:
      // Resizes about the press point by the incremental step.
      this.editor.document.resize(this.pressX, this.pressY, this.curX - this.lastX, this.curY - this.lastY);
      break;
    case 9:
      // Rotation takes absolute press and current points rather than a step.
      this.editor.document.rotate(this.pressX, this.pressY, this.curX, this.curY);
      break;
    case 13:
      if (this.selecting)
        this.editor.document.tweakPath(this.curX - this.lastX, this.curY - this.lastY);
      break;
    case 14:
    case 15:
      if (this.moving) {
        // The picked value's type selects the mask source; any other type draws nothing.
        if ((this.editor.pickedValue instanceof Movie)) {
          this.editor.document.drawMovieMask(this.pressX, this.pressY, this.curX, this.curY, (Movie)this.editor.pickedValue);
        }
        else if ((this.editor.pickedValue instanceof BasicStroke)) {
          this.editor.document.drawFreehandMask(this.pressX, this.pressY, this.curX, this.curY, (BasicStroke)this.editor.pickedValue);

        }

      }

      break;
    case 16:
      if ((this.editor.pickedValue instanceof Movie)) {
        this.editor.document.drawPastedMovie(this.pressX, this.pressY, this.curX, this.curY, (Movie)this.editor.pickedValue);
      }
      else if ((this.editor.pickedValue instanceof BasicStroke)) {
        this.editor.document.drawFreehand(this.pressX, this.pressY, this.curX, this.curY, (BasicStroke)this.editor.pickedValue, this.editor.penColor);
      }
      else
      {
        // Any other picked type leaves the document untouched.
        if (!(this.editor.pickedValue instanceof CompatibleImage))
          break;
        this.editor.document.drawPastedImage(this.pressX, this.pressY, this.curX, this.curY, (CompatibleImage)this.editor.pickedValue);
      }

      break;
    case 1:
    case 10:
    case 11:
    case 12:
    }

    // Updated for every mode, so the next step is measured from here.
    this.lastX = this.curX;
    this.lastY = this.curY;
  }

  public final void mouseReleased(MouseEvent event)
  {
    this.curX = (double) event.getX() / this.editor.zoom;
    this.curY = (double) event.getY() / this.editor.zoom;

    // true when the mouse was released where it was pressed
    boolean clicked = (this.curX == this.pressX) && (this.curY == this.pressY);

    // A shift or right button held at either press or release sets the flag.
    this.shiftDown = (this.shiftDown || (event.isShiftDown()) || (SwingUtilities.isRightMouseButton(event)));

    switch (this.editor.toolMode) {
    case 0:
      // A plain click here relies on the selection made at press; only a real drag selects by
      // rectangle.
      if (!clicked) {
        this.editor.renderer.clearSelectionRect();
        this.editor.document.selectInRect(this.pressX, this.pressY, this.curX, this.curY);
      }
      break;
    case 1:
      if (this.shiftDown) {
        // Zoom uses raw pixel coordinates, not the zoom-divided ones.
        MovieEditor.zoomOut(this.editor, event.getX(), event.getY());
      }
      else {
        MovieEditor.zoomIn(this.editor, event.getX(), event.getY());
      }

      break;
    case 2:
      break;
    case 3:
      this.editor.cameraTracker.stop();
      break;
    case 4:
      this.editor.xMoveTracker.stop();
      // When the tracker is not finished after stop, the release point is used as a selection
      // click, as at press.
      if (!this.editor.xMoveTracker.finished) {
        if (this.editor.isolateOn)
          this.editor.document.selectLeafAt(this.curX, this.curY);
        else
          this.editor.document.selectAt(this.curX, this.curY, event.isShiftDown());
      }
      break;
    case 5:
      this.editor.xScaleTracker.stop();
      if (!this.editor.xScaleTracker.finished) {
        if (this.editor.isolateOn)
          this.editor.document.selectLeafAt(this.curX, this.curY);
        else
          this.editor.document.selectAt(this.curX, this.curY, event.isShiftDown());
      }
      break;
    case 6:
      this.editor.rotateTracker.stop();
      if (!this.editor.rotateTracker.finished) {
        if (this.editor.isolateOn)
          this.editor.document.selectLeafAt(this.curX, this.curY);
        else
          this.editor.document.selectAt(this.curX, this.curY, event.isShiftDown());
      }
      break;
    case 7:
      break;
    case 8:
      // A double-click or ctrl-click without movement, as defined by isDoubleClick, starts a
      // transform at the release point.
      if ((clicked) && (isDoubleClick(event)))
        this.editor.document.beginTransform(this.curX, this.curY);
      break;
    case 9:
      if ((clicked) && (isDoubleClick(event)))
        this.editor.document.beginTransform(this.curX, this.curY);
      break;
    case 10:
      // Flip, turn and reorder act only on an unmoved click, with shiftDown passed as their flag.
      if (clicked)
        this.editor.document.flip(this.shiftDown);
      break;
    case 11:
      if (clicked)
        this.editor.document.turn(this.shiftDown);
      break;
    case 12:
      if (clicked)
        this.editor.document.reorder(this.shiftDown);
      break;
    case 13:
      // On a click over the selected path: double-click removes a point, shift adds one, otherwise
      // a point moves to the press position; a click elsewhere selects the leaf there.
      if (clicked)
        if (this.selecting) {
          if (isDoubleClick(event))
            this.editor.document.removePathPoint();
          else if (!this.shiftDown)
            this.editor.document.movePathPoint(this.pressX, this.pressY);
          else
            this.editor.document.addPathPoint();
        }
        else {
          this.editor.document.selectLeafAt(this.curX, this.curY);
        }
      // Cleared on every release so the next gesture starts fresh.
      this.selecting = false;
      break;
    case 14:
    case 15:
      if (this.moving)
        this.editor.document.finishMask(this.editor.toolMode == 14);

      if (clicked) {
        this.editor.document.selectLeafAt(this.curX, this.curY);
      }

      this.moving = false;
      break;
    case 16:
      // Each finish call depends on the picked type; checkHiddenShape runs only when the finish
      // call returns true.
      if ((this.editor.pickedValue instanceof Movie)) {
        if (this.editor.document.finishPastedMovie())
          MovieEditor.checkHiddenShape(this.editor);
      }
      else if ((this.editor.pickedValue instanceof BasicStroke)) {
        if (this.editor.document.finishFreehand((BasicStroke)this.editor.pickedValue))
          MovieEditor.checkHiddenShape(this.editor);
      }
      else if ((this.editor.pickedValue instanceof CompatibleImage))
      {
        this.editor.document.finishPastedImage((CompatibleImage)this.editor.pickedValue);
      }

      this.editor.start();

      // Boolean.valueOf yields false for a missing preference; with it set, any pick but a stroke
      // returns the tool to the pointer.
      if ((Boolean.valueOf(Preferences.getPreference("ui.reset.mouse"))) && (!(this.editor.pickedValue instanceof BasicStroke)))
      {
        this.editor.toolSelector.fireSelected(this.editor.pointerTool);
      }
    // Mode 16 falls through into 17 and leaves the switch.
    case 17:
    }

    // Restores the overlay hidden at press, for every mode.
    this.editor.renderer.setOverlayHidden(false);
  }

  private static boolean isDoubleClick(MouseEvent event)
  {
    // A ctrl-click counts as a double-click.
    return (event.getClickCount() > 1) || ((event.getModifiers() & InputEvent.CTRL_MASK) != 0);
  }

  private static int getDragMode(MouseEvent event)
  {
    int modifiers = event.getModifiers();

    // In getModifiers, 0x8 and 0x4 are InputEvent.BUTTON2_MASK and BUTTON3_MASK, 0x10 is
    // BUTTON1_MASK; the middle or right test comes first, so it wins when several buttons are
    // down.
    if (((modifiers & 0x8) == 8) || ((modifiers & 0x4) == 4)) {
      return 2;
    }
    if ((modifiers & 0x10) == 16) {
      return 1;
    }

    return 0;
  }
}
