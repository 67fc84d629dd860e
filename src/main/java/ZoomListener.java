import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * This class is a listener for ActionEvents which animate
 * the zooming of the preview.
 */
final class ZoomListener implements ActionListener
{
	/** The preview panel which uses the listener */
	private ScalePreviewPanel owner;
	
	/**
	 * Creates a ZoomListener instance.
	 * @param owner the panel which uses the listener
	 * @param dialog the dialog to use
	 */
	ZoomListener(ScalePreviewPanel owner, ScaleDialog dialog)
	{
		this.owner = owner;
	}
	
	/**
	 * Called on each animation step; scales the frame and
	 * repaints the preview.
	 */
	@Override
	public final void actionPerformed(ActionEvent ev)
	{
		// Reverse the zoom direction when the frame is getting small or
		// large enough
		Rectangle2D rect = owner.host.shape.getBounds();
		// animating doubles as the direction: it grows until width reaches 360 or height 270, then
		// shrinks until both drop below 40.
		if(owner.animating)
			owner.animating = rect.getWidth() < 360 && rect.getHeight() < 270;
		else
			owner.animating = rect.getWidth() < 40 && rect.getHeight() < 40;
		
		// Scale the frame using an affine transformation
		double factor = 1 + (owner.animating ? owner.host.scale : -owner.host.scale);
		AffineTransform transform = new AffineTransform();
		// Scaling about (180, 135) keeps that point fixed. A host scale of 0.05 gives factor 1.05
		// or 0.95 per step.
		transform.translate(180, 135);
		transform.scale(factor, factor);
		transform.translate(-180, -135);
		owner.host.shape.applyTransform(transform);
		
		// Paint the preview in its current state, releasing the graphics after the frame
		Graphics graphics = owner.getGraphics();
		owner.paintPreview(graphics);
		graphics.dispose();
	}
}
