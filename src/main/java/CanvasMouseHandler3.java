import java.awt.BasicStroke;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Routes press, drag and release on the editor canvas to the action for canvas.toolMode.
 */
final class CanvasMouseHandler3 extends MouseInputAdapter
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

  protected CanvasMouseHandler3(MovieEditor editor)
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
    this.canvas.pageRenderer.setOverlayHidden(true);

    this.canvas.editControl.setEnabled(true);
    this.canvas.prepareEdit();

    // For every mode not listed, a press first picks the item under the cursor. singleSelect
    // replaces the selection; otherwise shift toggles the item.
    if ((this.canvas.toolMode != 2) && (this.canvas.toolMode != 1) && (this.canvas.toolMode != 3) && (this.canvas.toolMode != 4) && (this.canvas.toolMode != 5) && (this.canvas.toolMode != 6) && (this.canvas.toolMode != 13) && (this.canvas.toolMode != 14) && (this.canvas.toolMode != 15))
    {
      if (this.canvas.singleSelect)
        this.canvas.scene.selectAt(this.lastX, this.lastY);
      else {
        this.canvas.scene.selectAtToggle(this.lastX, this.lastY, event.isShiftDown());
      }

    }

    switch (this.canvas.toolMode) {
    case 2:
      // Adds the panel's own position, so pan distances are measured outside the panel, which
      // moves as it pans.
      this.dragStartX = (this.canvas.canvasPanel.getX() + event.getX());

      this.dragStartY = (this.canvas.canvasPanel.getY() + event.getY());
      break;
    case 3:
      this.canvas.dragTool.begin(this.lastX, this.lastY, getDragMode(event));
      break;
    case 4:
      this.canvas.firstShapeTool.start(this.lastX, this.lastY, getDragMode(event));

      break;
    case 5:
      this.canvas.secondShapeTool.start(this.lastX, this.lastY, getDragMode(event));

      break;
    case 6:
      this.canvas.thirdShapeTool.start(this.lastX, this.lastY, getDragMode(event));

      break;
    case 7:
      this.canvas.scene.beginMove();
      break;
    case 8:
      this.canvas.scene.beginScale(this.lastX, this.lastY);
      break;
    case 9:
      this.canvas.scene.beginRotate();
      break;
    case 13:
      PageRenderer renderer;
      // True only when a selection exists and the press hits it.
      this.selecting = ((this.canvas.scene.hasSelection()) && (this.canvas.scene.hitsSelection(this.lastX, this.lastY, (renderer = this.canvas.pageRenderer).stroke)));
      break;
    case 14:
    case 15:
      // Moving needs a selection and an unlocked scene.
      this.moving = ((this.canvas.scene.hasSelection()) && (!this.canvas.scene.isLocked()));
      break;
    case 18:
      this.canvas.scene.recordColor(this.canvas.currentColor);
      break;
    case 17:
      MovieEditor.access$5800(this.canvas, null);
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
      this.canvas.pageRenderer.selectRect(this.pressX, this.pressY, this.curX, this.curY);

      break;
    case 2:
      this.moveX = (this.canvas.canvasPanel.getX() + event.getX());

      this.moveY = (this.canvas.canvasPanel.getY() + event.getY());

      // Pans by the distance since the previous drag event, then resets the start, so steps never
      // add up twice.
      MovieEditor.access$8300(this.canvas, this.moveX - this.dragStartX, this.moveY - this.dragStartY);

      this.dragStartX = this.moveX;
      this.dragStartY = this.moveY;
      break;
    case 3:
      this.canvas.dragTool.dragTo(this.curX, this.curY);
      break;
    case 4:
      this.canvas.firstShapeTool.setTarget(this.curX, this.curY);
      break;
    case 5:
      this.canvas.secondShapeTool.setTarget(this.curX, this.curY);
      break;
    case 6:
      this.canvas.thirdShapeTool.setTarget(this.curX, this.curY);
      break;
    case 7:
      // Move uses the step since the last event. Scale takes the press point plus that step.
      // Rotate takes the press point and the current point.
      this.canvas.scene.moveSelection(this.curX - this.lastX, this.curY - this.lastY);
      break;
    case 8:
      this.canvas.scene.scaleSelection(this.pressX, this.pressY, this.curX - this.lastX, this.curY - this.lastY);
      break;
    case 9:
      this.canvas.scene.rotateSelection(this.pressX, this.pressY, this.curX, this.curY);
      break;
    case 13:
      if (this.selecting)
        this.canvas.scene.recordTranslate(this.curX - this.lastX, this.curY - this.lastY);
      break;
    case 14:
    case 15:
      if (this.moving) {
        if ((this.canvas.currentBrush instanceof Movie)) {
          this.canvas.scene.pasteShape(this.pressX, this.pressY, this.curX, this.curY, (Movie)this.canvas.currentBrush);
        }
        else if ((this.canvas.currentBrush instanceof BasicStroke)) {
          this.canvas.scene.drawFreehand(this.pressX, this.pressY, this.curX, this.curY, (BasicStroke)this.canvas.currentBrush);

        }

      }

      break;
    case 16:
      if ((this.canvas.currentBrush instanceof Movie)) {
        this.canvas.scene.pasteMovie(this.pressX, this.pressY, this.curX, this.curY, (Movie)this.canvas.currentBrush);
      }
      else if ((this.canvas.currentBrush instanceof BasicStroke)) {
        this.canvas.scene.drawFreehandColored(this.pressX, this.pressY, this.curX, this.curY, (BasicStroke)this.canvas.currentBrush, this.canvas.currentColor);
      }
      else
      {
        if (!(this.canvas.currentBrush instanceof CompatibleImage))
          break;
        this.canvas.scene.pasteImage(this.pressX, this.pressY, this.curX, this.curY, (CompatibleImage)this.canvas.currentBrush);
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
        this.canvas.pageRenderer.clearSelectionRect();
        this.canvas.scene.selectRect(this.pressX, this.pressY, this.curX, this.curY);
      }
      break;
    case 1:
      if (this.shiftDown) {
        MovieEditor.access$2900(this.canvas, event.getX(), event.getY());
      }
      else {
        MovieEditor.access$2800(this.canvas, event.getX(), event.getY());
      }

      break;
    case 2:
      break;
    case 3:
      this.canvas.dragTool.finish();
      break;
    case 4:
      this.canvas.firstShapeTool.stop();
      // If the shape tool did not finish a shape, the release acts as a selection click.
      if (!this.canvas.firstShapeTool.finished) {
        if (this.canvas.singleSelect)
          this.canvas.scene.selectAt(this.curX, this.curY);
        else
          this.canvas.scene.selectAtToggle(this.curX, this.curY, event.isShiftDown());
      }
      break;
    case 5:
      this.canvas.secondShapeTool.stop();
      if (!this.canvas.secondShapeTool.finished) {
        if (this.canvas.singleSelect)
          this.canvas.scene.selectAt(this.curX, this.curY);
        else
          this.canvas.scene.selectAtToggle(this.curX, this.curY, event.isShiftDown());
      }
      break;
    case 6:
      this.canvas.thirdShapeTool.stop();
      if (!this.canvas.thirdShapeTool.finished) {
        if (this.canvas.singleSelect)
          this.canvas.scene.selectAt(this.curX, this.curY);
        else
          this.canvas.scene.selectAtToggle(this.curX, this.curY, event.isShiftDown());
      }
      break;
    case 7:
      break;
    case 8:
      if ((clicked) && (isDoubleClick(event)))
        this.canvas.scene.startDrag(this.curX, this.curY);
      break;
    case 9:
      if ((clicked) && (isDoubleClick(event)))
        this.canvas.scene.startDrag(this.curX, this.curY);
      break;
    case 10:
      if (clicked)
        this.canvas.scene.recordReflect(this.shiftDown);
      break;
    case 11:
      if (clicked)
        this.canvas.scene.recordRotate90(this.shiftDown);
      break;
    case 12:
      if (clicked)
        this.canvas.scene.moveLayer(this.shiftDown);
      break;
    case 13:
      if (clicked)
        if (this.selecting) {
          if (isDoubleClick(event))
            this.canvas.scene.editSelection();
          else if (!this.shiftDown)
            this.canvas.scene.moveText(this.pressX, this.pressY);
          else
            this.canvas.scene.shiftClickSelection();
        }
        else {
          this.canvas.scene.selectAt(this.curX, this.curY);
        }
      // Cleared on every release so the next press decides again.
      this.selecting = false;
      break;
    case 14:
    case 15:
      if (this.moving)
        this.canvas.scene.endShapeDraw(this.canvas.toolMode == 14);

      if (clicked) {
        this.canvas.scene.selectAt(this.curX, this.curY);
      }

      this.moving = false;
      break;
    case 16:
      if ((this.canvas.currentBrush instanceof Movie)) {
        if (this.canvas.scene.endMoviePaste())
          MovieEditor.access$8500(this.canvas);
      }
      else if ((this.canvas.currentBrush instanceof BasicStroke)) {
        if (this.canvas.scene.endFreehand((BasicStroke)this.canvas.currentBrush))
          MovieEditor.access$8500(this.canvas);
      }
      else if ((this.canvas.currentBrush instanceof CompatibleImage))
      {
        this.canvas.scene.endImageDraw((CompatibleImage)this.canvas.currentBrush);
      }

      this.canvas.refresh();

      // Boolean.valueOf gives false for a missing preference. When the preference is set, painting
      // with anything but a stroke returns to the default tool.
      if ((Boolean.valueOf(Preferences.getPreference("ui.reset.mouse"))) && (!(this.canvas.currentBrush instanceof BasicStroke)))
      {
        this.canvas.toolSelector.select(this.canvas.defaultTool);
      }
    case 17:
    }

    this.canvas.pageRenderer.setOverlayHidden(false);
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
