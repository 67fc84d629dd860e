/*
 * Runs the three screensaver modes of Moviesoup.main and checks what each one produces. -sinst
 * copies a movie to the data path and confirms it in a message, -ssave shows the installed movie
 * scaled to fit the window, and -sconf must still open its file chooser after a movie failed to
 * load. Test movies are built with the program's own Movie class and saved under target/. Windows
 * are found by polling through Ui on the event thread, and each test closes what it opened in a
 * finally block.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScreensaverTest
{
    /**
     * The data path that -sinst writes to and -ssave reads from, set once before any test runs.
     */
    static File installed;

    @BeforeAll
    static void setUp()
    {
        new File(System.getProperty("user.home")).mkdirs();
        installed = new File(AppUtil.getDataPath("screensaver.ftc"));
    }

    /** A movie of the given size saved under target/, made with the program's own Movie. */
    static File movie(String name, int width, int height) throws Exception
    {
        File file = new File("target", name);
        Movie movie = new Movie(width, height);
        movie.setFilePath(file.getPath());
        movie.save();
        return file;
    }

    @Test
    void sinstInstallsMovieAndNamesIt() throws Exception
    {
        File source = movie("installed-saver.ftc", 320, 240);
        // main runs on its own thread so the test can answer the message it shows. join then waits
        // up to 10 s for main to finish after OK.
        Thread run = new Thread(() -> Moviesoup.main(new String[] {"-sinst", source.getPath()}));
        run.start();
        JDialog done = Ui.dialog("Moviesoup");
        JOptionPane pane = Ui.find(done.getContentPane(), JOptionPane.class, p -> true);
        assertTrue(pane.getMessage().toString().contains("'installed-saver.ftc' is now set as your screensaver"));
        Ui.click(done, "OK");
        run.join(10000);
        // The installed copy must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(installed.toPath()));
    }

    @Test
    void ssaveFitsMovieToScreenKeepingAspectAndCentred() throws Exception
    {
        // Places the 800x300 movie straight at the installed path, without going through -sinst.
        Files.copy(movie("wide-saver.ftc", 800, 300).toPath(), installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Moviesoup.main(new String[] {"-ssave"});
        ScreenSaverWindow screen = (ScreenSaverWindow)Ui.waitFor("screensaver", 10000,
            () -> Ui.window(w -> w instanceof ScreenSaverWindow));
        try
        {
            int width = screen.contentPanel.getWidth(), height = screen.contentPanel.getHeight();
            // The canvas takes the smaller of the two scale factors so the whole movie fits. For
            // example, a 1024x768 panel gives f = min(1.28, 2.56) = 1.28, so w = 1024, h = 384,
            // and the canvas sits at (0, 192).
            float f = Math.min(width / 800f, height / 300f);
            int w = Math.round(800 * f), h = Math.round(300 * f);
            assertEquals(new Rectangle((width - w) / 2, (height - h) / 2, w, h), screen.canvas.getBounds());
            // The pointer entering the window as it appears does not end the screensaver.
            Ui.onEdt(() -> {
                // Calls the window's AWT event listener method directly with a MOUSE_ENTERED
                // event, as the toolkit would deliver it.
                screen.eventDispatched(new MouseEvent(screen, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
                return null;
            });
            assertTrue(screen.isShowing());
        }
        finally
        {
            // Undoes what showing the screensaver set up: the global AWT listener, the running
            // player and the window. The window is disposed on the event thread.
            Toolkit.getDefaultToolkit().removeAWTEventListener(screen);
            screen.player.stop();
            Ui.onEdt(() -> {
                screen.dispose();
                return null;
            });
        }
    }

    @Test
    void sconfBrowsesAgainAfterAMovieFailedToLoad() throws Exception
    {
        File bad = new File("target", "bad-saver.ftc");
        // Text content, so loading this file as a movie fails.
        Files.write(bad.toPath(), "not a movie".getBytes());
        Moviesoup.main(new String[] {"-sconf"});
        SaveScreenDialog dialog = (SaveScreenDialog)Ui.waitFor("settings dialog", 10000,
            () -> Ui.window(w -> w instanceof SaveScreenDialog));
        // The Browse button is found by its mnemonic 'B'.
        JButton browse = Ui.find(dialog, JButton.class, b -> b.getMnemonic() == 'B');
        try
        {
            // later is used because doClick opens a modal chooser and would block this thread
            // until the chooser closed.
            Ui.later(browse::doClick);
            JFileChooser chooser = chooser();
            Ui.onEdt(() -> {
                chooser.setSelectedFile(bad);
                chooser.approveSelection();
                return null;
            });
            // A null player marks the end of the failed load.
            Ui.waitFor("the failed load", 5000, () -> dialog.player == null);
            // with no preview left, Browse still opens the chooser
            Ui.later(browse::doClick);
            JFileChooser again = chooser();
            Ui.onEdt(() -> {
                again.cancelSelection();
                return null;
            });
        }
        finally
        {
            Ui.onEdt(() -> {
                if (dialog.player != null)
                    dialog.player.stop();
                // Disposing the owner also disposes the settings dialog it owns.
                dialog.getOwner().dispose();
                return null;
            });
        }
    }

    /**
     * Polls until a showing JDialog holds a JFileChooser and returns that chooser. Both searches
     * run on the event thread inside waitFor.
     */
    static JFileChooser chooser() throws Exception
    {
        return Ui.waitFor("file chooser", 5000, () -> {
            java.awt.Window w = Ui.window(d -> d instanceof JDialog && Ui.find((JDialog)d, JFileChooser.class, c -> true) != null);
            return w == null ? null : Ui.find((JDialog)w, JFileChooser.class, c -> true);
        });
    }
}
