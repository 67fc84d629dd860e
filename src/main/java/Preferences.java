import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * User preferences, kept in the moviesoup.ini file of the data folder
 * 
 */
final class Preferences
{

    /**
     * Loaded when the class is first used; keys missing from the file fall back to the defaults
     */
    private static Properties settings;

    /**
     * Most recent first
     */
    private static ArrayList recentFiles;

    static
    {
        load();
    }

    // -------------------------------------------------------------------------

    /**
     * Read settings file, or start from the defaults when there is none. The editor window bounds
     * (ui.wnd.*) have no default, so a first start keeps the centred window.
     */
    private static void load()
    {
        String home = System.getProperty("user.home");
        Properties defaults = new Properties();
        defaults.setProperty("ui.render.aa", "true");
        defaults.setProperty("ui.render.selshow", "true");
        defaults.setProperty("ui.render.selcolor", Integer.toString(0xFF00AAFF));
        defaults.setProperty("ui.reset.mouse", "true");
        defaults.setProperty("ui.tooltips.on", "true");
        defaults.setProperty("ui.confirm.trackspeed", "true");
        defaults.setProperty("ui.confirm.saveedit", "true");
        defaults.setProperty("ui.dlg.newscene.default_tab", "dlgTabBlank");
        defaults.setProperty("ui.dlg.newshape.default_tab", "dlgTabShape");
        defaults.setProperty("ui.doc.dx", "640");
        defaults.setProperty("ui.doc.dy", "480");
        defaults.setProperty("io.open.path", home);
        defaults.setProperty("io.save.path", home);
        defaults.setProperty("io.clip.path", home);
        defaults.setProperty("io.image.path", home);
        defaults.setProperty("io.video.path", home);
        defaults.setProperty("io.sound.path", home);
        defaults.setProperty("io.image.format", Integer.toString(VideoFileFilter.JPG));
        defaults.setProperty("io.pic.format", Integer.toString(VideoFileFilter.JPG));
        defaults.setProperty("io.gif.dim", "200");
        defaults.setProperty("io.mov.dim", "320");
        defaults.setProperty("io.pic.dim", "320");
        defaults.setProperty("io.gif.fps", "25");
        defaults.setProperty("io.mov.fps", "25");
        defaults.setProperty("io.pic.fps", "25");
        defaults.setProperty("io.gif.loop", "true");
        defaults.setProperty("io.mov.loop", "false");
        defaults.setProperty("io.mov.sound", "true");
        settings = new Properties(defaults);

        try
        {
            FileInputStream in = new FileInputStream(AppUtil.getDataPath("moviesoup.ini"));
            settings.load(in);
            in.close();
        }

        catch (Exception ex)
        {
            // no settings saved yet -- defaults apply
        }

        // recent files are stored as io.recent.0, io.recent.1, ...
        recentFiles = new ArrayList();
        for (int i = 0; settings.getProperty("io.recent." + i) != null; i++)
        {
            recentFiles.add(settings.getProperty("io.recent." + i));
        }
    }

    // -------------------------------------------------------------------------

    /**
     * Get preference
     * 
     * @param key
     *            Name of preference
     * @return Value, null for an unknown key
     */
    public static synchronized String getPreference(String key)
    {
        return settings.getProperty(key);
    }

    // -------------------------------------------------------------------------

    /**
     * Set preference; kept on disk at the next save
     * 
     * @param key
     *            Name of preference
     * @param value
     *            New value
     */
    public static synchronized void setPreference(String key, String value)
    {
        settings.setProperty(key, value);
    }

    // -------------------------------------------------------------------------

    /**
     * Get recently used files
     * 
     * @return List of paths, most recent first
     */
    public static synchronized ArrayList getRecentFiles()
    {
        return recentFiles;
    }

    // -------------------------------------------------------------------------

    /**
     * Put file at the top of the recent list, which holds at most 9 (one per menu mnemonic 1-9)
     * 
     * @param path
     *            File path
     * @return List of paths, most recent first
     */
    public static synchronized ArrayList addRecentFile(String path)
    {
        recentFiles.remove(path);
        recentFiles.add(0, path);
        if (recentFiles.size() > 9)
        {
            recentFiles.remove(9);
        }
        return recentFiles;
    }

    // -------------------------------------------------------------------------

    /**
     * Write settings file
     */
    public static synchronized void save()
    {
        for (int i = 0; i < 9; i++)
        {
            if (i < recentFiles.size())
                settings.setProperty("io.recent." + i, (String) recentFiles.get(i));
            else
                settings.remove("io.recent." + i);
        }

        try
        {
            FileOutputStream out = new FileOutputStream(AppUtil.getDataPath("moviesoup.ini"));
            settings.store(out, "Moviesoup");
            out.close();
        }

        catch (Exception ex)
        {
            ErrorLogger.logError(ex, "prefs", false);
        }
    }
}
