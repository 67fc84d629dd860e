/*
 * Turns a pressed toolbar toggle button into an editor tool mode number. Before switching, a
 * transform in progress under mode 8 or 9 is ended. Several buttons also open a popup menu or a
 * step dialog when pressed in their hot area, and the three library-backed tools fall back to mode
 * 0 when nothing is picked. Afterwards modes 13 to 15 turn renderer highlighting on, any other
 * mode turns it off, and the cursor for the new mode is put on the canvas.
 */
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

final class ToolbarActionListener implements ActionListener
{
	private MovieEditor owner;

	protected ToolbarActionListener(MovieEditor owner)
	{
		this.owner = owner;
	}

	/**
	 * Selects a tool from code by marking the button selected and running the click handler with
	 * that button as the source, so mode, highlight and cursor are updated as for a click.
	 */
	public final void fireSelected(HotAreaToggleButton button)
	{
		button.setSelected(true);
		actionPerformed(new ActionEvent(button, 0, null));
	}

	public final void actionPerformed(ActionEvent e)
	{
		// This test reads the old mode, so the transform must be ended here, before toolMode is
		// reassigned below.
		if ((owner.toolMode == 8) || (owner.toolMode == 9))
		{
			owner.document.endTransform();
		}
		// Sources that are not HotAreaToggleButtons fail this cast; a button that matches no
		// branch keeps the previous mode but still refreshes the highlight and the cursor.
		HotAreaToggleButton button = (HotAreaToggleButton)e.getSource();
		if (button == owner.newShapeTool)
		{
			// Falls back to mode 0 when nothing is picked from the library.
			if (MovieEditor.pickFromLibrary(owner, "0"))
				owner.toolMode = 16;
			else
				owner.toolMode = 0;
		}
		else if (button == owner.pointerTool)
		{
			// A press in the hot area also shows a selection popup at the hot area's center; the
			// mode becomes 0 either way.
			if (owner.pointerTool.isPressedInHotArea())
			{
				JPopupMenu popup = new JPopupMenu();
				popup.add(MovieEditor.createPlainMenuItem(owner, owner.selectAllAction, "EditSelAll", 0, 0, 0));
				popup.add(MovieEditor.createPlainMenuItem(owner, owner.selectInvertAction, "EditSelInvert", 0, 0, 0));
				popup.show(owner.pointerTool, owner.pointerTool.getHotCenterX(), owner.pointerTool.getHotCenterY());
			}
			owner.toolMode = 0;
		}
		else if (button == owner.zoomTool)
		{
			if (owner.zoomTool.isPressedInHotArea())
			{
				JPopupMenu popup = new JPopupMenu();
				popup.add(MovieEditor.createPlainMenuItem(owner, owner.zoomFitAction, "ViewZoomFit", 0, 0, 0));
				popup.add(MovieEditor.createPlainMenuItem(owner, owner.zoomOrgAction, "ViewZoomOrg", 0, 0, 0));
				popup.show(owner.zoomTool, owner.zoomTool.getHotCenterX(), owner.zoomTool.getHotCenterY());
			}
			owner.toolMode = 1;
		}
		else if (button == owner.panTool)
		{
			owner.toolMode = 2;
		}
		else if (button == owner.cameraTool)
		{
			// A press in the hot area also opens the speed dialog.
			if (owner.cameraTool.isPressedInHotArea())
			{
				MovieEditor.editCameraStep(owner);
			}
			owner.toolMode = 3;
		}
		else if (button == owner.xMoveTool)
		{
			if (owner.xMoveTool.isPressedInHotArea())
			{
				MovieEditor.editXMoveStep(owner);
			}
			owner.toolMode = 4;
		}
		else if (button == owner.xScaleTool)
		{
			if (owner.xScaleTool.isPressedInHotArea())
			{
				MovieEditor.editXScaleStep(owner);
			}
			owner.toolMode = 5;
		}
		else if (button == owner.xRotateTool)
		{
			if (owner.xRotateTool.isPressedInHotArea())
			{
				MovieEditor.editRotateStep(owner);
			}
			owner.toolMode = 6;
		}
		else if (button == owner.moveTool)
		{
			owner.toolMode = 7;
		}
		else if (button == owner.scaleTool)
		{
			owner.toolMode = 8;
		}
		else if (button == owner.rotateTool)
		{
			owner.toolMode = 9;
		}
		else if (button == owner.mirrorTool)
		{
			owner.toolMode = 10;
		}
		else if (button == owner.turnTool)
		{
			owner.toolMode = 11;
		}
		else if (button == owner.zOrderTool)
		{
			owner.toolMode = 12;
		}
		else if (button == owner.shapeEditTool)
		{
			owner.toolMode = 13;
		}
		else if (button == owner.shapeAddTool)
		{
			// Falls back to mode 0 when nothing is picked from the library.
			if (MovieEditor.pickFromLibrary(owner, "1"))
				owner.toolMode = 14;
			else
				owner.toolMode = 0;
		}
		else if (button == owner.shapeSubTool)
		{
			if (MovieEditor.pickFromLibrary(owner, "2"))
				owner.toolMode = 15;
			else
				owner.toolMode = 0;
		}
		else if (button == owner.pipetteTool)
		{
			owner.toolMode = 17;
		}
		else if (button == owner.fillTool)
		{
			owner.toolMode = 18;
		}
		// Highlighting is switched only when a renderer exists; otherwise only the cursor changes.
		if (owner.renderer != null)
		{
			if ((owner.toolMode == 13) || (owner.toolMode == 14) || (owner.toolMode == 15))
				owner.renderer.setHighlighted(true);
			else
				owner.renderer.setHighlighted(false);
		}
		// cursors is indexed by mode number, so it needs an entry for each mode set above, 0
		// through 18.
		Cursor cursor = (Cursor)owner.cursors.get(owner.toolMode);
		owner.canvas.setCursor(cursor);
	}
}
