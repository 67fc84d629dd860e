/*
 * Drives the whole editor from JUnit through its own user interface. Startup runs the program with
 * -edit on a separate thread, waits for the editor frame, and takes the MovieEditor behind it from
 * the frame's DocumentResizeListener; every test then shares that one instance. Helpers turn menu
 * paths, question answers, file choices and synthetic mouse events into work done on the Swing
 * event thread, and the tests read back shapes, layers, selection, zoom and preferences to check
 * the result. The document, tool mode, zoom, pen and preferences carry over between tests, so most
 * tests first load a fresh or timed movie, and closeDialogs hides any dialog a failed test left
 * open.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/** The full editor (-edit): one window, started once, driven through its menus, tools, tabs and sliders. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MovieEditorTest
{
    /**
     * Relative to the working directory, so it resolves under the build's target folder. Files
     * written here by earlier runs can still be present, which is why some tests delete their
     * output files before saving.
     */
    static final File DIR = new File("target", "movieeditor");
    /**
     * Read by reflection from the frame's resize listener. Because the lifecycle is PER_CLASS,
     * this one value serves every test.
     */
    MovieEditor ed;
    /**
     * The movie the editor opened on start. It is kept here so the startup test can check it even
     * after other tests have replaced ed.document.
     */
    Movie first;
    /**
     * A 40x30 PNG that the tests insert as an image shape, use as a new movie's background, or
     * copy into a clipart folder.
     */
    File picture;

    @BeforeAll
    void start() throws Exception
    {
        // The user's home folder is created before the program starts, in case it is missing;
        // mkdirs simply returns false when the folder already exists.
        new File(System.getProperty("user.home")).mkdirs();
        DIR.mkdirs();
        picture = new File(DIR, "picture.png");
        // TYPE_INT_RGB has no alpha channel, so the saved PNG is fully opaque.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // Fills all 40x30 pixels with the new Graphics object's default colour; the saved-still
        // test later expects that pixel to read 0xFFFFFF where the picture lies.
        image.getGraphics().fillRect(0, 0, 40, 30);
        ImageIO.write(image, "png", picture);
        // main runs on its own thread so the test thread stays free to poll for the window, even
        // if main does not return quickly.
        new Thread(() -> Moviesoup.main(new String[] {"-edit"})).start();
        Ui.continueEvaluating();
        // A JFrame that has a menu bar marks the editor window apart from any other window. The
        // wait fails after 10 s if no such frame appears.
        JFrame frame = (JFrame)Ui.waitFor("editor", 10000, () -> Ui.window(w -> w instanceof JFrame && ((JFrame)w).getJMenuBar() != null));
        // If no listener is a DocumentResizeListener, ed stays null and every test then fails on
        // its first use of the editor.
        for (WindowListener l : frame.getWindowListeners())
            if (l instanceof DocumentResizeListener)
                ed = (MovieEditor)field(l, "owner");
        first = ed.document;
        // The editor refits the movie once, a second after it opens: let that pass first.
        Thread.sleep(1500);
    }

    /** A failed test may leave a modal dialog open: close it so the next test starts clean. */
    @AfterEach
    void closeDialogs() throws Exception
    {
        // Runs on the event thread because it touches Swing windows. Hiding a dialog also ends a
        // modal dialog's blocking show, and later tests look several of these dialogs up again by
        // title.
        edt(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    w.setVisible(false);
        });
    }

    /** Runs the code on the event thread and waits for it. */
    static void edt(Runnable code) throws Exception
    {
        // Adapts the Runnable to the value-returning form of Ui.onEdt by returning null, so
        // callers still wait until the code has run.
        Ui.onEdt(() -> {
            code.run();
            return null;
        });
    }

    static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField looks only at the runtime class itself and not at its superclasses. A
        // name that class does not declare throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        // Needed because the fields read here, such as owner, widthField or timeButton, are not
        // public.
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A blank 640x480 movie in the editor, as the editor starts one, with a red pen. */
    void fresh() throws Exception
    {
        // The same size as the startup movie, with only its background shape, so drawn shapes
        // start at child index 1.
        open(new Movie(640, 480));
    }

    void open(Movie movie) throws Exception
    {
        edt(() -> {
            // Colour tests leave the side tabs on Color; switching back to Tools gives each test
            // the same starting panel.
            ed.tabs.selectTab("Tools");
            // The document is assigned before initDocument runs, so the editor sets itself up for
            // the new movie.
            ed.document = movie;
            ed.initDocument();
            // Reset on every open because other tests change the pen, for example the pipette or
            // the black pen in the dark-colour test.
            ed.penColor = Color.red;
        });
    }

    /** Clicks the menu item, e.g. "Shape/Group", and lets it run (a modal dialog it opens keeps the queue going). */
    void menu(String path) throws Exception
    {
        // The enabled check comes first because doClick on a disabled item does nothing, and the
        // test would then fail later with a less clear message.
        JMenuItem item = item(path);
        assertTrue(Ui.onEdt(item::isEnabled), path + " enabled");
        // Posted without waiting, so a modal dialog opened by the item does not block the test
        // thread.
        Ui.later(item::doClick);
        Ui.onEdt(() -> null);
    }

    JMenuItem item(String path) throws Exception
    {
        // Only the first two parts are used. The top menu must match exactly, while the item only
        // needs to start with the second part, so "File/Save..." and "File/2 first.ftc" both work.
        // When several items share the prefix, the first one in menu order wins.
        String[] names = path.split("/");
        return Ui.onEdt(() -> {
            for (int i = 0; i < ed.frame.getJMenuBar().getMenuCount(); i++)
            {
                JMenu m = ed.frame.getJMenuBar().getMenu(i);
                if (m.getText().equals(names[0]))
                    for (Component c : m.getMenuComponents())
                        if (c instanceof JMenuItem && ((JMenuItem)c).getText().startsWith(names[1]))
                            return (JMenuItem)c;
            }
            // Raised on the event thread when no top menu and item match the path.
            throw new AssertionError("no menu item " + path);
        });
    }

    boolean enabled(String path) throws Exception
    {
        // The item's state is read on the event thread, like every other Swing read in these
        // helpers.
        JMenuItem item = item(path);
        return Ui.onEdt(item::isEnabled);
    }

    /** Answers the program's question box with the button and returns its message. */
    String answer(String button) throws Exception
    {
        // The program's question boxes carry the title "Moviesoup". The message is taken from the
        // first JOptionPane inside, and String.valueOf turns a null message into "null" instead of
        // throwing.
        JDialog box = Ui.dialog("Moviesoup");
        String message = String.valueOf(Ui.find(box, JOptionPane.class, p -> true).getMessage());
        Ui.click(box, button);
        // Waiting for the box to close keeps the next step from finding this same box again by its
        // title.
        Ui.waitFor("question to close", 10000, () -> !box.isShowing());
        return message;
    }

    /** Picks the file in the chooser dialog with this title and approves it. */
    void choose(String title, File file) throws Exception
    {
        JDialog dialog = Ui.dialog(title);
        // Any JFileChooser inside the dialog is accepted, because the dialog is expected to hold
        // just one.
        JFileChooser chooser = Ui.find(dialog, JFileChooser.class, c -> true);
        Ui.later(() -> {
            // Absolute paths are used because DIR is relative. Setting the directory first makes
            // the chooser show the file's folder before selecting the file, and approveSelection
            // confirms the choice as the dialog's approve button would.
            chooser.setCurrentDirectory(file.getAbsoluteFile().getParentFile());
            chooser.setSelectedFile(file.getAbsoluteFile());
            chooser.approveSelection();
        });
        // After the dialog closes, the empty event-thread call lets the save or open work queued
        // by the approval run before the test checks its result.
        Ui.waitFor(title + " to close", 10000, () -> !dialog.isShowing());
        Ui.onEdt(() -> null);
    }

    /** Presses a button (a tool, or its top-right triangle when hot) as the mouse does. */
    void press(AbstractButton button, boolean hot) throws Exception
    {
        // The hot point is the top-right pixel, where the tool's triangle sits; otherwise the
        // press lands near the bottom-left, away from it. For a 32x32 button that is (31,1) or
        // (2,30).
        int x = hot ? button.getWidth() - 1 : 2;
        int y = hot ? 1 : button.getHeight() - 2;
        mouse(button, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, 1, MouseEvent.BUTTON1);
        // The release is posted without waiting, in case handling it opens a modal settings dialog
        // or a popup. It carries no button mask, as AWT reports a release.
        Ui.later(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
        Ui.onEdt(() -> null);
    }

    void mouse(Component target, int id, double x, double y, int modifiers, int clicks, int button) throws Exception
    {
        // Only canvas positions are scaled by zoom, because callers give movie coordinates. At
        // zoom 1.25, movie point (100,100) becomes canvas pixel (125,125); other components get
        // their raw pixel positions.
        float zoom = target == ed.canvas ? ed.zoom : 1f;
        edt(() -> {
            // dispatchEvent runs the listeners synchronously on the event thread, so their effect
            // is visible once mouse returns.
            target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers,
                Math.round((float)x * zoom), Math.round((float)y * zoom), clicks, false, button));
        });
    }

    /** A click on the canvas at movie coordinates; modifiers may hold SHIFT_DOWN_MASK, button 3 is the right button. */
    void click(double x, double y, int modifiers, int button) throws Exception
    {
        // The press carries the down mask of the button being pressed, and the release keeps only
        // the caller's modifiers. Button 3 therefore gets BUTTON3_DOWN_MASK, and anything else
        // gets BUTTON1.
        int down = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        mouse(ed.canvas, MouseEvent.MOUSE_PRESSED, x, y, modifiers | down, 1, button);
        mouse(ed.canvas, MouseEvent.MOUSE_RELEASED, x, y, modifiers, 1, button);
    }

    void click(double x, double y) throws Exception
    {
        click(x, y, 0, MouseEvent.BUTTON1);
    }

    void doubleClick(double x, double y) throws Exception
    {
        // A plain click with count 1 comes first, then a press and release with click count 2, the
        // sequence AWT delivers for a double-click.
        click(x, y);
        mouse(ed.canvas, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, 2, MouseEvent.BUTTON1);
        mouse(ed.canvas, MouseEvent.MOUSE_RELEASED, x, y, 0, 2, MouseEvent.BUTTON1);
    }

    /** Presses at the first point, drags in small steps as a hand does, releases at the last. */
    void drag(double x0, double y0, double x1, double y1) throws Exception
    {
        mouse(ed.canvas, MouseEvent.MOUSE_PRESSED, x0, y0, InputEvent.BUTTON1_DOWN_MASK, 1, MouseEvent.BUTTON1);
        // Fifteen drag events spaced evenly, with the last one landing exactly on the end point.
        // For drag(150,100,350,100) each step moves about 13.3 to the right.
        for (int step = 1; step <= 15; step++)
            mouse(ed.canvas, MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * step / 15, y0 + (y1 - y0) * step / 15, InputEvent.BUTTON1_DOWN_MASK, 0, MouseEvent.BUTTON1);
        mouse(ed.canvas, MouseEvent.MOUSE_RELEASED, x1, y1, 0, 1, MouseEvent.BUTTON1);
    }

    /** Holds the button down on the canvas for a while, as the timed tools need. */
    void hold(double x, double y, int button, long millis) throws Exception
    {
        // The button mask is chosen as in click, so a right-button hold reaches the tools'
        // right-button behaviour.
        int down = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        mouse(ed.canvas, MouseEvent.MOUSE_PRESSED, x, y, down, 1, button);
        // The sleep happens on the test thread, not the event thread, so the editor's timers keep
        // running during the hold.
        Thread.sleep(millis);
        mouse(ed.canvas, MouseEvent.MOUSE_RELEASED, x, y, 0, 1, button);
    }

    /** Holds a bottom-bar button down for a while (0 is a plain click). */
    void hold(Component button, long millis) throws Exception
    {
        // (5,5) lies inside the button. With millis 0 the press and release arrive back to back,
        // which the button treats as a single click.
        mouse(button, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON1_DOWN_MASK, 1, MouseEvent.BUTTON1);
        Thread.sleep(millis);
        mouse(button, MouseEvent.MOUSE_RELEASED, 5, 5, 0, 1, MouseEvent.BUTTON1);
    }

    void tool(AbstractButton button) throws Exception
    {
        // Presses away from the triangle, so the tool is only chosen and no settings dialog or
        // menu opens.
        press(button, false);
    }

    /** A red bar drawn with the New Shape tool's pen, left to right at height y. */
    void bar(double x0, double y, double x1) throws Exception
    {
        edt(() -> {
            // A 30-wide pen with butt caps adds nothing past the end points. For example,
            // bar(100,100,200) covers x 100 to 200 and y 85 to 115, so a click at (150,100) hits
            // it, and a bar at y 200 does not touch it.
            ed.pickedValue = new BasicStroke(30f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
            // This is the mode the editor is in after a New Shape pick, as the insert test
            // asserts. Setting it directly lets the drag draw without going through the dialog.
            ed.toolMode = 16;
        });
        drag(x0, y, x1, y);
        // Switching back to the pointer makes later clicks select shapes instead of drawing more
        // bars.
        tool(ed.pointerTool);
    }

    /** Opens the New Shape dialog from its tool on the tab. */
    JDialog newShape(String tab) throws Exception
    {
        // Posted without waiting because the New Shape dialog is modal and would block the test
        // thread.
        Ui.later(() -> ed.newShapeTool.doClick());
        JDialog dialog = Ui.dialog("Insert a new shape");
        edt(() -> Ui.find(dialog, IconTabBar.class, t -> true).selectTab(tab));
        return dialog;
    }

    /** Clicks the first thumbnail showing in the dialog, as a user picks a library item. */
    void pickFirst(JDialog dialog) throws Exception
    {
        // Polled for up to 10 s, because thumbnails may not be showing as soon as the dialog
        // opens.
        LibraryThumbnail item = Ui.waitFor("thumbnail", 10000, () -> Ui.find(dialog, LibraryThumbnail.class, Component::isShowing));
        // A lone MOUSE_CLICKED event at (10,10) inside the thumbnail, with no press and release
        // before it.
        mouse(item, MouseEvent.MOUSE_CLICKED, 10, 10, 0, 1, MouseEvent.BUTTON1);
    }

    /** Places the first library shape (tab dlgTabLibrary) or the picture (dlgTabImage) with the New Shape tool. */
    void place(String tab, double x, double y) throws Exception
    {
        JDialog dialog = newShape(tab);
        if (tab.equals("dlgTabLibrary"))
            pickFirst(dialog);
        else
            edt(() -> {
                JFileChooser chooser = Ui.find(dialog, JFileChooser.class, Component::isShowing);
                chooser.setCurrentDirectory(DIR.getAbsoluteFile());
                chooser.setSelectedFile(picture.getAbsoluteFile());
            });
        Ui.click(dialog, "OK");
        Ui.waitFor(tab + " picked", 10000, () -> !dialog.isShowing());
        // The drag sets the new shape's box to 80 by 60 from (x,y). place(...,300,300) therefore
        // covers 300 to 380 across and 300 to 360 down, which contains the point (340,330) that
        // the saved-still test samples.
        drag(x, y, x + 80, y + 60);
    }

    int shapeCount()
    {
        // The count includes the background shape: a blank movie gives 1, and each bar drawn adds
        // 1.
        return ed.document.getRoot().getChildren().size();
    }

    ShapeBase shape(int index)
    {
        // The cast fails if the root holds a child that is not a ShapeBase.
        return (ShapeBase)ed.document.getRoot().getChildren().get(index);
    }

    Rectangle2D bounds(int index)
    {
        return shape(index).getBounds();
    }

    /** A movie with a red bar that a 40 ms track moves right by 100 in ten steps and then holds for 15 steps. */
    static Movie timed()
    {
        // A movie with a recorded track that several tests open. At time 0 the bar spans x 50 to
        // 150 at y 100, so clicks at (60,100) or (120,100) hit it there.
        Movie movie = new Movie(640, 480);
        movie.seek(0.0);
        // Called before drawing, like the other edits here, so the freehand stroke starts a new
        // edit on a movie positioned at time 0.
        movie.resetEdit();
        BasicStroke pen = new BasicStroke(30f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        // The first call is a zero-length segment at (50,100) that starts the stroke. The loop
        // then adds ten 10-pixel segments, so the bar runs from 50 to 150.
        movie.drawFreehand(50, 100, 50, 100, pen, Color.red);
        for (int x = 50; x < 150; x += 10)
            movie.drawFreehand(x, 100, x + 10, 100, pen, Color.red);
        movie.finishFreehand(pen);
        // Records with a 40 ms step, which is why the step buttons and Insert Time move the clock
        // by 40.
        movie.startRecording(40.0);
        // Taken before the moves so that the ten moves are recorded against the bar's starting
        // place.
        movie.saveMoveSnapshot();
        for (int i = 0; i < 10; i++)
            movie.move(10, 0);
        for (int i = 0; i < 15; i++)
            movie.addSpace();
        movie.stopRecording();
        // Seeking back to 0 leaves the bar at its starting place when a test opens the movie.
        movie.seek(0.0);
        return movie;
    }

    /** Starts recording from the Movie menu, keeping pending edits and taking the offered track speed. */
    void record() throws Exception
    {
        // Read before the menu click, because Record asks to save pending edits only when there
        // are some, and this value decides whether a question must be answered.
        boolean pending = ed.document.hasPendingEdits();
        menu("Movie/Record");
        if (pending)
            assertTrue(answer("Yes").contains("Save changes?"));
        // The speed dialog appears only while this preference is "true". Boolean.valueOf returns
        // false for a missing (null) preference, so no dialog is awaited then.
        if (Boolean.valueOf(Preferences.getPreference("ui.confirm.trackspeed")))
        {
            JDialog speed = Ui.dialog("Track control");
            Ui.click(speed, "OK");
            Ui.waitFor("speed dialog to close", 10000, () -> !speed.isShowing());
        }
        // Polled because recording starts only after the menu's dialogs have been handled on the
        // event thread.
        Ui.waitFor("recording", 10000, () -> ed.modeState.isRecording());
    }

    Movie load(File file) throws Exception
    {
        // Loads the saved file into a separate movie, apart from the editor, and seeks to 0 so its
        // shapes stand where they start.
        Movie movie = new Movie(file.getPath());
        movie.seek(0.0);
        return movie;
    }

    @Test
    void startsInMetalWithTheClipartAndABlankMovieOfTheDefaultSize() throws Exception
    {
        assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
        assertTrue(MetalLookAndFeel.getCurrentTheme() instanceof AppMetalTheme);
        // A non-empty list of library names, a default library and a shapes.ftl file in the
        // clipart folder show that the bundled clipart was installed.
        assertFalse(ShapeLibrary.listLibraryNames().isEmpty());
        assertNotNull(ShapeLibrary.getDefaultLibrary());
        assertTrue(new File(AppUtil.getDataPath("clipart"), "shapes.ftl").exists());
        assertEquals(640, first.getWidth());
        assertEquals(480, first.getHeight());
        // The single child is the background shape that every blank movie starts with.
        assertEquals(1, first.getRoot().getChildren().size());
    }

    @Test
    void newMakesPresetFreeSizePictureAndLibraryMovies() throws Exception
    {
        fresh();
        // The bar leaves unsaved work, so New first asks whether to save it; No discards the work.
        bar(100, 100, 200);
        menu("File/New");
        assertTrue(answer("No").contains("save your work"));
        JDialog dialog = Ui.dialog("Create a new movie");
        edt(() -> Ui.find(dialog, IconTabBar.class, t -> true).selectTab("dlgTabBlank"));
        Ui.click(dialog, "1024 x 768");
        Ui.click(dialog, "OK");
        // Polled because the new movie is installed after the dialog closes. A shape count of 1
        // afterwards means only the background is left.
        Ui.waitFor("1024x768 movie", 10000, () -> ed.document.getWidth() == 1024 && ed.document.getHeight() == 768);
        assertEquals(1, shapeCount());

        menu("File/New");
        // Switches the dialog to a free size. The width and height fields are private, so they are
        // read by reflection.
        Ui.click(dialog, "Enter format");
        JTextField width = (JTextField)field(dialog, "widthField");
        JTextField height = (JTextField)field(dialog, "heightField");
        edt(() -> {
            width.setText("300");
            height.setText("200");
        });
        Ui.click(dialog, "OK");
        Ui.waitFor("300x200 movie", 10000, () -> ed.document.getWidth() == 300 && ed.document.getHeight() == 200);

        menu("File/New");
        // The same dialog object comes back, so the earlier dialog reference is still used to find
        // its parts.
        Ui.dialog("Create a new movie");
        edt(() -> {
            Ui.find(dialog, IconTabBar.class, t -> true).selectTab("dlgTabImage");
            JFileChooser chooser = Ui.find(dialog, JFileChooser.class, Component::isShowing);
            chooser.setCurrentDirectory(DIR);
            chooser.setSelectedFile(picture.getAbsoluteFile());
        });
        Ui.click(dialog, "OK");
        // An image-based movie takes its size from the picture, 40 by 30, and holds the picture as
        // an ImageShape.
        Ui.waitFor("picture movie", 10000, () -> ed.document.getWidth() == 40 && ed.document.getHeight() == 30);
        assertTrue(shape(0) instanceof ImageShape);

        menu("File/New");
        Ui.dialog("Create a new movie");
        edt(() -> Ui.find(dialog, IconTabBar.class, t -> true).selectTab("dlgTabLibrary"));
        // The scene is read after its tab is selected, because that is when the dialog holds the
        // chosen library scene.
        Movie scene = (Movie)field(dialog, "selectedScene");
        Ui.click(dialog, "OK");
        // The editor must hold its own movie of the scene's width, not the dialog's scene object
        // itself.
        Ui.waitFor("library movie", 10000, () -> ed.document.getWidth() == scene.getWidth() && ed.document != scene);
        assertEquals(scene.getRoot().getChildren().size(), shapeCount());
        assertTrue(shape(0) instanceof ImageShape);
    }

    @Test
    void openShowsAPreviewAsksThePasswordAndConvertsAnOlderMovie() throws Exception
    {
        // A protected movie: its extra data is the password as the program encodes it.
        Movie secret = timed();
        // encodeText is private, so it is called by reflection with a null target, which works
        // only because it is static.
        Method encode = AppUtil.class.getDeclaredMethod("encodeText", String.class);
        encode.setAccessible(true);
        Field extra = Movie.class.getDeclaredField("extraData");
        extra.setAccessible(true);
        extra.set(secret, encode.invoke(null, "secret"));
        File protectedFile = new File(DIR, "protected.ftc");
        secret.setFilePath(protectedFile.getPath());
        secret.save();
        fresh();
        menu("File/Open");
        JDialog chooser = Ui.dialog("Open File");
        assertTrue(Ui.find(chooser, JFileChooser.class, c -> true).getAccessory() instanceof PreviewPanel);
        choose("Open File", protectedFile);
        JDialog password = Ui.dialog("Enter Password");
        JPasswordField typed = Ui.find(password, JPasswordField.class, p -> true);
        edt(() -> typed.setText("guess"));
        Ui.click(password, "OK");
        // The wrong password brings up a second modal dialog. The password box stays open, so the
        // test types again into the same field.
        JDialog wrong = (JDialog)Ui.waitFor("wrong password", 10000, () -> Ui.window(w -> w instanceof JDialog && w != password && ((JDialog)w).isModal()));
        Ui.click(wrong, "OK");
        edt(() -> typed.setText("secret"));
        Ui.click(password, "OK");
        Ui.waitFor("protected movie", 10000, () -> ed.frame.getTitle().contains("protected.ftc"));
        // The timed movie's two layers show that the protected file was opened with its track.
        assertEquals(2, ed.document.getLayers().size());

        // An older movie: the current bytes of a blank movie with version 1000 and the old code of its path record.
        byte[] current = new Movie(320, 240).toBytes();
        // The first 26 bytes of the file are stored raw, and everything after them is zlib data
        // that InflaterInputStream unpacks.
        int header = 3 + 2 + 4 + 4 + 8 + 4 + 1;
        byte[] body = new InflaterInputStream(new ByteArrayInputStream(current, header, current.length - header)).readAllBytes();
        // The patch is made on the inflated body, because the stored bytes are compressed; the
        // body is deflated again after the unchanged header.
        body[31] = 20;
        ByteArrayOutputStream old = new ByteArrayOutputStream();
        old.write(current, 0, header);
        try (DeflaterOutputStream out = new DeflaterOutputStream(old))
        {
            out.write(body);
        }
        byte[] bytes = old.toByteArray();
        // The version is written big-endian into bytes 3 and 4. 1000 is 0x03E8, so byte 3 becomes
        // 3 and byte 4 becomes 0xE8.
        bytes[3] = (byte)(1000 >> 8);
        bytes[4] = (byte)1000;
        File older = new File(DIR, "older.ftc");
        Files.write(older.toPath(), bytes);
        menu("File/Open");
        choose("Open File", older);
        assertTrue(answer("OK").contains("earlier version"));
        assertEquals(320, ed.document.getWidth());
        assertTrue(ed.document.isLegacy());
    }

    @Test
    void saveSaveAsStillShapeAndTheRecentFilesList() throws Exception
    {
        File first = new File(DIR, "first.ftc");
        File second = new File(DIR, "second.ftc");
        File still = new File(DIR, "still.ftc");
        File clip = new File(DIR, "clip.ftc");
        // Output from earlier runs is removed first, so no old file can satisfy the checks.
        for (File f : new File[] {first, second, still, clip})
            f.delete();
        fresh();
        bar(100, 100, 200);
        // An untitled movie is saved through Save As.
        menu("File/Save...");
        // The name is given without an extension, and the title showing first.ftc proves that the
        // extension is added.
        choose("Save File As", new File(DIR, "first"));
        assertTrue(ed.frame.getTitle().contains("first.ftc"));
        assertFalse(ed.document.isDirty());
        bar(300, 300, 500);
        menu("File/Save...");
        // Saving an already named file needs no chooser, so only the queue is drained before the
        // file is read.
        Ui.onEdt(() -> null);
        // Three children: the background and the two bars.
        assertEquals(3, load(first).getRoot().getChildren().size());

        menu("File/Save As");
        choose("Save File As", second);
        assertTrue(ed.frame.getTitle().contains("second.ftc"));
        menu("File/Save Still");
        choose("Save Scene", still);
        // Save Still writes a copy and keeps the editor on second.ftc, as the title check that
        // follows shows.
        assertEquals(3, load(still).getRoot().getChildren().size());
        assertTrue(ed.frame.getTitle().contains("second.ftc"));

        // Selects the first bar, which covers x 100 to 200 at y 100.
        click(150, 100);
        menu("File/Save Shape");
        choose("Save Shape", clip);
        Movie shapeMovie = load(clip);
        // The saved shape movie is as wide as the selected bar and holds a background plus that
        // shape.
        assertEquals((int)bounds(1).getWidth(), shapeMovie.getWidth());
        assertEquals(2, shapeMovie.getRoot().getChildren().size());

        // The recent files, newest first above Exit, reopen their movie.
        assertEquals("1 second.ftc", ((JMenuItem)ed.recentItems.get(0)).getText());
        assertEquals("2 first.ftc", ((JMenuItem)ed.recentItems.get(1)).getText());
        // The item is found by its whole text; the number in front is the list position.
        menu("File/2 first.ftc");
        Ui.waitFor("first reopened", 10000, () -> ed.frame.getTitle().contains("first.ftc"));
        assertEquals(3, shapeCount());
    }

    @Test
    void saveStillCarriesThePicturesItsShapesUse() throws Exception
    {
        File still = new File(DIR, "pictures.ftc");
        fresh();
        // The library shape covers 100 to 180 by 100 to 160, and the picture covers 300 to 380 by
        // 300 to 360.
        place("dlgTabLibrary", 100, 100);
        place("dlgTabImage", 300, 300);
        menu("File/Save Still");
        choose("Save Scene", still);
        Movie movie = load(still);
        assertEquals(3, movie.getRoot().getChildren().size());
        // Renders the reloaded still at full 640x480. The sample point (340,330) lies inside the
        // placed picture, so it must come out in the picture's colour and not the background's.
        BufferedImage image = AppUtil.createImage(movie, 640, 480, true, false);
        assertEquals(0xFFFFFF, image.getRGB(340, 330) & 0xFFFFFF, "the picture");
    }

    @Test
    void playOverAndLoopOverRightAfterPlacingAShapePlayTheChosenSound() throws Exception
    {
        File wav = new File(DIR, "beep.wav");
        // 4000 zero bytes at 8 kHz, 8-bit mono, are 4000 frames, which is half a second of
        // silence.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[4000]), new AudioFormat(8000, 8, 1, true, false), 4000),
            AudioFileFormat.Type.WAVE, wav);
        fresh();
        menu("Sound/Add");
        choose("Add Sound", wav);
        // Pass 1 uses Play over and pass 2 uses Loop over. Each pass first places a new shape, at
        // x 100 and then x 200, so the sound follows a fresh placement.
        for (int mode = 1; mode <= 2; mode++)
        {
            place("dlgTabLibrary", 100 * mode, 100);
            edt(() -> ed.soundList.setSelectedValue("beep.wav", false));
            // The time is read before the menu runs; the sound event found later must start
            // exactly here.
            double now = ed.document.getCurrentTime();
            menu(mode == 1 ? "Sound/Play over" : "Sound/Loop over");
            answer("OK");
            HotAreaToggleButton toggle = mode == 1 ? ed.playSoundToggle : ed.loopSoundToggle;
            Ui.waitFor("sound playing", 5000, toggle::isSelected);
            assertEquals("beep.wav", Ui.onEdt(ed.soundList::getSelectedValue));
            if (mode == 2)
            {
                // A looping sound keeps the toggle on, so after it has played a while the test
                // turns it off by clicking.
                Thread.sleep(800);
                Ui.later(toggle::doClick);
            }
            int kind = mode;
            // Searches the layers for one that starts with a load record whose first value equals
            // the pass number, 1 or 2, and keeps polling until it appears.
            Timeline event = Ui.waitFor("sound event", 5000, () -> {
                for (Object layer : ed.document.getLayers())
                    if (((Timeline)layer).startsWithLoad() && ((ShapeRecord)((Timeline)layer).get(0)).getX1Bits() == kind)
                        return (Timeline)layer;
                return null;
            });
            assertEquals(now, event.getStartTime());
            assertFalse(toggle.isSelected());
        }
    }

    @Test
    void importClipartLibraryInstallsItForBothLibraryDialogs() throws Exception
    {
        File folder = new File(DIR, "imported");
        new File(folder, "scenes").mkdirs();
        new File(folder, "items").mkdirs();
        // A library folder with a name entry and one image each under scenes and items, the layout
        // packLibrary turns into imported.ftl beside the folder.
        Files.write(new File(folder, "info.txt").toPath(), "name=Zoo\n".getBytes());
        Files.copy(picture.toPath(), new File(folder, "scenes/901.png").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.copy(picture.toPath(), new File(folder, "items/902.png").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Library.packLibrary(folder.getPath());
        menu("File/Import Clipart");
        choose("Import Clipart Library", new File(DIR, "imported.ftl"));
        assertTrue(answer("OK").contains("successfully installed"));
        assertTrue(new File(AppUtil.getDataPath("clipart"), "imported.ftl").exists());
        assertTrue(ShapeLibrary.listLibraryNames().contains("Zoo"));
        // Both dialogs are reached through WindowServices, and their private combos are read by
        // reflection to check that the new library is offered in each.
        JComboBox scenes = (JComboBox)field(WindowServices.getNewDocumentDialog(), "libraryCombo");
        JComboBox items = (JComboBox)field(WindowServices.getLibraryDialog(), "libraryCombo");
        assertTrue(((javax.swing.DefaultComboBoxModel)scenes.getModel()).getIndexOf("Zoo") >= 0);
        assertTrue(((javax.swing.DefaultComboBoxModel)items.getModel()).getIndexOf("Zoo") >= 0);
    }

    @Test
    void exitAndTheCloseBoxAskToSaveChangesAndCancelKeepsTheEditor() throws Exception
    {
        fresh();
        bar(100, 100, 200);
        menu("File/Exit");
        assertTrue(answer("Cancel").contains("save your work"));
        // Posted without waiting, because the close event brings up a modal question.
        Ui.later(() -> ed.frame.dispatchEvent(new WindowEvent(ed.frame, WindowEvent.WINDOW_CLOSING)));
        assertTrue(answer("Cancel").contains("save your work"));
        assertTrue(ed.frame.isShowing());
        // Closing the question with its own close box, or Yes with the Save dialog cancelled, keeps the editor and the movie too.
        menu("File/Exit");
        // Dismissing the question with its window's close box is treated like Cancel.
        Ui.closeBox("Moviesoup");
        Movie movie = ed.document;
        for (String item : new String[] {"File/Exit", "File/New"})
        {
            menu(item);
            answer("Yes");
            // Cancelling the Save dialog after Yes must abandon Exit or New, leaving no dialog
            // open and the same movie in the editor.
            Ui.cancelChooser("Save File As");
            assertNull(Ui.window(w -> w instanceof JDialog), item);
            assertSame(movie, ed.document);
        }
        assertTrue(ed.frame.isShowing());
    }

    @Test
    void undoAndRedoStepThroughEditsAndANewEditDropsTheRedo() throws Exception
    {
        fresh();
        // A fresh movie has nothing to undo yet.
        assertFalse(enabled("Edit/Undo"));
        bar(100, 100, 200);
        bar(100, 200, 200);
        assertEquals(3, shapeCount());
        menu("Edit/Undo");
        assertEquals(2, shapeCount());
        assertTrue(enabled("Edit/Redo"));
        menu("Edit/Undo");
        assertEquals(1, shapeCount());
        menu("Edit/Redo");
        menu("Edit/Redo");
        assertEquals(3, shapeCount());
        assertFalse(enabled("Edit/Redo"));
        menu("Edit/Undo");
        bar(300, 300, 400);
        // The new bar replaces the undone one, so the count is back to 3 but the redo history is
        // gone.
        assertEquals(3, shapeCount());
        assertFalse(enabled("Edit/Redo"));
        menu("Edit/Undo");
        menu("Edit/Undo");
        assertEquals(1, shapeCount());
        // Undoing back to the blank movie leaves nothing more to undo.
        menu("Edit/Undo");
        assertFalse(enabled("Edit/Undo"));
    }

    @Test
    void cutCopyPasteSelectAllAndInvertSelection() throws Exception
    {
        fresh();
        bar(100, 100, 200);
        bar(100, 200, 200);
        // (500,400) is empty background. Clicking there clears the selection, so Copy is disabled.
        click(500, 400);
        assertFalse(enabled("Edit/Copy"));
        menu("Edit/Select All");
        assertEquals(2, ed.document.getSelection().size());
        click(500, 400);
        // Selecting the first bar and then inverting leaves only the second bar, at child index 2.
        click(150, 100);
        menu("Edit/Invert Selection");
        assertSame(shape(2), ed.document.getSelection().get(0));
        menu("Edit/Copy");
        menu("Edit/Paste");
        assertEquals(4, shapeCount());
        menu("Edit/Cut");
        // No keeps the shape; the count is unchanged until the second Cut is answered Yes.
        assertTrue(answer("No").contains("Cut this shape?"));
        assertEquals(4, shapeCount());
        menu("Edit/Cut");
        answer("Yes");
        assertEquals(3, shapeCount());
        menu("Edit/Paste");
        assertEquals(4, shapeCount());
    }

    @Test
    void viewZoomsFitsReturnsToOriginalAndSetsTheSelectionOutline() throws Exception
    {
        fresh();
        menu("View/Original");
        assertEquals(1f, ed.zoom);
        menu("View/Zoom In");
        // One Zoom In multiplies by 1.25, and two Zoom Outs then give 1.25 / 1.25 / 1.25 = 0.8.
        assertEquals(1.25f, ed.zoom, 1e-4);
        assertTrue(ed.frame.getTitle().endsWith("at 125%]"));
        menu("View/Zoom Out");
        menu("View/Zoom Out");
        assertEquals(0.8f, ed.zoom, 1e-4);
        menu("View/Fit");
        // Fit uses the smaller of the holder-to-movie ratios across and down, so the whole 640x480
        // movie fits.
        assertEquals(Math.min(ed.canvasHolder.getWidth() / 640f, ed.canvasHolder.getHeight() / 480f), ed.zoom, 1e-4);

        menu("View/Selection");
        JDialog dialog = Ui.dialog("Selection outline");
        Ui.click(dialog, "red line");
        // Each click on this box flips the setting. The first dialog turns the outline off, and
        // the second turns it back on for later tests.
        Ui.click(dialog, "Outline selected shapes");
        Ui.click(dialog, "OK");
        Ui.waitFor("outline dialog to close", 10000, () -> !dialog.isShowing());
        assertEquals("false", Preferences.getPreference("ui.render.selshow"));
        // The stored value is an ARGB int in decimal. 0xFFFF5555 is negative as an int, which
        // parseInt reads back from its signed text.
        assertEquals(0xFFFF5555, Integer.parseInt(Preferences.getPreference("ui.render.selcolor")));
        menu("View/Selection");
        Ui.click(dialog, "Outline selected shapes");
        Ui.click(dialog, "OK");
        Ui.waitFor("outline dialog to close", 10000, () -> !dialog.isShowing());
        assertEquals("true", Preferences.getPreference("ui.render.selshow"));
    }

    @Test
    void groupAndUngroupAskWhenMagicOrAnimationWouldBeLost() throws Exception
    {
        fresh();
        bar(100, 100, 200);
        // Group needs at least two selected shapes, and one bar is not enough.
        assertFalse(enabled("Shape/Group"));
        bar(100, 200, 200);
        menu("Edit/Select All");
        menu("Shape/Group");
        assertEquals(2, shapeCount());
        assertTrue(shape(1) instanceof GroupShape);
        assertEquals(2, ((GroupShape)shape(1)).getChildren().size());
        menu("Shape/Ungroup");
        assertEquals(3, shapeCount());

        // A group with magic asks first: No keeps it.
        menu("Edit/Select All");
        menu("Shape/Group");
        menu("Shape/Magic");
        ObjectMagicDialog magic = (ObjectMagicDialog)Ui.dialog("Magic behavior");
        // Any magic on the group is enough to make Ungroup ask first.
        edt(() -> magic.growSlider.setValue(40));
        Ui.click(magic, "OK");
        Ui.waitFor("magic dialog to close", 10000, () -> !magic.isShowing());
        click(150, 100);
        menu("Shape/Ungroup");
        assertTrue(answer("No").contains("any magic on it will be lost"));
        assertEquals(2, shapeCount());

        // In an animated movie the question names the time.
        open(timed());
        menu("Edit/Select All");
        // The timed movie has only one bar, so Select All picks a single shape and Group stays
        // disabled.
        assertFalse(enabled("Shape/Group"));
        bar(300, 300, 400);
        // Shift-click at (60,100) adds the timed bar, which spans 50 to 150 at time 0, to the new
        // bar drawn just before.
        click(60, 100, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1);
        menu("Shape/Group");
        menu("Shape/Ungroup");
        assertTrue(answer("Yes").contains("after 00:00:00 will be lost"));
        assertEquals(3, shapeCount());
    }

    @Test
    void isolateSelectsShapesInsideTheGroup() throws Exception
    {
        fresh();
        bar(100, 100, 200);
        bar(100, 200, 200);
        menu("Edit/Select All");
        menu("Shape/Group");
        menu("Shape/Isolate");
        // The editor's flag, the tool toggle and the menu check box must all agree.
        assertTrue(ed.isolateOn && ed.isolateToggle.isSelected() && ed.isolateMenuItem.isSelected());
        click(150, 200);
        // While isolating, a click reaches the path inside the group instead of the group itself.
        assertTrue(ed.document.getSelection().get(0) instanceof PathShape);
        menu("Shape/Isolate");
        assertFalse(ed.isolateOn);
        assertTrue(ed.document.getSelection().get(0) instanceof GroupShape);
    }

    @Test
    void editTextReplacesTheTextAndLeavesAShapeSelected() throws Exception
    {
        fresh();
        JDialog dialog = newShape("dlgTabText");
        // Only installed fonts are offered: each listed name's font is of that family.
        JComboBox fonts = (JComboBox)field(dialog, "fontCombo");
        // new Font falls back to another family when a name is not installed, so an equal family
        // name shows that the listed font is really present.
        for (int i = 0; i < fonts.getItemCount(); i++)
            assertEquals(String.valueOf(fonts.getItemAt(i)), new Font(String.valueOf(fonts.getItemAt(i)), Font.PLAIN, 1).getFamily());
        edt(() -> Ui.find(dialog, JTextArea.class, t -> true).setText("Hello"));
        Ui.click(dialog, "OK");
        // Mode 16 means the text is ready for placing; the drag sets its box.
        Ui.waitFor("text picked", 10000, () -> ed.toolMode == 16);
        drag(100, 100, 300, 180);
        assertTrue(enabled("Shape/Edit Text"));
        menu("Shape/Edit Text");
        // Edit Text reopens the same New Shape dialog with the shape's text filled in.
        Ui.dialog("Insert a new shape");
        assertEquals("Hello", Ui.onEdt(() -> Ui.find(dialog, JTextArea.class, t -> true).getText()));
        edt(() -> Ui.find(dialog, JTextArea.class, t -> true).setText("Bye now"));
        Ui.click(dialog, "OK");
        Ui.waitFor("text dialog to close", 10000, () -> !dialog.isShowing());
        assertEquals("Bye now", ((TextShape)shape(1)).getState().text);
        assertEquals(1, ed.document.getSelection().size());
        assertTrue(enabled("Shape/Magic"));
    }

    @Test
    void magicGrowsTheShapeWhileItIsMovedAndNeedsOneShape() throws Exception
    {
        fresh();
        assertFalse(enabled("Shape/Magic"));
        bar(100, 100, 200);
        menu("Shape/Magic");
        ObjectMagicDialog dialog = (ObjectMagicDialog)Ui.dialog("Magic behavior");
        edt(() -> {
            // The values map as slider divided by 100: 50 gives a scale of 0.5 and 30 gives a
            // rotation of 0.3, as the following checks show.
            dialog.growSlider.setValue(50);
            dialog.rightSlider.setValue(30);
        });
        Ui.click(dialog, "OK");
        Ui.waitFor("magic dialog to close", 10000, () -> !dialog.isShowing());
        assertEquals(0.5, shape(1).getScaleX(), 1e-9);
        assertEquals(0.3, shape(1).getRotation(), 1e-6);
        double before = bounds(1).getWidth();
        record();
        tool(ed.moveTool);
        drag(150, 100, 350, 300);
        // The magic grows the shape during a recorded move, so moving it about 280 diagonally must
        // widen it by more than half.
        assertTrue(bounds(1).getWidth() > before * 1.5, "grows as it moves");
        menu("Movie/Stop");
        // Yes keeps the recording.
        answer("Yes");
    }

    @Test
    void freezeKeepsTheShapeStillFromNow() throws Exception
    {
        open(timed());
        Rectangle2D start = bounds(1);
        // Selects the timed bar, which spans 50 to 150 at time 0.
        click(60, 100);
        menu("Shape/Freeze");
        assertTrue(answer("Yes").contains("Freeze this shape"));
        // After Freeze, seeking to the end must leave the bar where it was when frozen, even
        // though the track moved it.
        edt(() -> ed.document.seek(ed.document.getDuration()));
        assertEquals(start, bounds(1));
    }

    @Test
    void deleteAsksAndRemovesTheSelectedShape() throws Exception
    {
        fresh();
        bar(100, 100, 200);
        assertTrue(enabled("Shape/Delete"));
        menu("Shape/Delete");
        assertTrue(answer("No").contains("Delete this shape?"));
        assertEquals(2, shapeCount());
        menu("Shape/Delete");
        answer("Yes");
        assertEquals(1, shapeCount());
        assertFalse(enabled("Shape/Delete"));
    }

    @Test
    void recordingMovesIntoANewLayerAndStopAsksToKeepIt() throws Exception
    {
        fresh();
        bar(100, 100, 200);
        assertFalse(enabled("Movie/Insert Time"));
        record();
        assertTrue(ed.recordToggle.isSelected());
        tool(ed.moveTool);
        // A 200-pixel recorded move takes time, so the clock is past 0.
        drag(150, 100, 350, 100);
        double moved = ed.document.getCurrentTime();
        assertTrue(moved > 0);
        Component time = (Component)field(ed, "timeButton");
        hold(time, 0);
        // A plain click on Insert Time adds one 40 ms step.
        assertEquals(moved + 40, ed.document.getCurrentTime(), 1e-9);
        hold(time, 500);
        // Held for 500 ms, the button keeps adding steps; at least 6 steps in all are expected.
        assertTrue(ed.document.getCurrentTime() >= moved + 40 * 6, "held Insert Time keeps adding steps");
        menu("Movie/Stop");
        assertTrue(answer("Yes").contains("Save changes?"));
        assertEquals(2, ed.document.getLayers().size());
        double duration = ed.document.getDuration();
        // Stopping with Yes keeps the new layer and leaves the clock at the end of the movie.
        assertEquals(ed.document.getCurrentTime(), duration, 1e-9);
        assertFalse(ed.recordToggle.isSelected());

        // Refused edits leave no layer behind.
        record();
        tool(ed.moveTool);
        Rectangle2D bar = bounds(1);
        // Drags from the bar's centre so the move tool hits it; answering No to Stop must drop
        // this recording, leaving the layer count and duration unchanged.
        drag(bar.getCenterX(), bar.getCenterY(), bar.getCenterX(), bar.getCenterY() + 200);
        menu("Movie/Stop");
        answer("No");
        assertEquals(2, ed.document.getLayers().size());
        assertEquals(duration, ed.document.getDuration(), 1e-9);
    }

    @Test
    void playRunsTheMovieAndStopReturnsToEditing() throws Exception
    {
        open(timed());
        menu("Movie/Play");
        assertTrue(ed.modeState.isPlaying() && ed.playToggle.isSelected());
        Ui.waitFor("time to run", 10000, () -> ed.document.getCurrentTime() > 0);
        // During playback the first menu is disabled, so no editing can start.
        assertFalse(Ui.onEdt(() -> ed.frame.getJMenuBar().getMenu(0).isEnabled()));
        AbstractButton stop = (AbstractButton)field(ed, "stopButton");
        Ui.later(stop::doClick);
        Ui.waitFor("editing again", 10000, () -> ed.modeState.isIdle());
        assertFalse(ed.playToggle.isSelected());
        assertTrue(enabled("File/New"));
    }

    @Test
    void trimDeletesEverythingAfterOrBeforeNow() throws Exception
    {
        open(timed());
        double duration = ed.document.getDuration();
        // The slider seeks. At 60 the clock sits partway, so deleting everything after leaves a
        // shorter movie whose duration equals that time.
        edt(() -> ed.movieSlider.setValue(60));
        double now = ed.document.getCurrentTime();
        menu("Movie/Trim");
        JDialog dialog = Ui.dialog("Trim clip");
        Ui.click(dialog, "Delete everything after");
        Ui.click(dialog, "OK");
        Ui.waitFor("trim dialog to close", 10000, () -> !dialog.isShowing());
        assertEquals(now, ed.document.getDuration(), 1e-9);
        assertTrue(now < duration);

        edt(() -> ed.movieSlider.setValue(50));
        double half = ed.document.getCurrentTime();
        Rectangle2D there = bounds(1);
        menu("Movie/Trim");
        Ui.click(dialog, "Delete everything before");
        Ui.click(dialog, "OK");
        Ui.waitFor("trim dialog to close", 10000, () -> !dialog.isShowing());
        // Deleting before the point at slider 50 removes that much from the start, so the new
        // length is now minus half, and the clock returns to 0.
        assertEquals(now - half, ed.document.getDuration(), 1e-9);
        assertEquals(0.0, ed.document.getCurrentTime());
        // The shape keeps the place it had at the cut point, now shown at time 0.
        assertEquals(there, bounds(1));
        assertTrue(ed.document.isDirty());
    }

    @Test
    void stepButtonsStepOrRepeatWhileHeldAndTheSliderSeeks() throws Exception
    {
        open(timed());
        edt(() -> ed.movieSlider.setValue(50));
        double half = ed.document.getCurrentTime();
        // Slider 50 lands within one 40 ms step of the middle of the movie.
        assertEquals(ed.document.getDuration() / 2, half, 40);
        assertEquals(AppUtil.formatTime(half), ((javax.swing.JLabel)field(ed, "timeLabel")).getText());
        hold(ed.stepNextButton, 0);
        assertEquals(half + 40, ed.document.getCurrentTime(), 1e-9);
        hold(ed.stepNextButton, 600);
        // Held for 600 ms, the next button steps at least 4 times.
        assertTrue(ed.document.getCurrentTime() >= half + 40 * 4, "held next keeps stepping");
        double later = ed.document.getCurrentTime();
        Component prev = (Component)field(ed, "stepPrevButton");
        hold(prev, 0);
        assertEquals(later - 40, ed.document.getCurrentTime(), 1e-9);
        hold(prev, 800);
        // The same holds for the previous button: 800 ms of holding steps back at least 3 times.
        assertTrue(ed.document.getCurrentTime() <= later - 40 * 3, "held previous keeps stepping back");
        // After all the steps, the slider still shows the movie's progress.
        assertEquals(ed.document.getProgress(), ed.movieSlider.getValue());
    }

    @Test
    void newSceneAppendsFromNowOrReplacesTheMovieAtTheStart() throws Exception
    {
        open(timed());
        edt(() -> ed.movieSlider.setValue(50));
        double half = ed.document.getCurrentTime();
        menu("Movie/New Scene");
        JDialog dialog = Ui.dialog("Add a new scene");
        edt(() -> Ui.find(dialog, IconTabBar.class, t -> true).selectTab("dlgTabBlank"));
        // For a new scene the size fields are disabled, because the scene keeps the movie's size.
        assertFalse(((JTextField)field(dialog, "widthField")).isEnabled());
        Ui.click(dialog, "OK");
        Ui.waitFor("scene dialog to close", 10000, () -> !dialog.isShowing());
        // The new scene begins at the current time, cutting the rest, so the duration becomes the
        // time at slider 50 and only the background is showing.
        assertEquals(half, ed.document.getDuration(), 1e-9);
        assertEquals(1, shapeCount());
        assertEquals(3, ed.document.getLayers().size());

        edt(() -> ed.movieSlider.setValue(0));
        // At time 0 the same menu offers a whole new movie instead, which replaces the timed one
        // with a single layer.
        menu("Movie/New Scene");
        Ui.dialog("Create a new movie");
        Ui.click(dialog, "640 x 360");
        Ui.click(dialog, "OK");
        Ui.waitFor("new movie", 10000, () -> ed.document.getHeight() == 360);
        assertEquals(1, ed.document.getLayers().size());
    }

    @Test
    void trackControlAsksForTheTrackSpeedOnlyWhenTicked() throws Exception
    {
        fresh();
        // The ticked state is the default that record relies on.
        assertTrue(ed.trackspeedMenuItem.isSelected());
        menu("Movie/Record");
        JDialog speed = Ui.dialog("Track control");
        JSlider slider = Ui.find(speed, JSlider.class, s -> true);
        edt(() -> slider.setValue(10));
        Ui.click(speed, "OK");
        Ui.waitFor("recording", 10000, () -> ed.modeState.isRecording());
        // Slider 10 gives a 100 ms step.
        assertEquals(100.0, ed.document.getFrameStep(), 1e-9);
        menu("Movie/Stop");
        // The finally block ticks Track control again even when a check fails, so later tests
        // still meet the speed dialog.
        try
        {
            menu("Movie/Track control");
            assertEquals("false", Preferences.getPreference("ui.confirm.trackspeed"));
            menu("Movie/Record");
            Ui.waitFor("recording", 10000, () -> ed.modeState.isRecording());
            // With the box unticked, Record starts without any dialog.
            assertNull(Ui.window(w -> w instanceof JDialog));
            menu("Movie/Stop");
        }
        finally
        {
            menu("Movie/Track control");
        }
        assertEquals("true", Preferences.getPreference("ui.confirm.trackspeed"));
    }

    @Test
    void helpTogglesTooltipsShowsAboutAndOpensItsPagesInABrowser() throws Exception
    {
        // Each click flips the tooltip setting and its preference; the second click restores both
        // to on.
        menu("Help/Show Tooltips");
        assertFalse(ToolTipManager.sharedInstance().isEnabled());
        assertEquals("false", Preferences.getPreference("ui.tooltips.on"));
        menu("Help/Show Tooltips");
        assertTrue(ToolTipManager.sharedInstance().isEnabled());
        assertEquals("true", Preferences.getPreference("ui.tooltips.on"));

        menu("Help/About");
        JDialog about = Ui.dialog("Moviesoup");
        JEditorPane pane = Ui.find(about, JEditorPane.class, p -> true);
        String text = Ui.onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
        assertTrue(text.contains("version 1.0.0.6"));
        Ui.click(about, "OK");
        Ui.waitFor("about to close", 10000, () -> !about.isShowing());

        // Content and Website hand their page to the system browser; where there is none they say so.
        for (String page : new String[] {"Help/Content", "Help/Website"})
        {
            menu(page);
            // Only a JDialog that is open at this point counts as the notice; if none is open, the
            // page was handed on.
            Window notice = Ui.window(w -> w instanceof JDialog);
            if (notice != null)
                assertTrue(answer("OK").contains("Browser not found"));
        }
    }

    @Test
    void pointerSelectsByClickShiftClickAndRectangleAndItsTriangleOpensItsMenu() throws Exception
    {
        fresh();
        bar(100, 100, 200);
        bar(100, 200, 200);
        click(150, 100);
        assertSame(shape(1), ed.document.getSelection().get(0));
        // Shift-click adds the second bar, and a second shift-click removes it again.
        click(150, 200, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1);
        assertEquals(2, ed.document.getSelection().size());
        click(150, 200, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1);
        assertEquals(1, ed.document.getSelection().size());
        click(500, 400);
        // The rectangle from (50,50) to (300,250) encloses both bars, at y 85 to 115 and 185 to
        // 215.
        drag(50, 50, 300, 250);
        assertEquals(2, ed.document.getSelection().size());

        click(500, 400);
        press(ed.pointerTool, true);
        // The popup is found either through the menu selection path or as a showing JPopupMenu in
        // the frame's layered pane.
        JPopupMenu popup = (JPopupMenu)Ui.waitFor("pointer menu", 10000, () -> {
            MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
            return open.length > 0 ? open[0] : Ui.find(ed.frame.getLayeredPane(), JPopupMenu.class, Component::isShowing);
        });
        JMenuItem all = (JMenuItem)popup.getComponent(0);
        assertEquals("Select All", all.getText());
        // The item is clicked and the popup hidden in one posted task; the empty call that follows
        // waits for it to finish.
        Ui.later(() -> {
            all.doClick();
            popup.setVisible(false);
        });
        Ui.onEdt(() -> null);
        assertEquals(2, ed.document.getSelection().size());
        // Choosing from the pointer's menu leaves the pointer tool active.
        assertEquals(0, ed.toolMode);
    }

    @Test
    void zoomToolZoomsAtTheClickAndPanMovesTheCanvas() throws Exception
    {
        fresh();
        menu("View/Original");
        tool(ed.zoomTool);
        assertEquals(1, ed.toolMode);
        click(100, 100);
        assertEquals(1.25f, ed.zoom, 1e-4);
        // A right click zooms back out by the same factor, to 1.
        click(100, 100, 0, MouseEvent.BUTTON3);
        assertEquals(1f, ed.zoom, 1e-4);
        click(100, 100);
        // Two more clicks give 1.25 * 1.25 = 1.5625 before panning.
        click(100, 100);
        tool(ed.panTool);
        int x = ed.canvas.getX(), y = ed.canvas.getY();
        // The pan tool reads the pointer in the holder, so the hand moves 30 left and 20 up there.
        mouse(ed.canvas, MouseEvent.MOUSE_PRESSED, 200, 200, InputEvent.BUTTON1_DOWN_MASK, 1, MouseEvent.BUTTON1);
        for (int i = 1; i <= 10; i++)
        {
            int dx = -3 * i, dy = -2 * i;
            // The canvas moves while it is dragged, and events are relative to it. Subtracting its
            // current position keeps the pointer on the intended path, from the start point to 30
            // left and 20 up in holder terms.
            int cx = ed.canvas.getX(), cy = ed.canvas.getY();
            edt(() -> {
                ed.canvas.dispatchEvent(new MouseEvent(ed.canvas, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                    Math.round(200 * ed.zoom) + x + dx - cx, Math.round(200 * ed.zoom) + y + dy - cy, 0, false, MouseEvent.BUTTON1));
            });
        }
        assertEquals(x - 30, ed.canvas.getX());
        assertEquals(y - 20, ed.canvas.getY());
        menu("View/Fit");
    }

    @Test
    void cameraSlideGrowAndSpinRunWhileHeldAndTheirTriangleSetsTheSpeed() throws Exception
    {
        fresh();
        bar(100, 100, 200);
        // Each row holds the tool, the title of its settings dialog, and the private field that
        // holds its speed object.
        Object[][] tools = {
            {ed.xMoveTool, "Slide settings", "xMoveTracker"},
            {ed.xScaleTool, "Grow settings", "xScaleTracker"},
            {ed.xRotateTool, "Spin settings", "rotateTracker"},
            {ed.cameraTool, "Camera settings", "cameraTracker"}};
        for (Object[] t : tools)
        {
            AbstractButton button = (AbstractButton)t[0];
            Object tracker = field(ed, (String)t[2]);
            press(button, true);
            JDialog dialog = Ui.dialog((String)t[1]);
            Ui.click(dialog, "OK");
            Ui.waitFor(t[1] + " to close", 10000, () -> !dialog.isShowing());
            // OK must install a new speed object, not keep the old one.
            assertNotSame(tracker, field(ed, (String)t[2]), t[1] + " sets a new speed");
            Rectangle2D before = bounds(1);
            // Held on empty background at (400,300), the tool still changes the selected bar.
            hold(400, 300, MouseEvent.BUTTON1, 500);
            assertNotEquals(before, bounds(1), t[1] + " changes the shape while held");
        }
        tool(ed.pointerTool);
        press(ed.xMoveTool, false);
        assertNull(Ui.window(w -> w instanceof JDialog), "a press outside the triangle only picks the tool");
        // A plain press on the slide tool selects mode 4 without a dialog.
        assertEquals(4, ed.toolMode);
    }

    @Test
    void growHeldPartWayThroughTheMovieIsSavedAtTheSizeItReached() throws Exception
    {
        File grown = new File(DIR, "grown.ftc");
        grown.delete();
        open(timed());
        // The grow starts at the middle of the movie.
        edt(() -> ed.movieSlider.setValue(50));
        double now = ed.document.getCurrentTime();
        tool(ed.xScaleTool);
        hold(400, 300, MouseEvent.BUTTON1, 500);
        Rectangle2D held = bounds(1);
        // Saving folds the run of grow steps into one step of the same size.
        menu("File/Save As");
        choose("Save File As", grown);
        Movie movie = load(grown);
        movie.seek(now);
        Rectangle2D saved = ((ShapeBase)movie.getRoot().getChildren().get(1)).getBounds();
        // The reloaded movie, seeked to the same time, must match the held size and centre to
        // within a pixel.
        assertEquals(held.getWidth(), saved.getWidth(), 1);
        assertEquals(held.getCenterX(), saved.getCenterX(), 1);
    }

    @Test
    void moveScaleAndRotateAboutADoubleClickedCentre() throws Exception
    {
        fresh();
        bar(100, 100, 200);
        Rectangle2D start = bounds(1);
        tool(ed.moveTool);
        // The drag starts on the bar's centre at (150,100) and moves it by 100 across and 50 down.
        drag(150, 100, 250, 150);
        // The last few pixels of a drag stay below the move threshold.
        assertEquals(start.getCenterX() + 100, bounds(1).getCenterX(), 25);
        assertEquals(start.getCenterY() + 50, bounds(1).getCenterY(), 15);
        tool(ed.scaleTool);
        Rectangle2D moved = bounds(1);
        // The drag grabs 3 pixels inside the right edge and pulls 100 outward, so the 100-wide bar
        // ends up well over 170.
        drag(moved.getMaxX() - 3, moved.getCenterY(), moved.getMaxX() + 97, moved.getCenterY());
        assertTrue(bounds(1).getWidth() > 170, "pulled wider by about 100");
        tool(ed.rotateTool);
        Rectangle2D wide = bounds(1);
        // The double click sets the rotation centre near the left end. The drag then swings the
        // right end down below it.
        doubleClick(wide.getX() + 5, wide.getCenterY());
        drag(wide.getMaxX() - 5, wide.getCenterY(), wide.getX() + 5, wide.getCenterY() + 180);
        // A quarter turn about the double-clicked left end stands the bar up there.
        assertTrue(bounds(1).getHeight() > bounds(1).getWidth());
        assertEquals(wide.getX() + 5, bounds(1).getCenterX(), 25);
    }

    @Test
    void mirrorTurnAndArrangeActOnTheClickedShape() throws Exception
    {
        fresh();
        bar(100, 100, 300);
        // The short bar lies on top of the long one at 150 to 250. A click at (120,100) hits only
        // the long bar.
        bar(150, 100, 250);
        int id = shape(1).getId();
        tool(ed.turnTool);
        click(120, 100);
        assertTrue(bounds(1).getHeight() > bounds(1).getWidth());
        // Turned about its centre the long bar now stands at x 200, above the short one.
        click(200, 30, 0, MouseEvent.BUTTON3);
        assertTrue(bounds(1).getWidth() > bounds(1).getHeight());
        tool(ed.mirrorTool);
        Rectangle2D before = bounds(1);
        click(120, 100);
        assertEquals(id, ((ShapeBase)ed.document.getSelection().get(0)).getId());
        // Mirroring keeps the centre and the same selected shape.
        assertEquals(before.getCenterX(), bounds(1).getCenterX(), 1);
        tool(ed.zOrderTool);
        click(120, 100);
        // A left click moves the shape to the top of the order, index 2; a right click moves it
        // back to index 1.
        assertEquals(id, shape(2).getId());
        click(120, 100, 0, MouseEvent.BUTTON3);
        assertEquals(id, shape(1).getId());
    }

    @Test
    void shapeEditMovesAndRemovesNodesAndAddAndSubtractCombinePaths() throws Exception
    {
        fresh();
        // Shape edit is disabled until there is a shape.
        assertFalse(ed.shapeEditTool.isEnabled());
        bar(100, 200, 400);
        assertTrue(ed.shapeEditTool.isEnabled());
        tool(ed.shapeEditTool);
        Rectangle2D before = bounds(1);
        // The bar's top-left corner is a node: drag it up, then right-click it away.
        drag(before.getX(), before.getY(), before.getX(), before.getY() - 60);
        // The drag moves only that corner node, so the top edge rises by 60.
        assertEquals(before.getY() - 60, bounds(1).getY(), 1);
        click(before.getX(), before.getY() - 60, 0, MouseEvent.BUTTON3);
        assertEquals(before.getY(), bounds(1).getY(), 1);

        press(ed.shapeAddTool, false);
        JDialog add = Ui.dialog("Add a shape");
        edt(() -> Ui.find(add, IconTabBar.class, t -> true).selectTab("dlgTabDraw"));
        Ui.click(add, "OK");
        // After the dialog the editor is in add mode, 14. The vertical stroke from y 100 to 350
        // joins the bar and lifts its top to about 100.
        Ui.waitFor("add tool", 10000, () -> ed.toolMode == 14);
        drag(250, 100, 250, 350);
        assertEquals(100, bounds(1).getY(), 20);

        press(ed.shapeSubTool, false);
        JDialog sub = Ui.dialog("Subtract a shape");
        edt(() -> {
            Ui.find(sub, IconTabBar.class, t -> true).selectTab("dlgTabDraw");
            // The visible slider is set to 40 before OK; mode 15 is the subtract mode.
            Ui.find(sub, JSlider.class, Component::isShowing).setValue(40);
        });
        Ui.click(sub, "OK");
        Ui.waitFor("subtract tool", 10000, () -> ed.toolMode == 15);
        Rectangle2D cross = bounds(1);
        drag(80, 200, 200, 200);
        // The stroke from x 80 to 200 at y 200 cuts across the left part of the cross, moving its
        // left edge more than 50 to the right.
        assertTrue(bounds(1).getX() > cross.getX() + 50, "the left end is cut away");
    }

    @Test
    void shapeEditClickOnALineAddsANodeThatAMoveKeeps() throws Exception
    {
        fresh();
        bar(100, 200, 400);
        tool(ed.shapeEditTool);
        // Clicking on the top edge at x 170 adds a node there.
        click(170, bounds(1).getY());
        tool(ed.moveTool);
        // The move tool shifts the whole bar down by 100, and the added node goes with it.
        drag(250, 200, 250, 300);
        Rectangle2D moved = bounds(1);
        tool(ed.shapeEditTool);
        drag(170, moved.getY(), 170, moved.getY() - 60);
        // The added node rises alone, so the bar's top-left corner stays where it was.
        assertTrue(bounds(1).getY() < moved.getY() - 40, "the node is pulled up");
        // Nothing is hit just above the left end, so the corner stayed low.
        assertNull(shape(1).hitTest(moved.getX() + 3, moved.getY() - 30));
    }

    @Test
    void newShapeInsertsLibraryShapeStrokeTextPictureAndClip() throws Exception
    {
        File clip = new File(DIR, "twobars.ftc");
        Movie bars = timed();
        bars.setFilePath(clip.getPath());
        bars.save();
        File blank = new File(DIR, "blank.ftc");
        Movie empty = new Movie(100, 100);
        empty.setFilePath(blank.getPath());
        empty.save();
        fresh();
        // The file tab is used twice: once with the timed clip, which adds a group, and once with
        // the background-only clip, which adds nothing.
        String[] tabs = {"dlgTabShape", "dlgTabLibrary", "dlgTabDraw", "dlgTabText", "dlgTabImage", "dlgTabFile", "dlgTabFile"};
        Class[] made = {ImageShape.class, ImageShape.class, PathShape.class, TextShape.class, ImageShape.class, GroupShape.class, null};
        for (int i = 0; i < tabs.length; i++)
        {
            JDialog dialog = newShape(tabs[i]);
            if (i < 2)
                pickFirst(dialog);
            // Passes 4, 5 and 6 pick the picture, the timed clip and the blank movie; the first
            // passes do not use this value.
            File file = i == 4 ? picture : i == 5 ? clip : blank;
            if (i == 3)
                edt(() -> Ui.find(dialog, JTextArea.class, t -> true).setText("Hi"));
            if (i >= 4)
                edt(() -> {
                    JFileChooser chooser = Ui.find(dialog, JFileChooser.class, Component::isShowing);
                    chooser.setCurrentDirectory(DIR.getAbsoluteFile());
                    chooser.setSelectedFile(file.getAbsoluteFile());
                });
            Ui.click(dialog, "OK");
            Ui.waitFor(tabs[i] + " picked", 10000, () -> !dialog.isShowing());
            assertEquals(16, ed.toolMode);
            int count = shapeCount();
            // Each pass draws a 70 by 80 box, 80 further right than the last, so the new shapes do
            // not overlap.
            drag(20 + 80 * i, 300, 90 + 80 * i, 380);
            if (made[i] == null)
            {
                assertEquals(count, shapeCount(), "a clip of only a background adds nothing");
                continue;
            }
            assertEquals(count + 1, shapeCount());
            assertTrue(made[i].isInstance(shape(count)), tabs[i]);
            assertEquals(20 + 80 * i, bounds(count).getX(), 25);
            // Only the pen stays on; the others hand back the pointer.
            assertEquals(i == 2 ? 16 : 0, ed.toolMode);
        }
        // A fresh movie has one layer, so the second layer here comes with the inserted timed
        // clip.
        assertEquals(2, ed.document.getLayers().size());
    }

    @Test
    void aNewShapeAsDarkAsWhatIsBelowItIsReportedEvenBesideAGroup() throws Exception
    {
        fresh();
        bar(100, 100, 200);
        bar(100, 200, 200);
        menu("Edit/Select All");
        menu("Shape/Group");
        // A black pen matches the background, which the pipette test reads as black.
        edt(() -> ed.penColor = Color.black);
        edt(() -> {
            ed.pickedValue = new BasicStroke(30f);
            ed.toolMode = 16;
        });
        // The warning must appear even though a group sits beside the new stroke, and the stroke
        // is added anyway.
        drag(300, 350, 500, 350);
        assertTrue(answer("OK").contains("similar color as background"));
        assertEquals(3, shapeCount());
    }

    @Test
    void colourSlidersMoveTheirLinkedChannelsTogether() throws Exception
    {
        fresh();
        bar(100, 100, 200);
        edt(() -> ed.tabs.selectTab("Color"));
        slide(ed.greenSlider, 100);
        // The red bar keeps red 255; the green slider sets green alone to 100.
        assertEquals(new Color(255, 100, 0), ((ColoredShape)shape(1)).getColor());
        assertTrue(enabled("Edit/Undo"));
        edt(() -> {
            ed.redToggle.doClick();
            ed.blueToggle.doClick();
        });
        // The mask lists the linked channel indices, red as 0 and blue as 2.
        assertEquals("{0, 2}", ed.channelMask.toString());
        slide(ed.redSlider, 205);
        assertEquals(new Color(205, 100, 0), ((ColoredShape)shape(1)).getColor());
        slide(ed.alphaSlider, 55);
        assertEquals(200, ((ColoredShape)shape(1)).getColor().getAlpha());
        // Switching one of two linked channels off drops the other as well.
        edt(() -> ed.blueToggle.doClick());
        assertTrue(ed.channelMask.isEmpty());
        assertFalse(ed.redToggle.isSelected());
        menu("Edit/Undo");
        assertEquals(255, ((ColoredShape)shape(1)).getColor().getAlpha());
    }

    /** A slider moved by hand: pressed, set, released. */
    void slide(JSlider slider, int value) throws Exception
    {
        // setValueIsAdjusting brackets the change as a hand drag does, so listeners that wait for
        // the end of an adjustment fire too.
        edt(() -> {
            slider.setValueIsAdjusting(true);
            slider.setValue(value);
            slider.setValueIsAdjusting(false);
        });
    }

    @Test
    void colourTablePicksThePenThatFillsAndThePipetteTakesAShapesColour() throws Exception
    {
        fresh();
        bar(100, 100, 200);
        ColorPickerPanel table = Ui.find(ed.frame.getContentPane(), ColorPickerPanel.class, c -> true);
        edt(() -> ed.tabs.selectTab("Color"));
        // A click on the swatch opens the table in the glass pane overlay.
        mouse(table, MouseEvent.MOUSE_CLICKED, 5, 5, 0, 1, MouseEvent.BUTTON1);
        Component overlay = ed.frame.getGlassPane();
        assertTrue(overlay instanceof PreviewOverlay && overlay.isShowing());
        // The table hangs left of and above the swatch; hover a point in it, then click.
        java.awt.Point at = Ui.onEdt(() -> javax.swing.SwingUtilities.convertPoint(table, 3 - 192 + 20, 6 - 96 + 40, overlay));
        mouse(overlay, MouseEvent.MOUSE_MOVED, at.x, at.y, 0, 0, MouseEvent.NOBUTTON);
        mouse(overlay, MouseEvent.MOUSE_CLICKED, at.x, at.y, 0, 1, MouseEvent.BUTTON1);
        Color picked = new Color(table.colorTableImage.getRGB(20, 40), true);
        assertEquals(picked, ed.penColor);
        assertTrue(ed.fillTool.isSelected());
        // Picking a colour selects the fill tool, mode 18, so the next click fills the bar.
        assertEquals(18, ed.toolMode);
        click(150, 100);
        assertEquals(picked, ((ColoredShape)shape(1)).getColor());

        tool(ed.pipetteTool);
        // The pipette takes black from the empty background and then the bar's picked colour,
        // updating both the pen and the table.
        click(500, 400);
        assertEquals(Color.black, ed.penColor);
        click(150, 100);
        assertEquals(picked, ed.penColor);
        assertEquals(picked, table.getColor());
    }

    @Test
    void toolTrianglesAreDrawnWhereTheTooltipAsksToClickThem() throws Exception
    {
        // The tools checked here are the ones whose triangle the other tests press, plus the move
        // tool.
        for (AbstractButton b : new AbstractButton[] {ed.pointerTool, ed.zoomTool, ed.cameraTool, ed.xMoveTool, ed.xScaleTool, ed.xRotateTool, ed.moveTool})
        {
            BufferedImage image = Ui.onEdt(() -> {
                BufferedImage i = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_RGB);
                b.paint(i.getGraphics());
                return i;
            });
            // The pixel near the top-right corner is dark only where a triangle is drawn. Its
            // colour must equal the button's foreground exactly when the tooltip mentions a
            // triangle.
            boolean dark = (image.getRGB(image.getWidth() - 2, 1) & 0xFFFFFF) == (b.getForeground().getRGB() & 0xFFFFFF);
            assertEquals(b.getToolTipText().contains("triangle"), dark, b.getToolTipText());
        }
    }
}
