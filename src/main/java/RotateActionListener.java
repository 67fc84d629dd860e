import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;

/** An event handler. */
final class RotateActionListener implements ActionListener {

	private RotatePreviewPanel owner;

	/** Attach ourselves to the preview panel. */
	RotateActionListener(RotatePreviewPanel owner, RotateDialog dialog) {
		this.owner = owner;
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		AffineTransform transform = new AffineTransform();
		// Rotate about the point (180, 135): move it to the origin, rotate, then move it back.
		transform.translate(180.0, 135.0);
		transform.rotate(this.owner.host.angle);
		transform.translate(-180.0, -135.0);
		this.owner.host.element.applyTransform(transform);
		// Redraw at once with the panel's current graphics, released after the frame.
		Graphics graphics = this.owner.getGraphics();
		this.owner.renderScene(graphics);
		graphics.dispose();
	}

}
