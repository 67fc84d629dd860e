/*
 * Tests the library command-line modes: folder() builds a small image folder under
 * target/library-test, -lmake packs it into a sibling .ftl file, and -linst installs a packed
 * library into the clipart data folder after a modal question. The linst helper starts the install
 * on its own thread, so the test thread can find and answer its dialogs and then join it. Several
 * tests empty and delete the data folder first to start from a fresh state. The clipart test
 * clears ShapeLibrary's static libraries field afterwards, so a later install reads the folder
 * again.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.swing.JDialog;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LibraryTest
{
    /**
     * Relative to the working directory and never emptied, so a rerun writes the same folder names
     * again over the old files.
     */
    static File work = new File("target/library-test");
    /**
     * The clipart data folder resolved once in setUp; tests delete it and then check which .ftl
     * files come back into it.
     */
    static File data;

    @BeforeAll
    static void setUp() throws Exception
    {
        work.mkdirs();
        // Makes sure the home directory exists before getDataPath resolves the clipart folder.
        new File(System.getProperty("user.home")).mkdirs();
        data = new File(AppUtil.getDataPath("clipart"));
    }

    /** A library folder as -lmake reads it: info.txt, scenes/ and items/ with numbered images. */
    static File folder(String name, boolean withInfo) throws Exception
    {
        File dir = new File(work, name);
        new File(dir, "scenes").mkdirs();
        new File(dir, "items").mkdirs();
        // One opaque 64x48 scene and two items with alpha, 20x20 and 30x10, give the single
        // background and two clipart items that the -lmake test counts.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "scenes/1.png"));
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "items/1.png"));
        ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "items/2.png"));
        // Writes the name line that the packed library reports back, for example "Packed" from
        // name=Packed.
        if (withInfo)
            Files.writeString(new File(dir, "info.txt").toPath(), "name=" + name + "\n");
        return dir;
    }

    @Test
    void lmakePacksFolderIntoLibrary() throws Exception
    {
        File dir = folder("Packed", true);
        // -lmake writes its output next to the folder as the folder path plus ".ftl", the file
        // opened on the next line.
        Moviesoup.main(new String[] {"-lmake", dir.getPath()});
        Library library = new Library(dir.getPath() + ".ftl");
        assertEquals("Packed", library.getName());
        assertEquals(1, library.getBackgroundItems(152, 114, 5, null).size());
        assertEquals(2, library.getClipartItems(85, 85, 5, null).size());
    }

    @Test
    void lmakeRefusesFolderWithoutInfoFile() throws Exception
    {
        File dir = folder("NoInfo", false);
        Moviesoup.main(new String[] {"-lmake", dir.getPath()});
        assertFalse(new File(dir.getPath() + ".ftl").exists());
        // A refused folder raises no exception; the only trace is the message written to
        // moviesoup.log in the data folder.
        assertTrue(Files.readString(new File(AppUtil.getDataPath("moviesoup.log")).toPath())
            .contains("File not found: " + new File(dir, "info.txt")));
    }

    /** Runs -linst in its own thread, as its dialogs are modal, and answers the question. */
    static Thread linst(File library, String answer) throws Exception
    {
        // main blocks while its modal question is up, so it runs here and the test thread stays
        // free to click the answer.
        Thread run = new Thread(() -> Moviesoup.main(new String[] {"-linst", library.getPath()}));
        run.start();
        JDialog ask = Ui.dialog("Moviesoup");
        Ui.click(ask, answer);
        // Waiting for the question to close makes sure the answer was taken before a caller looks
        // for the next Moviesoup dialog.
        Ui.waitFor("question to close", 10000, () -> !ask.isShowing());
        return run;
    }

    @Test
    void linstOnFreshDataFolderInstallsLibraryBesideBundledOnes() throws Exception
    {
        File dir = folder("Installed", true);
        Moviesoup.main(new String[] {"-lmake", dir.getPath()});
        // File.delete removes only empty directories, so the files go first; the exists check
        // covers listFiles returning null when there is no folder.
        for (File f : data.exists() ? data.listFiles() : new File[0])
            f.delete();
        data.delete();
        Thread run = linst(new File(dir.getPath() + ".ftl"), "Yes");
        // After Yes the install shows a second Moviesoup box, which must be dismissed with OK
        // before the thread can end.
        Ui.click(Ui.dialog("Moviesoup"), "OK");
        // The 10 s limit keeps a hung install from blocking the run; the checks below then fail
        // instead.
        run.join(10000);
        assertTrue(new File(data, "Installed.ftl").exists());
        // On a fresh data folder the bundled shapes.ftl is put there too, next to the new library.
        assertTrue(new File(data, "shapes.ftl").exists());
        assertNotNull(ShapeLibrary.getLibrary("Installed"));
        assertNotNull(ShapeLibrary.getDefaultLibrary());
    }

    /** An editor start reads the clipart first; the first one here runs without the bundled folder. */
    @Test
    void startWithoutBundledClipartLeavesTheCopyToALaterStart() throws Exception
    {
        for (File f : data.exists() ? data.listFiles() : new File[0])
            f.delete();
        data.delete();
        File bundled = new File("clipart");
        File away = new File(work, "clipart-away");
        // Moving the bundled clipart folder out of the working directory makes the first
        // loadClipart run without it.
        assertTrue(bundled.renameTo(away));
        try
        {
            ShapeLibrary.loadClipart();
        }
        finally
        {
            // Put back in finally, so a failing load never leaves later tests without the bundled
            // folder.
            assertTrue(away.renameTo(bundled));
        }
        // This second start finds the bundled folder again and copies shapes.ftl into the data
        // folder.
        ShapeLibrary.loadClipart();
        assertTrue(new File(data, "shapes.ftl").exists());
        assertNotNull(ShapeLibrary.getDefaultLibrary());
        // Each start is a new process: forget what was read here, as the installs above expect.
        Field loaded = ShapeLibrary.class.getDeclaredField("libraries");
        loaded.setAccessible(true);
        // The field is static, so get and set take null as the instance.
        loaded.set(null, null);
    }

    @Test
    void linstAnsweredNoLeavesClipartAlone() throws Exception
    {
        File dir = folder("Refused", true);
        Moviesoup.main(new String[] {"-lmake", dir.getPath()});
        // With No there is no second box, so joining the install thread straight away is enough.
        linst(new File(dir.getPath() + ".ftl"), "No").join(10000);
        assertFalse(new File(data, "Refused.ftl").exists());
    }
}
