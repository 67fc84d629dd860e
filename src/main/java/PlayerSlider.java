import javax.swing.ImageIcon;
import javax.swing.JSlider;

final class PlayerSlider extends JSlider {
	
	ImageIcon thumbIcon;
	ImageIcon disabledThumbIcon;
	int iconWidth;

	protected PlayerSlider(PlayerWindow owner, String name, int lowValue,
			int upperValue, int value) {

		// Both thumb icons are looked up under the same name. iconWidth is the thumb image
		// width, read once here.
		super(HORIZONTAL, lowValue, upperValue, value);
		thumbIcon = IconLoader.getIcon(name);
		disabledThumbIcon = IconLoader.getAltIcon(name);
		iconWidth = thumbIcon.getImage().getWidth(null);
		
		setUI(new CustomSliderUI(this));
	}
}
