import java.awt.BasicStroke;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Routes press, drag and release on the editor canvas to the action for canvas.toolMode.
 */
final class EditMouseHandler extends MouseInputAdapter
{
  private MovieEditor canvas;
  private double lastX;
  private double lastY;
  private double curX;
  private double curY;
  private double pressX;
  private double pressY;
  private int dragStartX;
  private int dragStartY;
  private int moveX;
  private int moveY;
  private boolean shiftDown;
  private boolean selecting;
  private boolean moving;

  protected EditMouseHandler(MovieEditor editor)
  {
    this.canvas = editor;
  }

  public final void mousePressed(MouseEvent event)
  {
    // Positions are divided by zoom to get scene coordinates, so pixel 100 at zoom 2 becomes 50.
    // The press point stays fixed for the whole gesture; the last point moves with each drag.
    this.pressX = (this.lastX = (double) event.getX() / this.canvas.zoom);
    this.pressY = (this.lastY = (double) event.getY() / this.canvas.zoom);

    // The right button counts as shift. It is checked again on release.
    this.shiftDown = ((event.isShiftDown()) || (SwingUtilities.isRightMouseButton(event)));

    // The overlay stays hidden during the gesture; mouseReleased shows it again for every mode.
    this.canvas.renderer.setOverlayHidden(true);

    this.canvas.undoAction.setEnabled(true);
    this.canvas.clearRedoStack();

    // For every mode not listed, a press first picks the item under the cursor. isolateOn
    // replaces the selection; otherwise shift toggles the item.
    if ((this.canvas.toolMode != 2) && (this.canvas.toolMode != 1) && (this.canvas.toolMode != 3) && (this.canvas.toolMode != 4) && (this.canvas.toolMode != 5) && (this.canvas.toolMode != 6) && (this.canvas.toolMode != 13) && (this.canvas.toolMode != 14) && (this.canvas.toolMode != 15))
    {
      if (this.canvas.isolateOn)
        this.canvas.document.selectLeafAt(this.lastX, this.lastY);
      else {
        this.canvas.document.selectAt(this.lastX, this.lastY, event.isShiftDown());
      }

    }

    switch (this.canvas.toolMode) {
    case 2:
      // Adds the panel's own position, so pan distances are measured outside the panel, which
      // moves as it pans.
      this.dragStartX = (this.canvas.canvas.getX() + event.getX());

      this.dragStartY = (this.canvas.canvas.getY() + event.getY());
      break;
    case 3:
      this.canvas.cameraTracker.start(this.lastX, this.lastY, getDragMode(event));
      break;
    case 4:
      this.canvas.xMoveTracker.start(this.lastX, this.lastY, getDragMode(event));

      break;
    case 5:
      this.canvas.xScaleTracker.start(this.lastX, this.lastY, getDragMode(event));

      break;
    case 6:
      this.canvas.rotateTracker.start(this.lastX, this.lastY, getDragMode(event));

      break;
    case 7:
      this.canvas.document.saveMoveSnapshot();
      break;
    case 8:
      this.canvas.document.beginResize(this.lastX, this.lastY);
      break;
    case 9:
      this.canvas.document.beginRotate();
      break;
    case 13:
      PageRenderer renderer;
      // True only when a selection exists and the press hits it.
      this.selecting = ((this.canvas.document.isSinglePathSelected()) && (this.canvas.document.selectPath(this.lastX, this.lastY, (renderer = this.canvas.renderer).stroke)));
      break;
    case 14:
    case 15:
      // Drawing the mask needs a single selected path and no locked group.
      this.moving = ((this.canvas.document.isSinglePathSelected()) && (!this.canvas.document.hasLockedGroup()));
      break;
    case 18:
      this.canvas.document.fill(this.canvas.penColor);
      break;
    case 17:
      MovieEditor.applyPenColor(this.canvas, null);
    case 10:
    case 11:
    case 12:
    case 16:
    }
  }

  public final void mouseDragged(MouseEvent event)
  {
    this.curX = ((double) event.getX() / this.canvas.zoom);
    this.curY = ((double) event.getY() / this.canvas.zoom);

    switch (this.canvas.toolMode) {
    case 0:
      this.canvas.renderer.selectRect(this.pressX, this.pressY, this.curX, this.curY);

      break;
    case 2:
      this.moveX = (this.canvas.canvas.getX() + event.getX());

      this.moveY = (this.canvas.canvas.getY() + event.getY());

      // Pans by the distance since the previous drag event, then resets the start, so steps never
      // add up twice.
      MovieEditor.panCanvas(this.canvas, this.moveX - this.dragStartX, this.moveY - this.dragStartY);

      this.dragStartX = this.moveX;
      this.dragStartY = this.moveY;
      break;
    case 3:
      this.canvas.cameraTracker.setTarget(this.curX, this.curY);
      break;
    case 4:
      this.canvas.xMoveTracker.setTarget(this.curX, this.curY);
      break;
    case 5:
      this.canvas.xScaleTracker.setTarget(this.curX, this.curY);
      break;
    case 6:
      this.canvas.rotateTracker.setTarget(this.curX, this.curY);
      break;
    case 7:
      // Move uses the step since the last event. Scale takes the press point plus that step.
      // Rotate takes the press point and the current point.
      this.canvas.document.move(this.curX - this.lastX, this.curY - this.lastY);
      break;
    case 8:
      this.canvas.document.resize(this.pressX, this.pressY, this.curX - this.lastX, this.curY - this.lastY);
      break;
    case 9:
      this.canvas.document.rotate(this.pressX, this.pressY, this.curX, this.curY);
      break;
    case 13:
      if (this.selecting)
        this.canvas.document.tweakPath(this.curX - this.lastX, this.curY - this.lastY);
      break;
    case 14:
    case 15:
      if (this.moving) {
        if ((this.canvas.pickedValue instanceof Movie)) {
          this.canvas.document.drawMovieMask(this.pressX, this.pressY, this.curX, this.curY, (Movie)this.canvas.pickedValue);
        }
        else if ((this.canvas.pickedValue instanceof BasicStroke)) {
          this.canvas.document.drawFreehandMask(this.pressX, this.pressY, this.curX, this.curY, (BasicStroke)this.canvas.pickedValue);

        }

      }

      break;
    case 16:
      if ((this.canvas.pickedValue instanceof Movie)) {
        this.canvas.document.drawPastedMovie(this.pressX, this.pressY, this.curX, this.curY, (Movie)this.canvas.pickedValue);
      }
      else if ((this.canvas.pickedValue instanceof BasicStroke)) {
        this.canvas.document.drawFreehand(this.pressX, this.pressY, this.curX, this.curY, (BasicStroke)this.canvas.pickedValue, this.canvas.penColor);
      }
      else
      {
        if (!(this.canvas.pickedValue instanceof CompatibleImage))
          break;
        this.canvas.document.drawPastedImage(this.pressX, this.pressY, this.curX, this.curY, (CompatibleImage)this.canvas.pickedValue);
      }

      break;
    case 1:
    case 10:
    case 11:
    case 12:
    }

    // Updated after every drag, in every mode, so the next step is measured from here.
    this.lastX = this.curX;
    this.lastY = this.curY;
  }

  public final void mouseReleased(MouseEvent event)
  {
    this.curX = (double) event.getX() / this.canvas.zoom;
    this.curY = (double) event.getY() / this.canvas.zoom;

    // true when the mouse was released where it was pressed
    boolean clicked = (this.curX == this.pressX) && (this.curY == this.pressY);

    // Shift stays set if it was down at press time.
    this.shiftDown = (this.shiftDown || (event.isShiftDown()) || (SwingUtilities.isRightMouseButton(event)));

    switch (this.canvas.toolMode) {
    case 0:
      if (!clicked) {
        this.canvas.renderer.clearSelectionRect();
        this.canvas.document.selectInRect(this.pressX, this.pressY, this.curX, this.curY);
      }
      break;
    case 1:
      if (this.shiftDown) {
        MovieEditor.zoomOut(this.canvas, event.getX(), event.getY());
      }
      else {
        MovieEditor.zoomIn(this.canvas, event.getX(), event.getY());
      }

      break;
    case 2:
      break;
    case 3:
      this.canvas.cameraTracker.stop();
      break;
    case 4:
      this.canvas.xMoveTracker.stop();
      // If the shape tool did not finish a shape, the release acts as a selection click.
      if (!this.canvas.xMoveTracker.finished) {
        if (this.canvas.isolateOn)
          this.canvas.document.selectLeafAt(this.curX, this.curY);
        else
          this.canvas.document.selectAt(this.curX, this.curY, event.isShiftDown());
      }
      break;
    case 5:
      this.canvas.xScaleTracker.stop();
      if (!this.canvas.xScaleTracker.finished) {
        if (this.canvas.isolateOn)
          this.canvas.document.selectLeafAt(this.curX, this.curY);
        else
          this.canvas.document.selectAt(this.curX, this.curY, event.isShiftDown());
      }
      break;
    case 6:
      this.canvas.rotateTracker.stop();
      if (!this.canvas.rotateTracker.finished) {
        if (this.canvas.isolateOn)
          this.canvas.document.selectLeafAt(this.curX, this.curY);
        else
          this.canvas.document.selectAt(this.curX, this.curY, event.isShiftDown());
      }
      break;
    case 7:
      break;
    case 8:
      if ((clicked) && (isDoubleClick(event)))
        this.canvas.document.beginTransform(this.curX, this.curY);
      break;
    case 9:
      if ((clicked) && (isDoubleClick(event)))
        this.canvas.document.beginTransform(this.curX, this.curY);
      break;
    case 10:
      if (clicked)
        this.canvas.document.flip(this.shiftDown);
      break;
    case 11:
      if (clicked)
        this.canvas.document.turn(this.shiftDown);
      break;
    case 12:
      if (clicked)
        this.canvas.document.reorder(this.shiftDown);
      break;
    case 13:
      if (clicked)
        if (this.selecting) {
          if (isDoubleClick(event))
            this.canvas.document.removePathPoint();
          else if (!this.shiftDown)
            this.canvas.document.movePathPoint(this.pressX, this.pressY);
          else
            this.canvas.document.addPathPoint();
        }
        else {
          this.canvas.document.selectLeafAt(this.curX, this.curY);
        }
      // Cleared on every release so the next press decides again.
      this.selecting = false;
      break;
    case 14:
    case 15:
      if (this.moving)
        this.canvas.document.finishMask(this.canvas.toolMode == 14);

      if (clicked) {
        this.canvas.document.selectLeafAt(this.curX, this.curY);
      }

      this.moving = false;
      break;
    case 16:
      if ((this.canvas.pickedValue instanceof Movie)) {
        if (this.canvas.document.finishPastedMovie())
          MovieEditor.checkHiddenShape(this.canvas);
      }
      else if ((this.canvas.pickedValue instanceof BasicStroke)) {
        if (this.canvas.document.finishFreehand((BasicStroke)this.canvas.pickedValue))
          MovieEditor.checkHiddenShape(this.canvas);
      }
      else if ((this.canvas.pickedValue instanceof CompatibleImage))
      {
        this.canvas.document.finishPastedImage((CompatibleImage)this.canvas.pickedValue);
      }

      this.canvas.start();

      // Boolean.valueOf gives false for a missing preference. When the preference is set, painting
      // with anything but a stroke returns to the default tool.
      if ((Boolean.valueOf(Preferences.getPreference("ui.reset.mouse"))) && (!(this.canvas.pickedValue instanceof BasicStroke)))
      {
        this.canvas.cursorSelector.fireSelected(this.canvas.pointerTool);
      }
    case 17:
    }

    this.canvas.renderer.setOverlayHidden(false);
  }

  /**
   * True for a click count above 1, or when InputEvent.CTRL_MASK (0x2) is held.
   */
  private static boolean isDoubleClick(MouseEvent event)
  {
    return (event.getClickCount() > 1) || ((event.getModifiers() & 0x2) != 0);
  }

  /**
   * Returns 2 when the 0x8 or 0x4 bits (ALT/BUTTON2, META/BUTTON3) are set, 1 for BUTTON1 alone,
   * and 0 otherwise. The first test wins.
   */
  private static int getDragMode(MouseEvent event)
  {
    int modifiers = event.getModifiers();

    if (((modifiers & 0x8) == 8) || ((modifiers & 0x4) == 4)) {
      return 2;
    }
    if ((modifiers & 0x10) == 16) {
      return 1;
    }

    return 0;
  }
}
