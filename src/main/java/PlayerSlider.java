import javax.swing.ImageIcon;
import javax.swing.JSlider;

final class PlayerSlider extends JSlider {
	
	ImageIcon trackIcon;
	ImageIcon thumbIcon;
	int iconWidth;

	protected PlayerSlider(PlayerWindow owner, String name, int lowValue,
			int upperValue, int value) {

		// Track and thumb icons are looked up under the same name. iconWidth is the track image
		// width, read once here.
		super(HORIZONTAL, lowValue, upperValue, value);
		trackIcon = IconLoader.getIcon(name);
		thumbIcon = IconLoader.getAltIcon(name);
		iconWidth = trackIcon.getImage().getWidth(null);
		
		CustomSliderUI ui = new CustomSliderUI(this);
		setUI(ui);
	}
}
