/*
 * Takes the color from the ColorPickerPanel that fired the event and applies it as the owner's pen
 * color. It then switches the editor to tool mode 18, selects the fillTool button, turns the
 * highlight off and sets the cursor for that mode.
 */
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorTableListener implements ActionListener {
    private MovieEditor owner;

    ColorTableListener(final MovieEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The cast requires this listener to be registered only on ColorPickerPanel sources; any
        // other source throws ClassCastException.
        ColorPickerPanel picker = (ColorPickerPanel)event.getSource();
        MovieEditor.applyPenColor(this.owner, picker.getColor());
        // Set before the cursor lookup below, which is indexed by toolMode.
        this.owner.toolMode = 18;
        this.owner.fillTool.setSelected(true);
        this.owner.renderer.setHighlighted(false);
        this.owner.canvas.setCursor((Cursor)this.owner.cursors.get(this.owner.toolMode));
    }
}
