import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.plaf.metal.MetalSliderUI;

final class CustomSliderUI extends MetalSliderUI
    {
    private PlayerSlider owner;

    public CustomSliderUI(final PlayerSlider owner)
        {
        super();
        this.owner = owner;
        }

    @Override
    protected final int getThumbOverhang()
        {
        // For example, an icon 16 wide gives an overhang of 16 / 4 + 1 = 5.
        return owner.iconWidth / 4 + 1;   // quarter thumb + 1
        }

    // square thumb of icon size
    @Override
    protected final Dimension getThumbSize()
        {
        return new Dimension(owner.iconWidth, owner.iconWidth);
        }

    // paint the enabled or disabled icon as thumb
    @Override
    public final void paintThumb(final Graphics g)
        {
        // Shifts to the thumb origin so the icon paints at (0,0). The shift is undone afterwards
        // so later slider painting is not offset.
        g.translate(thumbRect.x, thumbRect.y);

        // Enabled sliders draw owner.thumbIcon and disabled ones draw owner.disabledThumbIcon.
        if(slider.isEnabled())
            owner.thumbIcon.paintIcon(slider, g, 0, 0);
        else
            owner.disabledThumbIcon.paintIcon(slider, g, 0, 0);

        g.translate(-thumbRect.x, -thumbRect.y);
        }
    }
