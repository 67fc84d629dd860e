/*
 * Builds a slider whose thumb icon and alternate track icon come from one key, records the thumb
 * icon's width, and installs a tooltip and custom UI.
 */
import javax.swing.ImageIcon;
import javax.swing.JSlider;

class IconSlider extends JSlider
{
	ImageIcon thumbIcon;
	ImageIcon trackIcon;
	int iconWidth;

	protected IconSlider (String key, int orientation, int min, int max)
	{
		super (orientation, min, max, min);
		thumbIcon = IconLoader.loadIcon (key);
		trackIcon = IconLoader.loadAlternateIcon (key);
		iconWidth = thumbIcon.getImage().getWidth(null);
		setToolTipText (UiStrings.getTooltipHtml(key));
		setUI (new SliderUI(this));
	}
}
