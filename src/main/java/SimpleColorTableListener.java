/*
 * Reacts to a pick in the color table: the chosen color becomes the base color, and the window
 * changes to mode 6 with the fill tool selected and the player highlight off. The mode is set
 * before the cursor lookup, so the canvas gets the cursor for mode 6.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SimpleColorTableListener implements ActionListener
{
	private MainWindow owner;

	SimpleColorTableListener(MainWindow owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		ColorPickerPanel colorPicker = (ColorPickerPanel)e.getSource();
		Color color = colorPicker.getColor();
		owner.setBaseColor(color);
		owner.mode = 6;
		owner.fillTool.setSelected(true);
		owner.player.setHighlighted(false);
		Cursor cursor = (Cursor)owner.cursors.get(owner.mode);
		owner.canvas.setCursor(cursor);
	}
}
