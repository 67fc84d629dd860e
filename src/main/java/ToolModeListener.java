/*
 * Maps each tool-button press to a numeric edit mode on the shared MainWindow, then sets the
 * canvas cursor for that mode. If the editor is in mode 3 or 4, the movie's transform is ended
 * before the mode changes. The new-shape tool sets its mode only after a successful library pick.
 * A press inside the pointer tool's hot area also opens a selection popup.
 */
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

/**
* Changes edit mode when tool button pressed.
*/

final class ToolModeListener implements ActionListener
{
    protected ToolModeListener(MainWindow theEditor)
    {
        editor = theEditor;
    }


    /**
    * Selects the button and activates its mode.
    */
    public final void select(HotAreaToggleButton theButton)
    {
        theButton.setSelected(true);
        // Builds the event a real click would send, so programmatic selection takes the same path
        // as a click.
        actionPerformed(new ActionEvent(theButton, 0, null));
    }


    /**
    * @param e - event from one of the tool buttons
    */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // cancel current drag in modes 3 and 4
        if(editor.mode == 3 || editor.mode == 4)
        {
            // Ends any scale or rotate transform before the mode can change.
            editor.movie.endTransform();
        }
        // A button that matches none of the tools leaves the mode as it was.
        HotAreaToggleButton button = (HotAreaToggleButton)(e.getSource());
        if(button == editor.newShapeTool)
        {
            // Mode 1 is set only when pickFromLibrary returns true; otherwise the mode falls back
            // to 0.
            if(editor.pickFromLibrary("0"))
            {
                editor.mode = 1;
            }
            else
            {
                editor.mode = 0;
            }
        }
        // pointer button
        else if(button == editor.pointerTool)
        {
            if(editor.pointerTool.isPressedInHotArea())
            {
                // popup menu
                JPopupMenu ppm = new JPopupMenu();
                ppm.add(editor.createPlainMenuItem(editor.selectAllAction,
                    "EditSelAll", 0, 0, 0));
                ppm.add(editor.createPlainMenuItem(editor.invertSelectionAction,
                    "EditSelInvert", 0, 0, 0));
                ppm.show(editor.pointerTool, editor.pointerTool.getHotCenterX(),
                    editor.pointerTool.getHotCenterY());
            }
            editor.mode = 0;
        }
        else if(button == editor.moveTool)
        {
            editor.mode = 2;
        }
        else if(button == editor.scaleTool)
        {
            editor.mode = 3;
        }
        else if(button == editor.rotateTool)
        {
            editor.mode = 4;
        }
        else if(button == editor.pipetteTool)
        {
            editor.mode = 5;
        }
        else if(button == editor.fillTool)
        {
            editor.mode = 6;
        }
        // upd cursor
        editor.canvas.setCursor((Cursor)(editor.cursors.get(editor.mode)));
    }
    
    private MainWindow editor;
}// end ToolModeListener
