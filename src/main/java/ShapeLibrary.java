import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Shape library
 * 
 */
final class ShapeLibrary implements TagTable
{

    /**
     * Maps library name to Library; null until loadClipart or addLibrary runs, so the getters throw
     * NullPointerException before that.
     */
    private static HashMap libraries;

    // -------------------------------------------------------------------------

    /**
     * Build library of shapes
     */
	public static void loadClipart() {

    	File newDir;
      File clipartDir = new File(AppUtil.getDataPath("clipart"));

      // first run: copy bundled clipart into the data folder
      if (!new File(clipartDir, "shapes.ftl").exists()) {
        // Bundled files are copied only while the data folder lacks the default library; a folder
        // that holds it gets no new bundled files. A start from a folder without the bundled
        // clipart copies nothing, and a later start from the right folder copies them.
        if (clipartDir.mkdir() || clipartDir.isDirectory()) {
          newDir = new File("clipart");
          File [] ffs = newDir.listFiles();

          for (int i = 0; ffs != null && i < ffs.length; i++) {
            // Only .ftl files are copied; each failed copy is logged as non-fatal and the rest
            // continue.
            if (ffs[i].getName().endsWith(".ftl")) {

              try
              {
                AppUtil.copyFile(ffs[i].getAbsolutePath(),
                		clipartDir + File.separator + ffs[i].getName());
              }

              catch (Exception ex) {
                ErrorLogger.logError(ex, "ccLib", false);
              }
            }
          }
        }
      }

      // Rebuilt from scratch on each call, dropping libraries held in the map but no longer in the
      // folder.
      libraries = new HashMap();

     File [] fs = clipartDir.listFiles();

      for (int i = 0; i < fs.length; i++)  {
        if (fs[i].getName().endsWith(".ftl")) {
          try
          {
            Library library = new Library(fs[i].getAbsolutePath());
            // Files sharing a name replace each other; the later one in listing order wins.
            libraries.put(library.getName(), library);
          }

          catch(Exception wx)  {
            ErrorLogger.logError(wx, "ccLib", false);
          }
        }
      }
	}

  // -------------------------------------------------------------------------

  /**
   * Add library
   * 
   * @param path
   *          Path to library file
   * @throws Exception
   *           Read or write error
   */
  public static void addLibrary(String path) throws Exception
  {
      // Before any editor has run, loadClipart makes the data clipart folder and copies the
      // bundled libraries into it, so the copy below has somewhere to go.
      if (libraries == null)
      {
          loadClipart();
      }
      // Registered before the copy, so a failed copy throws IOException but leaves the library in
      // the map for this session.
      Library library = new Library(path);
      String shapeName = library.getName();
      libraries.put(shapeName, library);
      File newFile = new File(path);

      AppUtil.copyFile(path, AppUtil.getDataPath("clipart")
              + File.separator + newFile.getName());
  }

    // -------------------------------------------------------------------------

    /**
     * Get default shape library
     * 
     * @return Default library
     */
    public static Library getDefaultLibrary()
    {
        // return base shapes library
        return (Library) libraries.get("shapes");
    }

    // -------------------------------------------------------------------------

    /**
     * Find library by name
     * 
     * @param name
     *            Name
     * @return Shape library
     */
    public static Library getLibrary(String name)
    {
        return (Library) libraries.get(name);
    }

    // -------------------------------------------------------------------------

    /**
     * List all library names
     * 
     * @return List of names
     */
    public static ArrayList listLibraryNames()
    {
        // make list
        ArrayList names = new ArrayList(libraries.keySet());

        // remove base shapes and tidy order
        names.remove("shapes");
        // "shapes" is left out because it is reached through getDefaultLibrary; the rest are sorted
        // by name.
        Collections.sort(names);

        // return list
        return names;
    }
}
