import java.awt.BasicStroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

//
// Mouse Handler
// Handles mouse down and drag events to support two-point tools such as drawing, transform,
// and selections.
//
final class SimpleEditMouseHandler extends MouseInputAdapter
	{
	/**
	 * Positions are in unzoomed canvas units: at zoom 2, pixel 100 becomes 50.
	 */
	private double pressX, pressY, dragX, dragY, startX, startY;

	private boolean modifiedPress; // The mouse pressed was right-click or shift-click.
	private MainWindow editor; // The controller.

	// ================================================================================

	//
	// Constructor
	//
	protected SimpleEditMouseHandler (MainWindow editor)
		{
		super();
		this.editor = editor;
		}

	// ================================================================================

	//
	// interface: MouseListener
	//
	public final void mousePressed (MouseEvent event)
		{
		// We record both the press and drag positions here. The press position marks the
		// start of a transform, such as a line drawing, shape, selection, or move. So we
		// let mouseDragged update only dragX and dragY, updating pressX and pressY as the
		// drag transform progresses (to calculate the move or scale).
		pressX = (double)event.getX() / editor.zoom;
		pressY = (double)event.getY() / editor.zoom;
		// The start point stays fixed for the whole gesture, while pressX and pressY follow each
		// drag event.
		startX = pressX;
		startY = pressY;
		modifiedPress = event.isShiftDown() || SwingUtilities.isRightMouseButton (event);
		// Mark the view as being edited and enable the undo command.
		editor.player.setOverlayHidden (true);
		editor.undoAction.setEnabled (true);
		// Any new mouse press clears the redo buffer.
		editor.clearRedo();
		// Select the layer under the cursor, toggling the selection when shift is held down.
		editor.movie.selectAt (pressX, pressY, event.isShiftDown());
		// Start the current tool.
		switch (editor.mode)
			{
			case 2: editor.movie.saveMoveSnapshot(); break;
			case 3: editor.movie.beginResize (pressX, pressY); break;
			case 4: editor.movie.beginRotate(); break;
			case 5: editor.setBaseColor(null); break;
			case 6: editor.movie.fill (editor.baseColor); break;
			}
		}
	//
	// interface: MouseMotionListener
	//
	public final void mouseDragged (MouseEvent event)
		{
		dragX = (double)event.getX() / editor.zoom;
		dragY = (double)event.getY() / editor.zoom;
		switch (editor.mode)
			{
			case 0:
				editor.player.selectRect (startX, startY, dragX, dragY);
				break;
			case 1:
				if (editor.pickedValue instanceof Movie)
					editor.movie.drawPastedMovie (startX, startY, dragX, dragY, (Movie)editor.pickedValue);
				else if (editor.pickedValue instanceof BasicStroke)
					editor.movie.drawFreehand (startX, startY, dragX, dragY,
						(BasicStroke)editor.pickedValue, editor.baseColor);
				else if (editor.pickedValue instanceof CompatibleImage)
					editor.movie.drawPastedImage (startX, startY, dragX, dragY, (CompatibleImage)editor.pickedValue);
				break;
			case 2:
				// The delta is measured from the previous event, not the press. Drags to 15 and
				// then 18 from a press at 10 move the selection by 5 and then 3.
				editor.movie.move (dragX - pressX, dragY - pressY);
				break;
			case 3:
				// Scaling uses the fixed start point plus the same per-event delta.
				editor.movie.resize (startX, startY, dragX - pressX, dragY - pressY);
				break;
			case 4:
				editor.movie.rotate (startX, startY, dragX, dragY);
				break;
			}
		// This must come after the switch, or the move and scale deltas would always be zero.
		pressX = dragX;
		pressY = dragY;
		}
	//
	// interface: MouseListener
	//
	public final void mouseReleased (MouseEvent event)
		{
		// Handle end of selection, end of ink, etc.
		dragX = (double)event.getX() / editor.zoom;
		dragY = (double)event.getY() / editor.zoom;
		// The comparison is exact, so any net movement of even one pixel counts as a drag.
		boolean withoutDrag = dragX == startX && dragY == startY;
		// Maintain sticky modifiers across the drag, ie, if any when the button was down.
		modifiedPress = modifiedPress || event.isShiftDown() || SwingUtilities.isRightMouseButton (event);
		switch (editor.mode)
			{
			case 0:
				// After a drag, remove the selection rectangle and select within it.
				if (!withoutDrag)
					{
					editor.player.clearSelectionRect();
					editor.movie.selectInRect (startX, startY, dragX, dragY);
					}
				break;
			case 1:
				// Commit the picked value onto the movie.
				if (editor.pickedValue instanceof Movie)
					{
					// The new shape is checked only when the commit reports that something changed.
					if (editor.movie.finishPastedMovie())
						editor.checkShapeVisibility(); 
					}
				else if (editor.pickedValue instanceof BasicStroke)
					{
					if (editor.movie.finishFreehand ((BasicStroke)editor.pickedValue))
						editor.checkShapeVisibility();
					}
				else if (editor.pickedValue instanceof CompatibleImage)
					editor.movie.finishPastedImage ((CompatibleImage)editor.pickedValue);
				// Resume any paused playback.
				editor.start();
				// Reset the current tool unless the tool mode is pinned.
				if ((Boolean.valueOf(Preferences.getPreference("ui.reset.mouse")).booleanValue())
					&& !(editor.pickedValue instanceof BasicStroke))
					{
					editor.toolSelector.select (editor.moveTool);
					}
				break;
			case 3:
			case 4:
				// Double-click or control-click without dragging.
				if (withoutDrag && isModifiedClick (event))
					editor.movie.beginTransform (dragX, dragY);
				break;
			}
		// The editing flag is cleared after every release, whatever the mode.
		editor.player.setOverlayHidden (false);
		}
	//
	// A modified click is one with the control key or a double-click.
	//
	private static boolean isModifiedClick (MouseEvent event)
		{
		// Either a click count above one or a held Control key qualifies.
		return event.getClickCount() > 1 || (event.getModifiers() & InputEvent.CTRL_MASK) != 0;
		}
	}
