import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * App icon loader
 * 
 * Icons are read from /icons/name.png and cursor images from /cursors/name.png on the class path,
 * so a tool and its cursor can share a name. The disabled, rollover and pressed looks of a button
 * are made from its normal image. Bundled movies are read from /data/name.ftc.
 */
final class IconLoader
{

    /**
     * Loaded icons, keyed by look, folder and name
     */
    private static HashMap icons = new HashMap();

    /**
     * Theme palette handed in at start-up
     */
    private static Color[] palette;

    // -------------------------------------------------------------------------

    /**
     * Set palette of theme colours
     * 
     * @param colors
     *            Palette
     */
    public static void setPalette(Color[] colors)
    {
        palette = colors;
    }

    // -------------------------------------------------------------------------

    /**
     * Get icon by name; load, loadIcon, loadIconResource and getIcon all give the normal look
     * 
     * @param name
     *            Icon name
     * @return Icon, never null
     */
    public static ImageIcon getIcon(String name)
    {
        return find("/icons/", name, 0);
    }

    public static ImageIcon load(String name)
    {
        return getIcon(name);
    }

    public static ImageIcon loadIcon(String name)
    {
        return getIcon(name);
    }

    public static ImageIcon loadIconResource(String name)
    {
        return getIcon(name);
    }

    public static ImageIcon getNormalIcon(String name)
    {
        return getIcon(name);
    }

    // -------------------------------------------------------------------------

    /**
     * Get greyed look of a button; slider thumbs use it as their disabled (alternate) look
     */
    public static ImageIcon getDisabledIcon(String name)
    {
        return find("/icons/", name, 1);
    }

    public static ImageIcon loadDisabled(String name)
    {
        return getDisabledIcon(name);
    }

    public static ImageIcon getAltIcon(String name)
    {
        return getDisabledIcon(name);
    }

    public static ImageIcon loadAlternateIcon(String name)
    {
        return getDisabledIcon(name);
    }

    // -------------------------------------------------------------------------

    /**
     * Get brightened look of a button, shown under the mouse
     */
    public static ImageIcon getRolloverIcon(String name)
    {
        return find("/icons/", name, 2);
    }

    public static ImageIcon loadRollover(String name)
    {
        return getRolloverIcon(name);
    }

    // -------------------------------------------------------------------------

    /**
     * Get darkened look of a button, shown while pressed or selected
     */
    public static ImageIcon getSelectedIcon(String name)
    {
        return find("/icons/", name, 3);
    }

    public static ImageIcon loadPressed(String name)
    {
        return getSelectedIcon(name);
    }

    // -------------------------------------------------------------------------

    /**
     * Get cursor image; the hot spot is set by the caller
     */
    public static ImageIcon getCursorIcon(String name)
    {
        return find("/cursors/", name, 0);
    }

    // -------------------------------------------------------------------------

    /**
     * Get bytes of a bundled movie
     * 
     * @param name
     *            Movie name
     * @return Movie file data
     * @throws IOException
     *             Movie missing or unreadable
     */
    public static byte[] getResource(String name) throws IOException
    {
        InputStream in = IconLoader.class.getResourceAsStream("/data/" + name + ".ftc");
        if (in == null)
        {
            throw new IOException("no such resource: " + name);
        }
        try
        {
            return AppUtil.readAllBytes(in);
        }
        finally
        {
            in.close();
        }
    }

    public static byte[] getResourcePath(String name) throws IOException
    {
        return getResource(name);
    }

    // -------------------------------------------------------------------------

    /**
     * Find or make one look of an image: 0 normal, 1 disabled, 2 rollover, 3 pressed. A missing
     * image is logged and replaced by a blank one, because callers use the result at once.
     */
    private static synchronized ImageIcon find(String folder, String name, int look)
    {
        String key = look + folder + name;
        ImageIcon icon = (ImageIcon) icons.get(key);
        if (icon != null)
        {
            return icon;
        }

        BufferedImage image;
        try
        {
            BufferedImage read = ImageIO.read(IconLoader.class.getResource(folder + name + ".png"));
            // copied into ARGB so the filters below work on every kind of image
            image = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
            image.createGraphics().drawImage(read, 0, 0, null);
        }
        catch (Exception ex)
        {
            ErrorLogger.logError(ex, "icon " + folder + name, false);
            image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        }

        if (look == 1)
        {
            icon = new ImageIcon(GrayFilter.createDisabledImage(image));
        }
        else if (look == 2)
        {
            icon = new ImageIcon(new RescaleOp(1.2F, 0.0F, null).filter(image, null));
        }
        else if (look == 3)
        {
            icon = new ImageIcon(new RescaleOp(0.8F, 0.0F, null).filter(image, null));
        }
        else
        {
            icon = new ImageIcon(image);
        }
        icons.put(key, icon);
        return icon;
    }
}
