/*
 * Drives the editor's File menu through Swing, the way a user would, and reads back what each
 * export or print writes. openEditor builds one movie, saves it and launches one editor frame,
 * which the tests share, except the last two, which open frames of their own. Each test finds a
 * menu item by its localized text, clicks it and waits for the dialog. It then fills the dialog's
 * text fields in screen order, answers any file chooser and presses OK. Results are checked with
 * ImageIO, a GIF metadata tree, a walk over QuickTime boxes, or pdftoppm for the printed page.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The editors' File menu exports, saves and print, run as a user runs them, under Xvfb. */
class ExportTest
{
    /**
     * Relative to the working directory; every export, saved movie and printed image of these
     * tests lands here.
     */
    static final File DIR = new File("target/exporttest");
    /**
     * Set once by openEditor and shared by the tests that use the exports.ftc frame.
     */
    static JFrame editor;

    /** A 160x120 movie: a red stroke and three recorded moves of 200 ms, plus a 0.6 s WAV track. */
    @BeforeAll
    static void openEditor() throws Exception
    {
        DIR.mkdirs();
        new File(System.getProperty("user.home")).mkdirs();
        // 4800 unsigned 8-bit mono samples at 8000 Hz last 0.6 s; 128 ± 100 keeps each value in
        // 28..228, and the byte cast stores values above 127 as the negative bit pattern unsigned
        // PCM expects.
        byte[] tone = new byte[4800];
        for (int i = 0; i < tone.length; i++)
            tone[i] = (byte)(128 + 100 * Math.sin(i * 0.35));
        File wav = new File(DIR, "tone.wav");
        // The format is 8000 Hz, 8 bits, one channel, unsigned and little-endian, and the stream
        // length is counted in frames, here the 4800 samples.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(tone), new AudioFormat(8000, 8, 1, false, false),
            tone.length), AudioFileFormat.Type.WAVE, wav);
        Movie movie = layered();
        AudioClipPlayer clip = new AudioClipPlayer(wav);
        // The clip is registered with the movie's tracks and then placed from time 0 for its own
        // duration.
        movie.getTracks().put(clip);
        movie.addTrack(clip.getName(), 1, 0.0, clip.getDuration());
        editor = start("-edit", save(movie, "exports.ftc"));
    }

    /**
     * Nine freehand segments, each 5 pixels on from the last, draw one red diagonal stroke of
     * width 10 from (15, 15) to (60, 60).
     */
    static Movie layered()
    {
        Movie movie = new Movie(160, 120);
        movie.resetEdit();
        BasicStroke pen = new BasicStroke(10);
        for (int i = 0; i <= 8; i++)
            movie.drawFreehand(15 + i * 5, 15 + i * 5, 20 + i * 5, 20 + i * 5, pen, Color.RED);
        movie.finishFreehand(pen);
        movie.commit();
        // Each recorded layer makes ten moves of 8 pixels across and 2 down: the first and third
        // layers move right, the second moves left.
        for (int layer = 0; layer < 3; layer++)
        {
            movie.startRecording(40.0);
            movie.saveMoveSnapshot();
            for (int i = 0; i < 10; i++)
                movie.move(layer % 2 == 0 ? 8 : -8, 2);
            movie.stopRecording();
        }
        return movie;
    }

    static String save(Movie movie, String name) throws Exception
    {
        // The path is absolute so the editor, started on another thread, gets a full path, and its
        // title contains the file name that start looks for.
        String path = new File(DIR, name).getAbsolutePath();
        movie.setFilePath(path);
        movie.save();
        return path;
    }

    static JFrame start(String mode, String path) throws Exception
    {
        String name = new File(path).getName();
        // main runs on its own thread so the test thread stays free to find the frame.
        new Thread(() -> Moviesoup.main(new String[] {mode, path})).start();
        Ui.continueEvaluating();
        // This polls for up to 10 s for a JFrame whose title holds the movie's file name, which
        // tells one editor frame from another.
        return (JFrame)Ui.waitFor("editor", 10000, () -> Ui.window(w -> w instanceof JFrame
            && ((JFrame)w).getTitle().contains(name)));
    }

    /**
     * Searches the menu bar breadth-first, opening every JMenu through getMenuComponents, and
     * returns the first item whose text equals the localized label; it returns null when none
     * matches.
     */
    static JMenuItem item(JFrame frame, String key) throws Exception
    {
        String text = UiStrings.getMenuString(key);
        return Ui.onEdt(() -> {
            List<Component> todo = new ArrayList<>(List.of(frame.getJMenuBar().getComponents()));
            while (!todo.isEmpty())
            {
                Component c = todo.remove(0);
                if (c instanceof JMenu)
                    todo.addAll(List.of(((JMenu)c).getMenuComponents()));
                else if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText()))
                    return (JMenuItem)c;
            }
            return null;
        });
    }

    /** Picks the menu item and waits for the dialog it opens. */
    static JDialog open(JFrame frame, String key, String title) throws Exception
    {
        JMenuItem item = item(frame, key);
        // The click is queued with Ui.later rather than run through Ui.onEdt, so the test thread
        // goes straight on to wait for the dialog's title.
        Ui.later(item::doClick);
        return Ui.dialog(title);
    }

    /** Types the values into the dialog's showing text fields, in their order (path, width, height, rate). */
    static void fill(JDialog dialog, String... values) throws Exception
    {
        Ui.onEdt(() -> {
            List<JTextField> fields = new ArrayList<>();
            // The predicate adds each showing field and then returns false, because add returns
            // true, so the search never stops early and the list holds every showing field in
            // traversal order.
            Ui.find(dialog, JTextField.class, f -> f.isShowing() && !fields.add(f));
            // A null value leaves its field as it is, for example the path the file chooser has
            // just filled in.
            for (int i = 0; i < values.length; i++)
                if (values[i] != null)
                    fields.get(i).setText(values[i]);
            return null;
        });
    }

    /** Answers the file chooser that is showing with the file type and the file. */
    static void choose(int kind, File file) throws Exception
    {
        // This waits for a dialog that contains a JFileChooser and returns the chooser inside it.
        JFileChooser chooser = Ui.waitFor("file chooser", 10000, () -> {
            java.awt.Window w = Ui.window(x -> x instanceof JDialog
                && Ui.find((Container)x, JFileChooser.class, c -> true) != null);
            return w == null ? null : Ui.find((Container)w, JFileChooser.class, c -> true);
        });
        Ui.onEdt(() -> {
            // A negative kind keeps the chooser's current filter, as the two .ftc saves need.
            if (kind >= 0)
                chooser.setFileFilter(VideoFileFilter.getInstance(kind));
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    static void pressOk(JDialog dialog) throws Exception
    {
        Ui.click(dialog, UiStrings.getString("ok"));
    }

    /** Closes the "exported" message the series and GIF workers show when they are done. */
    static void acknowledge() throws Exception
    {
        JDialog done = Ui.dialog("Moviesoup");
        Ui.click(done, "OK");
        Ui.waitFor("message to close", 10000, () -> !done.isShowing());
    }

    static void closed(JDialog dialog) throws Exception
    {
        Ui.waitFor("dialog to close", 60000, () -> !dialog.isShowing());
    }

    /**
     * This is a light neutral test: red above 90 with green and blue within 30 of it. Thus
     * 0x808080 passes, while 0xFF0000 fails because green is 255 away.
     */
    static boolean gray(int rgb)
    {
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        return r > 90 && Math.abs(r - g) < 30 && Math.abs(r - b) < 30;
    }

    /**
     * Red above 180 and green below 80; blue is not checked.
     */
    static boolean red(int rgb)
    {
        return (rgb >> 16 & 255) > 180 && (rgb >> 8 & 255) < 80;
    }

    @Test
    void stillImageIsTheFrameAtTheChosenSizeInTheChosenTypeWithTheTrialWatermark() throws Exception
    {
        int[] kinds = {VideoFileFilter.JPG, VideoFileFilter.PNG, VideoFileFilter.BMP};
        for (int kind : kinds)
        {
            // The name has no extension; withExtension adds the one for the chosen kind before the
            // file is read back.
            File file = new File(DIR, "still" + kind);
            JDialog dialog = open(editor, "FileExportStill", UiStrings.getString("FileExportStillt"));
            Ui.click(dialog, UiStrings.getString("browse"));
            choose(kind, file);
            // 320 by 240 is twice the 160 by 120 movie, so the stroke's diagonal from 15 to 60 is
            // drawn from 30 to 120, and (80, 80) lies on it.
            fill(dialog, null, "320", "240");
            pressOk(dialog);
            closed(dialog);
            File written = new File(VideoFileFilter.withExtension(kind, file.getPath()));
            BufferedImage image = ImageIO.read(written);
            assertNotNull(image, written.getName());
            assertEquals(320, image.getWidth());
            assertEquals(240, image.getHeight());
            assertTrue(red(image.getRGB(80, 80)), "the stroke, scaled by two");
            assertFalse(gray(image.getRGB(300, 20)));
            boolean mark = false;
            // This scans the bottom-right band, x 160 to 319 and y 200 to 235, for any gray pixel;
            // the outer loop stops at the first one found.
            for (int x = 160; x < 320 && !mark; x++)
                for (int y = 200; y < 236; y++)
                    mark |= gray(image.getRGB(x, y));
            assertTrue(mark, "watermark at the bottom right");
        }
        // a file in a folder that does not exist is reported, and the dialog closes
        JDialog dialog = open(editor, "FileExportStill", UiStrings.getString("FileExportStillt"));
        // Only the path field is set; its folder is never created, so writing must fail.
        fill(dialog, new File(DIR, "nosuchdir/a.bmp").getPath());
        pressOk(dialog);
        JDialog error = Ui.dialog("Moviesoup");
        assertEquals(UiStrings.getString("FileExportStillm2"), Ui.find(error, JOptionPane.class, p -> true).getMessage());
        Ui.click(error, "OK");
        closed(dialog);
    }

    @Test
    void imageSeriesWritesOneNumberedStillAFrameAtTheChosenRate() throws Exception
    {
        File folder = new File(DIR, "series");
        folder.mkdirs();
        JDialog dialog = open(editor, "FileExportPIC", UiStrings.getString("FileExportPICt"));
        Ui.click(dialog, UiStrings.getString("browse"));
        choose(VideoFileFilter.PNG, new File(folder, "frame"));
        // 80 by 60 at rate 5 gives 200 ms a frame; at half scale the stroke runs from 7.5 to 30,
        // so (20, 20) is on it in the first frame.
        fill(dialog, null, "80", "60", "5");
        pressOk(dialog);
        acknowledge();
        closed(dialog);
        // 640 ms at 200 ms a frame: 0, 200, 400 and 600
        String[] names = folder.list();
        // File.list gives no order, so the names are sorted before they are compared.
        java.util.Arrays.sort(names);
        assertEquals(List.of("frame_000001.png", "frame_000002.png", "frame_000003.png", "frame_000004.png"), List.of(names));
        BufferedImage first = ImageIO.read(new File(folder, names[0]));
        BufferedImage second = ImageIO.read(new File(folder, names[1]));
        assertEquals(80, first.getWidth());
        assertEquals(60, first.getHeight());
        assertTrue(red(first.getRGB(20, 20)));
        assertFalse(red(second.getRGB(20, 20)), "the second frame shows the stroke moved on");
    }

    @Test
    void enterInASizeFieldWhileTheSeriesIsWrittenStartsNoSecondExport() throws Exception
    {
        File folder = new File(DIR, "busy");
        folder.mkdirs();
        // Old frames are removed so the count below covers this export only.
        for (File old : folder.listFiles())
            old.delete();
        JDialog dialog = open(editor, "FileExportPIC", UiStrings.getString("FileExportPICt"));
        Ui.click(dialog, UiStrings.getString("browse"));
        choose(VideoFileFilter.PNG, new File(folder, "frame"));
        // 800 by 600 frames at 40 ms take long enough for Enter to be pressed while the series is
        // still being written.
        fill(dialog, null, "800", "600", "25");
        pressOk(dialog);
        // The first file shows that the export is under way before the action event is posted.
        Ui.waitFor("first frame", 30000, () -> folder.list().length > 0);
        Ui.onEdt(() -> {
            // postActionEvent on the width field, the one holding "800", fires its listeners as
            // Enter would.
            Ui.find(dialog, JTextField.class, f -> "800".equals(f.getText())).postActionEvent();
            return null;
        });
        acknowledge();
        closed(dialog);
        // 640 ms at 40 ms a frame: 0 to 640, written once
        String[] names = folder.list();
        java.util.Arrays.sort(names);
        assertEquals(17, names.length);
        assertEquals("frame_000017.png", names[16]);
    }

    @Test
    void animatedGifHasAFrameEveryStepAtTheChosenRateAndLoops() throws Exception
    {
        File file = new File(DIR, "anim.gif");
        JDialog dialog = open(editor, "FileExportGIF", UiStrings.getString("FileExportGIFt"));
        // This dialog is filled without a chooser: the path is typed into the first field.
        fill(dialog, file.getAbsolutePath(), "100", "75", "10");
        pressOk(dialog);
        acknowledge();
        closed(dialog);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(file))
        {
            reader.setInput(in);
            assertEquals(7, reader.getNumImages(true), "0 to 600 ms at 100 ms a frame");
            BufferedImage frame = reader.read(0);
            assertEquals(100, frame.getWidth());
            assertEquals(75, frame.getHeight());
            // 100 ms a frame is 10 in the GIF's hundredths of a second; any frame's delay would
            // do, here the fourth.
            assertEquals("10", attribute(reader.getImageMetadata(3).getAsTree("javax_imageio_gif_image_1.0"), "delayTime"),
                "hundredths of a second");
        }
        // NETSCAPE2.0 marks the GIF looping extension; ISO-8859-1 maps each byte to one char, so
        // searching the string searches the raw bytes.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("NETSCAPE2.0"), "loops");
    }

    /**
     * This searches the DOM tree depth-first and returns the first value of an attribute with that
     * name, or null if no node has it.
     */
    static String attribute(org.w3c.dom.Node node, String name)
    {
        if (node.getAttributes() != null && node.getAttributes().getNamedItem(name) != null)
            return node.getAttributes().getNamedItem(name).getNodeValue();
        for (org.w3c.dom.Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
        {
            String value = attribute(c, name);
            if (value != null)
                return value;
        }
        return null;
    }

    @Test
    void quickTimeMovieHoldsTheJpegFramesAndTheFirstSoundTrack() throws Exception
    {
        File file = new File(DIR, "movie.mov");
        JDialog dialog = open(editor, "FileExportMOV", UiStrings.getString("FileExportMOVt"));
        // The expected sound codec "raw " ends in a space, hence the two spaces in its entry; its
        // 4800 samples are the tone's 4800 bytes.
        fill(dialog, file.getAbsolutePath(), "160", "120", "10");
        pressOk(dialog);
        closed(dialog);
        List<String> tracks = new ArrayList<>();
        walk(ByteBuffer.wrap(Files.readAllBytes(file.toPath())), tracks, null);
        // the frames are rendered from 0 ms on, one a tenth of a second, until the 640 ms end is passed
        assertEquals(List.of("vide jpeg 8 0.8", "soun raw  4800 0.6"), tracks);
    }

    /** Walks the QuickTime boxes and notes each track's handler, codec, sample count and seconds. */
    static void walk(ByteBuffer file, List<String> tracks, String[] track)
    {
        // Each box starts with a big-endian 4-byte size, which counts its 8-byte header, followed
        // by a four-character type.
        while (file.remaining() >= 8)
        {
            int start = file.position(), size = file.getInt();
            String type = new String(new byte[] {file.get(), file.get(), file.get(), file.get()});
            // The body slice is bounded to the box, so a nested walk cannot read past it; the
            // position is then moved to the next box at the bottom of the loop.
            ByteBuffer body = file.slice().limit(size - 8);
            if (type.equals("moov") || type.equals("mdia") || type.equals("minf") || type.equals("stbl"))
                walk(body, tracks, track);
            else if (type.equals("trak"))
            {
                // Each trak fills a fresh four-slot array of handler, codec, sample count and
                // seconds, then joins it into one string. track is null outside a trak, and the
                // leaf boxes below are only met inside one.
                String[] one = new String[4];
                walk(body, tracks, one);
                tracks.add(String.join(" ", one));
            }
            else if (type.equals("mdhd"))
                track[3] = "" + (double)body.getInt(16) / body.getInt(12);
            else if (type.equals("hdlr") && body.getInt(4) == 0x6d686c72)
                track[0] = new String(new byte[] {body.get(8), body.get(9), body.get(10), body.get(11)});
            else if (type.equals("stsd"))
                track[1] = new String(new byte[] {body.get(12), body.get(13), body.get(14), body.get(15)});
            else if (type.equals("stsz"))
                track[2] = "" + body.getInt(8);
            file.position(start + size);
        }
    }

    @Test
    void saveStillWritesTheFrameAsAMovieOfItsOwn() throws Exception
    {
        File file = new File(DIR, "scene.ftc");
        JMenuItem item = item(editor, "FileSaveStill");
        Ui.later(item::doClick);
        // A kind of -1 keeps the chooser's filter for the .ftc file.
        choose(-1, file);
        // The save has no dialog to wait on, so the test polls until the file has content.
        Ui.waitFor("saved still", 10000, () -> file.length() > 0);
        Movie still = new Movie(file.getPath());
        assertEquals(160, still.getWidth());
        assertEquals(1, still.getLayers().size());
        still.seek(0.0);
        assertTrue(red(AppUtil.createImage(still, 160, 120, true, false).getRGB(40, 40)));
    }

    @Test
    void saveShapeWritesTheSelectedShapeOnAWhiteBackground() throws Exception
    {
        File file = new File(DIR, "shape.ftc");
        JMenuItem item = item(editor, "FileSaveObject");
        Ui.later(item::doClick);
        choose(-1, file);
        Ui.waitFor("saved shape", 10000, () -> file.length() > 0);
        Movie shape = new Movie(file.getPath());
        shape.seek(0.0);
        BufferedImage image = AppUtil.createImage(shape, shape.getWidth(), shape.getHeight(), true, false);
        // The shape movie is sized to the stroke's bounds, square because the stroke is a
        // diagonal, and smaller than 80 pixels.
        assertTrue(shape.getWidth() < 80 && shape.getWidth() == shape.getHeight(), "the stroke's bounds");
        // The point near the top-right corner is off the diagonal stroke, so it must show the
        // white background; the mask drops alpha.
        assertEquals(0xFFFFFF, image.getRGB(shape.getWidth() - 2, 1) & 0xFFFFFF);
        assertTrue(red(image.getRGB(shape.getWidth() / 2, shape.getHeight() / 2)));
    }

    @Test
    void printSendsTheFrameToThePrinter() throws Exception
    {
        // The test expects the print system to write the PDF, named after the movie file, under
        // HOME/PDF.
        File out = new File(System.getenv("HOME"), "PDF");
        long since = System.currentTimeMillis();
        JDialog dialog = open(editor, "FilePrint", "Print");
        JButton print = Ui.waitFor("Print button", 10000, () -> Ui.find(dialog, JButton.class, b -> "Print".equals(b.getText())));
        Ui.later(print::doClick);
        File pdf = Ui.waitFor("printed PDF", 60000, () -> {
            // A file counts once it is no older than a second before the click and has content;
            // the second allows for coarse file times.
            File[] files = out.listFiles((d, n) -> n.startsWith("exports.ftc") && n.endsWith(".pdf"));
            for (File f : files == null ? new File[0] : files)
                if (f.lastModified() >= since - 1000 && f.length() > 0)
                    return f;
            return null;
        });
        // The PDF may still be growing when it first has content, so the test waits before
        // converting it.
        Thread.sleep(500);
        File png = new File(DIR, "printed");
        // At 72 dpi one pixel is one point, and -singlefile writes printed.png with no page
        // suffix.
        assertEquals(0, new ProcessBuilder("pdftoppm", "-r", "72", "-png", "-singlefile", pdf.getPath(), png.getPath())
            .inheritIO().start().waitFor());
        BufferedImage page = ImageIO.read(new File(DIR, "printed.png"));
        // a wide movie prints landscape: unscaled, 120 x 160 points turned on the middle of the page
        int cx = page.getWidth() / 2, cy = page.getHeight() / 2;
        // Masking with 0xF0F0F0 ignores the low bits of each channel. A 120 by 160 area centred on
        // the page reaches 60 across and 80 up, so (+50, -70) lies inside it, while +70 across and
        // -90 up lie outside.
        assertEquals(0x000000, page.getRGB(cx + 50, cy - 70) & 0xF0F0F0);
        assertEquals(0xF0F0F0, page.getRGB(cx + 70, cy) & 0xF0F0F0, "outside the movie");
        assertEquals(0xF0F0F0, page.getRGB(cx, cy - 90) & 0xF0F0F0, "outside the movie");
    }

    @Test
    void simpleEditorExportsTheEditsNotYetCommitted() throws Exception
    {
        // The simple editor opens a fresh copy of the layered movie, and the mirror is applied but
        // not committed before the export.
        JFrame simple = start("-sedit", save(layered(), "simple.ftc"));
        JMenuItem mirror = item(simple, "ObjectMirror");
        Ui.later(mirror::doClick);
        File folder = new File(DIR, "simple");
        folder.mkdirs();
        JDialog dialog = open(simple, "FileExportPIC", UiStrings.getString("FileExportPICt"));
        Ui.click(dialog, UiStrings.getString("browse"));
        choose(VideoFileFilter.PNG, new File(folder, "frame"));
        // 160 by 120 at rate 5 is the movie's own size at 200 ms a frame, so pixel positions are
        // not scaled.
        fill(dialog, null, "160", "120", "5");
        pressOk(dialog);
        acknowledge();
        closed(dialog);
        BufferedImage first = ImageIO.read(new File(folder, "frame_000001.png"));
        // the stroke ran from (20, 20) to (60, 60); mirrored it runs from (60, 20) to (20, 60)
        assertTrue(red(first.getRGB(55, 25)));
        assertFalse(red(first.getRGB(25, 25)));
    }

    @Test
    void aMovieOfOneLayerOffersOnlyTheStillExports() throws Exception
    {
        // An empty movie has one layer and a duration of 0, so only the still exports and print
        // stay enabled.
        Movie one = new Movie(160, 120);
        JFrame frame = start("-edit", save(one, "one.ftc"));
        assertEquals(0.0, one.getDuration());
        assertTrue(item(frame, "FileExportStill").isEnabled());
        assertTrue(item(frame, "FilePrint").isEnabled());
        for (String key : new String[] {"FileExportMOV", "FileExportGIF", "FileExportPIC"})
            assertFalse(item(frame, key).isEnabled(), key);
    }
}
