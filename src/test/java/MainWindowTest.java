/*
 * Drives the simple editor through its Swing interface, using one shared window started once in
 * @BeforeAll. start() uses the program's own Movie API to build two files: shapes.ftc with two
 * overlapping bars, and timed.ftc, which adds a recorded layer. It then launches -sedit on a
 * background thread and takes the MainWindow out of a window listener by reflection. Each helper
 * posts synthetic mouse events, menu clicks or slider moves on the event dispatch thread and reads
 * the result back from the movie's root children, its selection or the window's fields. The window
 * and movie are shared, so most tests begin by loading their start file again rather than relying
 * on what an earlier test left.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The simple editor (-sedit): one window, started once, driven through its menus, tools and sliders. */
class MainWindowTest
{
    /**
     * Every file the tests write lives under this folder in the build directory.
     */
    static final File DIR = new File("target", "mainwindow");
    /**
     * Set once by start(); every helper reaches the editor's frame, canvas, tools and movie
     * through it.
     */
    static MainWindow w;
    /**
     * shapes.ftc holds only the two bars; timed.ftc holds the same bars plus a recorded layer of
     * 25 steps.
     */
    static File shapes, timed;

    @BeforeAll
    static void start() throws Exception
    {
        new File(System.getProperty("user.home")).mkdirs();
        DIR.mkdirs();
        // A red bar under an overlapping blue bar, both made with the program's own freehand pen.
        Movie movie = new Movie(320, 240);
        movie.seek(0.0);
        movie.resetEdit();
        // With a 40 px pen the red bar spans x 40 to 130 and y 40 to 80, and the blue one x 100 to
        // 260 and y 55 to 95. A click at (60,60) therefore hits only red, and one at (200,75) hits
        // only blue.
        stroke(movie, Color.red, 40, 60, 130);
        stroke(movie, Color.blue, 100, 75, 260);
        movie.commit();
        shapes = save(movie, "shapes.ftc");
        // The same with a second layer of 25 recorded 40 ms steps.
        movie.startRecording(40.0);
        for (int i = 0; i < 25; i++)
            movie.addSpace();
        movie.stopRecording();
        timed = save(movie, "timed.ftc");
        // main runs on its own thread, because the activation dialog must be answered from here by
        // continueEvaluating.
        new Thread(() -> Moviesoup.main(new String[] {"-sedit", shapes.getPath()})).start();
        Ui.continueEvaluating();
        JFrame frame = (JFrame)Ui.waitFor("simple editor", 10000, () -> Ui.window(f -> f instanceof JFrame));
        // The frame has no direct link to its MainWindow; it is taken from the owner field of the
        // listener the editor installs.
        for (WindowListener l : frame.getWindowListeners())
            if (l instanceof ViewerWindowListener)
                w = (MainWindow)field(l, "owner");
        // The window refits the movie once, a second after the activation dialog: let that pass first.
        Thread.sleep(1500);
    }

    static void stroke(Movie movie, Color color, double x0, double y, double x1)
    {
        // Butt caps keep the bar ends exactly at x0 and x1 instead of reaching half a pen width
        // past them.
        BasicStroke pen = new BasicStroke(40f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        // A zero-length first segment at the start point, then 10 px steps up to x1: for x0 40 and
        // x1 130 that is nine segments, 40 to 50 through 120 to 130.
        movie.drawFreehand(x0, y, x0, y, pen, color);
        for (double x = x0; x < x1; x += 10)
            movie.drawFreehand(x, y, x + 10, y, pen, color);
        movie.finishFreehand(pen);
    }

    static File save(Movie movie, String name) throws Exception
    {
        File file = new File(DIR, name);
        // save() writes to the movie's file path, so the path is set first.
        movie.setFilePath(file.getPath());
        movie.save();
        return file;
    }

    static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField searches only the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Opens the file as the recent-files list does. */
    static void load(File file) throws Exception
    {
        // The lambda returns null because onEdt hands back a result.
        Ui.onEdt(() -> {
            w.loadFile(file.getPath());
            return null;
        });
    }

    /** Clicks the menu item, e.g. "Shape/Group", and lets it run (a modal dialog it opens keeps the queue going). */
    static void menu(String path) throws Exception
    {
        JMenuItem item = item(path);
        // Posting the click with later, instead of clicking inside onEdt, keeps a modal dialog it
        // opens from blocking the test thread. The empty onEdt call that follows returns only
        // after the queue has reached it.
        Ui.later(item::doClick);
        Ui.onEdt(() -> null);
    }

    static JMenuItem item(String path) throws Exception
    {
        // Only the first two parts are used. The top menu must match exactly, while the item is
        // the first whose text starts with the second part, so an earlier item with a longer name
        // beginning the same way would be picked instead.
        String[] names = path.split("/");
        return Ui.onEdt(() -> {
            for (int i = 0; i < w.frame.getJMenuBar().getMenuCount(); i++)
            {
                JMenu m = w.frame.getJMenuBar().getMenu(i);
                if (m.getText().equals(names[0]))
                    for (Component c : m.getMenuComponents())
                        if (c instanceof JMenuItem && ((JMenuItem)c).getText().startsWith(names[1]))
                            return (JMenuItem)c;
            }
            throw new AssertionError("no menu item " + path);
        });
    }

    /** Answers the program's question box with the button. */
    static void answer(String button) throws Exception
    {
        JDialog box = Ui.dialog("Moviesoup");
        Ui.click(box, button);
        // Waiting for the box to close makes sure its handler has run before the test checks the
        // movie.
        Ui.waitFor("question to close", 10000, () -> !box.isShowing());
    }

    static void mouse(Component target, int id, double x, double y, int modifiers, int clicks) throws Exception
    {
        // Canvas pixels are movie coordinates times the zoom, so at 1.25 the movie point (60,60)
        // is sent as (75,75); other components take raw pixels.
        float zoom = target == w.canvas ? w.zoom : 1f;
        Ui.onEdt(() -> {
            target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers,
                Math.round((float)x * zoom), Math.round((float)y * zoom), clicks, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    static void click(double x, double y, int modifiers) throws Exception
    {
        // Only pressed and released are sent, with a click count of 1; no MOUSE_CLICKED event
        // follows.
        mouse(w.canvas, MouseEvent.MOUSE_PRESSED, x, y, modifiers, 1);
        mouse(w.canvas, MouseEvent.MOUSE_RELEASED, x, y, modifiers, 1);
    }

    /** Presses at the first point, drags through the others in small steps as a hand does, releases at the last. */
    static void drag(double... points) throws Exception
    {
        // Points come in x,y pairs, at least one pair. Each leg is split into 15 dragged events,
        // so drag(200,75,230,95) moves 2 px in x per event and ends exactly on (230,95). Press and
        // release carry no modifiers, while the drags carry BUTTON1_DOWN_MASK.
        mouse(w.canvas, MouseEvent.MOUSE_PRESSED, points[0], points[1], 0, 1);
        for (int i = 2; i < points.length; i += 2)
            for (int step = 1; step <= 15; step++)
                mouse(w.canvas, MouseEvent.MOUSE_DRAGGED, points[i - 2] + (points[i] - points[i - 2]) * step / 15,
                    points[i - 1] + (points[i + 1] - points[i - 1]) * step / 15, MouseEvent.BUTTON1_DOWN_MASK, 0);
        mouse(w.canvas, MouseEvent.MOUSE_RELEASED, points[points.length - 2], points[points.length - 1], 0, 1);
    }

    /** A slider moved by hand: pressed, set, released. */
    static void slide(JSlider slider, int value) throws Exception
    {
        Ui.onEdt(() -> {
            // Setting adjusting true and then false sends a final change event whose
            // getValueIsAdjusting is false, as a released slider does.
            slider.setValueIsAdjusting(true);
            slider.setValue(value);
            slider.setValueIsAdjusting(false);
            return null;
        });
    }

    static int shapeCount()
    {
        // The root's children include the shape at index 0 that the tests treat as the background,
        // so shapes.ftc counts 3.
        return w.movie.getRoot().getChildren().size();
    }

    static ShapeBase shape(int index)
    {
        return (ShapeBase)w.movie.getRoot().getChildren().get(index);
    }

    static Rectangle2D bounds(int index)
    {
        return shape(index).getBounds();
    }

    @Test
    void editsShapesFromTheMenusAndSavesThem() throws Exception
    {
        load(shapes);
        assertEquals(3, shapeCount());
        menu("Edit/Select All");
        // Select All takes only the two bars, not the child at index 0.
        assertEquals(2, w.movie.getSelection().size());
        menu("Shape/Group");
        assertEquals(2, shapeCount());
        assertTrue(shape(1) instanceof GroupShape);
        menu("Shape/Ungroup");
        assertEquals(3, shapeCount());
        menu("Edit/Copy");
        // Paste adds copies of both copied bars, taking the count from 3 to 5; the following
        // Delete asks and then removes the pasted pair.
        menu("Edit/Paste");
        assertEquals(5, shapeCount());
        menu("Shape/Delete");
        answer("Yes");
        assertEquals(3, shapeCount());
        menu("Edit/Undo");
        assertEquals(5, shapeCount());
        menu("Edit/Redo");
        assertEquals(3, shapeCount());
        // Selects only the red bar, since the blue bar starts at x 100.
        click(60, 60, 0);
        menu("Edit/Cut");
        answer("Yes");
        assertEquals(2, shapeCount());
        menu("Edit/Paste");
        assertEquals(3, shapeCount());

        File saved = new File(DIR, "edited.ftc");
        // Removed first, so the read below proves that this save wrote the file.
        saved.delete();
        menu("File/Save As");
        JDialog dialog = Ui.dialog("Save File As");
        JFileChooser chooser = Ui.find(dialog, JFileChooser.class, c -> true);
        Ui.later(() -> {
            // Given without an extension; the title check and the file read show that ".ftc" is
            // added.
            chooser.setSelectedFile(new File(DIR, "edited"));
            chooser.approveSelection();
        });
        // The save runs after the chooser closes, so the test polls the title instead of checking
        // at once.
        Ui.waitFor("title with the saved name", 10000, () -> w.frame.getTitle().contains("edited.ftc"));
        Movie back = new Movie(saved.getPath());
        back.seek(0.0);
        assertEquals(3, back.getRoot().getChildren().size());
        // Menu 0 is File; the saved name appears there as the first recent-files entry.
        assertTrue(Ui.onEdt(() -> Ui.find(w.frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class,
            i -> "1 edited.ftc".equals(i.getText())) != null));
    }

    @Test
    void pointerSelectsByClickShiftClickRectangleAndItsTriangleMenu() throws Exception
    {
        load(shapes);
        click(60, 60, 0);
        assertEquals(shape(1), w.movie.getSelection().get(0));
        click(200, 75, MouseEvent.SHIFT_DOWN_MASK);
        assertEquals(2, w.movie.getSelection().size());
        // (300,200) lies outside both bars, so the click selects shape 0.
        click(300, 200, 0);
        assertEquals(shape(0), w.movie.getSelection().get(0));
        // The rubber band from (10,10) to (300,120) encloses both bars (x 40 to 260, y 40 to 95)
        // but not the whole of shape 0.
        drag(10, 10, 150, 60, 300, 120);
        assertEquals(2, w.movie.getSelection().size());
        // A press in the pointer's top-right triangle opens its Select All / Invert Selection menu.
        int right = w.pointerTool.getWidth() - 1;
        mouse(w.pointerTool, MouseEvent.MOUSE_PRESSED, right, 1, 0, 1);
        mouse(w.pointerTool, MouseEvent.MOUSE_RELEASED, right, 1, 0, 1);
        // The opened popup is the first element of the menu selection path.
        JPopupMenu popup = (JPopupMenu)Ui.waitFor("pointer menu", 10000, () -> {
            MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
            return open.length > 0 ? open[0] : null;
        });
        Ui.onEdt(() -> {
            Ui.find(popup, JMenuItem.class, i -> i.getText().equals("Invert Selection")).doClick();
            return null;
        });
        // Inverting a selection of both bars leaves only shape 0 selected.
        assertEquals(1, w.movie.getSelection().size());
        assertEquals(shape(0), w.movie.getSelection().get(0));
    }

    @Test
    void arrangeToFrontAndBackMoveTheShapeOneStepAndKeepTheBackgroundLast() throws Exception
    {
        load(shapes);
        // Blue, drawn last, sits at index 2.
        click(200, 75, 0);
        ShapeBase blue = shape(2);
        menu("Shape/Arrange to Back");
        assertEquals(blue, shape(1));
        // A second step back leaves blue at index 1: it never moves below the shape at index 0.
        menu("Shape/Arrange to Back");
        assertEquals(blue, shape(1));
        menu("Shape/Arrange to Front");
        assertEquals(blue, shape(2));
    }

    @Test
    void toolsMoveScaleTurnAndRotateAboutADoubleClickedCentre() throws Exception
    {
        load(shapes);
        click(200, 75, 0);
        Rectangle2D before = bounds(2);
        Ui.onEdt(() -> {
            w.moveTool.doClick();
            return null;
        });
        // A 30 by 20 px drag; the checks allow 3 px for rounding of the dragged steps.
        drag(200, 75, 230, 95);
        assertEquals(before.getX() + 30, bounds(2).getX(), 3);
        assertEquals(before.getY() + 20, bounds(2).getY(), 3);
        Ui.onEdt(() -> {
            w.scaleTool.doClick();
            return null;
        });
        before = bounds(2);
        // After the move the blue bar ends near x 290, so this drag from its lower right grows its
        // width by the drag's 30 px in x.
        drag(270, 100, 300, 120);
        assertEquals(before.getWidth() + 30, bounds(2).getWidth(), 3);
        before = bounds(2);
        menu("Shape/Turn Right");
        // A quarter turn swaps the bounds, so the new width equals the old height.
        assertEquals(before.getHeight(), bounds(2).getWidth(), 0.5);
        menu("Shape/Turn Left");
        // A double-click sets the centre: a quarter turn about the bar's right end leaves it standing there.
        load(shapes);
        Ui.onEdt(() -> {
            w.rotateTool.doClick();
            return null;
        });
        // About 10 px inside the blue bar's right end, the point about which it will turn.
        double end = bounds(2).getMaxX() - 10;
        click(end, 75, 0);
        // A press and release with a click count of 2 is the double-click that sets the rotation
        // centre.
        mouse(w.canvas, MouseEvent.MOUSE_PRESSED, end, 75, 0, 2);
        mouse(w.canvas, MouseEvent.MOUSE_RELEASED, end, 75, 0, 2);
        // Seen from the centre, the drag starts 100 px to the left, passes a point 71 px left and
        // 71 px up (45 degrees) and ends 100 px straight up: a quarter turn.
        drag(end - 100, 75, end - 71, 4, end, -25);
        Rectangle2D turned = bounds(2);
        assertTrue(turned.getHeight() > turned.getWidth());
        assertEquals(end, turned.getCenterX(), 5);
    }

    @Test
    void slidersColourTablePipetteAndFillColourTheShapes() throws Exception
    {
        load(shapes);
        click(60, 60, 0);
        ColoredShape red = (ColoredShape)shape(1);
        // Only the selected red bar takes the slider colour.
        slide(w.colorSliderR, 155);
        slide(w.colorSliderA, 100);
        assertEquals(new Color(155, 0, 0, 155), red.getColor());
        // The colour table: a click opens it over the window, a move picks, a click takes the colour and the fill tool.
        ColorPickerPanel table = (ColorPickerPanel)field(w, "colorTable");
        // The first click on the table opens it over the window, in the glass pane.
        mouse(table, MouseEvent.MOUSE_CLICKED, 5, 5, 0, 1);
        Component overlay = w.frame.getRootPane().getGlassPane();
        // A point 20 px above and left of the table's corner, turned into glass-pane coordinates,
        // lies outside the table's own bounds.
        Point p = SwingUtilities.convertPoint(table, -20, -20, overlay);
        mouse(overlay, MouseEvent.MOUSE_MOVED, p.x, p.y, 0, 0);
        mouse(overlay, MouseEvent.MOUSE_CLICKED, p.x, p.y, 0, 1);
        Color picked = table.getColor();
        // Taking a colour from the table also sets the base colour, switches to mode 6 and selects
        // the fill tool.
        assertEquals(picked, w.baseColor);
        assertEquals(6, w.mode);
        assertTrue(w.fillTool.isSelected());
        click(200, 75, 0);
        // The fill click gives the blue bar the picked colour.
        assertEquals(picked, ((ColoredShape)shape(2)).getColor());
        Ui.onEdt(() -> {
            w.pipetteTool.doClick();
            return null;
        });
        click(60, 60, 0);
        // The pipette copies the clicked bar's colour into both the base colour and the table.
        assertEquals(red.getColor(), w.baseColor);
        assertEquals(red.getColor(), table.getColor());
    }

    @Test
    void recordedTimeIsSoughtByTheSliderInPercentAndByTheStepButtons() throws Exception
    {
        load(shapes);
        menu("Movie/Record");
        for (int i = 0; i < 25; i++)
            menu("Movie/Insert Time");
        menu("Movie/Stop");
        // Recording added a second layer to the bars' layer.
        assertEquals(2, w.movie.getLayers().size());
        double length = w.movie.getDuration();
        assertTrue(length >= 1000.0);
        // The slider is a percentage of the movie, sought to the frame.
        slide(w.thumbnailSlider, 50);
        double half = w.movie.getCurrentTime();
        // 50 on the slider lands within one 40 ms step of half the length.
        assertEquals(length / 2, half, 40.0);
        assertEquals(AppUtil.formatTime(half), ((JLabel)field(w, "statusText")).getText());
        mouse(w.stepNextButton, MouseEvent.MOUSE_PRESSED, 2, 2, 0, 1);
        mouse(w.stepNextButton, MouseEvent.MOUSE_RELEASED, 2, 2, 0, 1);
        // The step button moves exactly one 40 ms step, and the slider follows the new progress.
        assertEquals(half + 40.0, w.movie.getCurrentTime());
        assertEquals(w.movie.getProgress(), w.thumbnailSlider.getValue());
    }

    @Test
    void trimMarksTheMovieChangedSoOpenAsksToSaveIt() throws Exception
    {
        load(timed);
        slide(w.thumbnailSlider, 40);
        double now = w.movie.getCurrentTime();
        // A freshly loaded file starts unchanged.
        assertFalse(w.movie.isDirty());
        menu("Movie/Trim");
        Ui.click(Ui.dialog("Trim clip"), "OK");
        // Trim cuts the movie at the current time, so its length becomes the time sought at 40%.
        Ui.waitFor("trim", 10000, () -> w.movie.getDuration() == now);
        assertTrue(w.movie.isDirty());
        menu("File/Open");
        answer("Cancel");
        // Cancel on the save question stops Open and leaves the trimmed movie in place.
        assertEquals(now, w.movie.getDuration());
        // Exit asks too: Cancel, the question's close box, and Yes whose Save dialog is cancelled keep the window and the movie.
        menu("File/Exit");
        answer("Cancel");
        menu("File/Exit");
        Ui.closeBox("Moviesoup");
        Ui.onEdt(() -> {
            // Without a file URL, answering Yes opens the Save File As chooser, which the loop
            // below cancels.
            w.movie.setFileUrl(null);
            return null;
        });
        for (String item : new String[] {"File/Exit", "File/Open"})
        {
            menu(item);
            answer("Yes");
            Ui.cancelChooser("Save File As");
            // Cancelling the chooser must leave no dialog open and neither exit nor replace the
            // movie.
            assertNull(Ui.window(d -> d instanceof JDialog), item);
        }
        assertTrue(w.frame.isShowing());
        assertEquals(now, w.movie.getDuration());
    }

    @Test
    void newShapeToolPlacesTheLibraryPickWhereItIsDragged() throws Exception
    {
        load(shapes);
        // Posted with later because the shape dialog is modal.
        Ui.later(w.newShapeTool::doClick);
        Ui.click(Ui.dialog("Insert a new shape"), "OK");
        // Mode 1 is set once a library shape has been picked.
        Ui.waitFor("shape picked", 10000, () -> w.mode == 1);
        drag(20, 150, 50, 180, 80, 210);
        assertEquals(4, shapeCount());
        Rectangle2D placed = bounds(3);
        // The drag runs from (20,150) to (80,210), so the placed shape must lie in that 60 px
        // square, with 1 px spare on each side.
        assertTrue(new Rectangle2D.Double(19, 149, 62, 62).contains(placed), placed.toString());
        assertTrue(placed.getWidth() > 20);
        // After placing, the editor switches to mode 2 with the move tool selected.
        assertEquals(2, w.mode);
        assertTrue(w.moveTool.isSelected());
    }

    @Test
    void viewZoomsInStepsFitsAndReturnsToOriginalSize() throws Exception
    {
        load(shapes);
        menu("View/Zoom In");
        // One zoom step is 25%, and the title shows the movie size and the percentage.
        assertEquals(1.25f, w.zoom);
        assertTrue(w.frame.getTitle().endsWith("[320x240 at 125%]"));
        menu("View/Zoom Out");
        assertEquals(1f, w.zoom, 1e-6);
        menu("View/Fit to window");
        // Fit takes the smaller ratio: a holder of 800x480 gives min(2.5, 2.0) = 2.0.
        assertEquals(Math.min(w.canvasHolder.getWidth() / 320f, w.canvasHolder.getHeight() / 240f), w.zoom, 1e-6);
        menu("View/Original size");
        assertEquals(1f, w.zoom);
    }

    @Test
    void showTooltipsFollowsItsCheckBoxAndIsRemembered() throws Exception
    {
        boolean on = ToolTipManager.sharedInstance().isEnabled();
        menu("Help/Show Tooltips");
        assertEquals(!on, ToolTipManager.sharedInstance().isEnabled());
        assertEquals(Boolean.toString(!on), Preferences.getPreference("ui.tooltips.on"));
        // The second click restores the shared tooltip setting for the tests that follow.
        menu("Help/Show Tooltips");
        assertEquals(on, ToolTipManager.sharedInstance().isEnabled());
    }

    @Test
    void clickingALinkedShapeWhilePlayingRestartsItsSound() throws Exception
    {
        // A 10 s tone as a track from 0 s, linked (kind 2) to the red bar, id 1.
        File wav = new File(DIR, "tone.wav");
        // 160000 bytes are 80000 16-bit samples, which is 10 s at 8000 Hz.
        byte[] pcm = new byte[160000];
        for (int i = 0; i < pcm.length; i += 2)
            pcm[i + 1] = (byte)(40 * Math.sin(i * 0.17));
        AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
        // Length is given in frames, and each mono 16-bit frame is 2 bytes.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
            AudioFileFormat.Type.WAVE, wav);
        Movie movie = new Movie(shapes.getPath());
        movie.seek(0.0);
        movie.resetEdit();
        movie.getTracks().put(new AudioClipPlayer(wav));
        movie.addTrack("tone.wav", 1, 0.0, 10000.0);
        Ui.linkSound(movie, 1, "tone", "tone.wav");
        load(save(movie, "linked.ftc"));

        AtomicInteger starts = new AtomicInteger();
        // Counts events with ID 1, which this test takes as the track starting.
        w.movie.getTracks().findTrack("tone.wav").setActionListener(e -> {
            if (e.getID() == 1)
                starts.incrementAndGet();
        });
        menu("Movie/Play");
        try
        {
            Ui.waitFor("sound to start", 10000, () -> starts.get() == 1);
            mouse(w.canvas, MouseEvent.MOUSE_MOVED, 60, 60, 0, 0);
            // Hovering over the linked bar while playing shows the cursor named ActionSound.
            assertEquals("ActionSound", w.canvas.getCursor().getName());
            click(60, 60, 0);
            Ui.waitFor("sound to start again", 10000, () -> starts.get() == 2);
            // The blue bar has no link, so after 300 ms the count must still be 2.
            click(200, 75, 0);
            Thread.sleep(300);
            assertEquals(2, starts.get());
        }
        finally
        {
            // Stopped in finally so that later tests never run during playback.
            menu("Movie/Stop");
            w.movie.stopTracks();
        }
        // After Stop the editor has left its play mode.
        assertNotEquals("modPlay", ((ModeState)field(w, "modeState")).getModeName());
        // Playing turned the shape actions off; stopping turns them back on.
        for (String action : new String[] {"Mirror", "Flip", "Turn Right", "Turn Left", "Arrange to Front", "Arrange to Back"})
            assertTrue(item("Shape/" + action).isEnabled(), action);
    }
}
