import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.plaf.metal.MetalSliderUI;

/**
 * MetalSliderUI override that paints the thumb with the icons of an IconSlider.
 */
final class SliderUI extends MetalSliderUI
{
	private IconSlider config;

	/**
	 * Initialize a new SliderUI object.
	 */
	public SliderUI(IconSlider config)
	{
		super();
		this.config = config;
	}

	/**
	 * Gets the thumb overhang.
	 */
	protected final int getThumbOverhang()
	{
		// The overhang grows with the icon. An icon width of 16 gives 16 / 4 + 1 = 5.
		return this.config.iconWidth / 4 + 1;
	}

	/**
	 * Calculates the Thumb size.
	 */
	protected final Dimension getThumbSize()
	{
		// The thumb is square, with the icon width used for both sides.
		return new Dimension(this.config.iconWidth, this.config.iconWidth);
	}

	/**
	 * Paints the thumb.
	 */
	public final void paintThumb(Graphics g)
	{
		// Shifts the origin so the icon can paint at 0,0 inside the thumb rectangle.
		g.translate(this.thumbRect.x, this.thumbRect.y);
		if (this.slider.isEnabled())
		{
			this.config.thumbIcon.paintIcon(this.slider, g, 0, 0);
		}
		else
		{
			// A disabled slider shows the track icon in place of the thumb.
			this.config.trackIcon.paintIcon(this.slider, g, 0, 0);
		}
		// Restores the origin so later painting on the same Graphics is not offset.
		g.translate(-this.thumbRect.x, -this.thumbRect.y);
	}
}
