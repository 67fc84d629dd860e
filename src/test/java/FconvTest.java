import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** -fconv and the movie file format: save, load, record replay and the older format's opcodes. */
class FconvTest
{
    @TempDir
    Path dir;

    @Test
    void convertsEveryMovieInAFolderAndKeepsWhatTheyHold() throws Exception
    {
        Movie movie = new Movie(320, 240);
        movie.seek(0.0);
        movie.resetEdit();
        stroke(movie, 20, 20, 120, 60, Color.RED);
        stroke(movie, 30, 150, 200, 200, Color.GREEN);
        // the text tool's result is pasted like a movie, the image tool pastes a picture
        Movie text = new Movie(new TextShape(1, Color.WHITE,
            new TextItem("Hello", new Font("Dialog", Font.BOLD, 24), 0, null)), false);
        movie.drawPastedMovie(150, 150, 240, 200, text);
        movie.drawPastedMovie(150, 150, 240, 200, text);
        assertTrue(movie.finishPastedMovie());
        movie.commit();
        movie.resetEdit();
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(5, 5, 0xFF8800);
        File png = dir.resolve("cat.png").toFile();
        ImageIO.write(picture, "png", png);
        CompatibleImage image = new CompatibleImage(png);
        movie.drawPastedImage(10, 80, 100, 150, image);
        movie.drawPastedImage(10, 80, 100, 150, image);
        assertTrue(movie.finishPastedImage(image));
        movie.commit();
        movie.resetEdit();
        // an animated layer: the first stroke dragged while recording
        movie.startRecording(40.0);
        movie.selectInRect(2, 2, 140, 95);
        movie.saveMoveSnapshot();
        for (int i = 0; i < 12; i++)
            movie.move(4, 2);
        movie.stopRecording();
        // a sound track
        File wav = dir.resolve("voice.wav").toFile();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[4000]),
            new AudioFormat(8000, 8, 1, true, false), 4000), AudioFileFormat.Type.WAVE, wav);
        AudioClipPlayer sound = new AudioClipPlayer(wav);
        movie.getTracks().put(sound);
        movie.addTrack(sound.getName(), 1, 0.0, sound.getDuration());
        movie.setFilePath(dir.resolve("anim.ftc").toString());
        movie.save();
        Movie still = new Movie(200, 100);
        still.setFilePath(dir.resolve("still.ftc").toString());
        still.save();

        Files.write(dir.resolve("notes.txt"), "not a movie".getBytes());
        byte[] garbage = "FTC\u0007\u00d0 damaged".getBytes("ISO-8859-1");
        Files.write(dir.resolve("broken.ftc"), garbage);
        Files.write(dir.resolve("newer.ftc"), new byte[] {'F', 'T', 'C', 0x07, (byte)0xD1});

        String out = fconv(dir.toString());

        for (String name : new String[] {"anim.ftc", "still.ftc"})
            assertTrue(out.contains("ok - " + dir.resolve(name)), out);
        for (String name : new String[] {"broken.ftc", "newer.ftc"})
            assertTrue(out.contains("fail - " + dir.resolve(name)), out);
        assertFalse(out.contains("notes.txt"), out);
        assertArrayEquals(garbage, Files.readAllBytes(dir.resolve("broken.ftc")));

        Movie back = new Movie(dir.resolve("anim.ftc").toString());
        assertEquals(describe(movie), describe(back));
        assertEquals(3, back.getLayers().size());
        assertTrue(types(back, 1).startsWith("[81, 81"));
        assertEquals("[cat.png, voice.wav]", trackNames(back));
        assertEquals(describe(still), describe(new Movie(dir.resolve("still.ftc").toString())));
    }

    @Test
    void olderFormatFileIsRewrittenInTheCurrentFormat() throws Exception
    {
        Path old = dir.resolve("old.ftc");
        ByteArrayOutputStream segments = new ByteArrayOutputStream();
        write(new DataOutputStream(segments), 2, "i3 s1 s1 f10 f5 f10 f5 f10 f5", 10, 29, "s1 i-16776961", 11,
            9, "i2", 8, "i1 s0 f0.5 f0 f0");
        Files.write(old, olderMovie(segments.toByteArray(), 9, 7));
        assertTrue(new Movie(old.toString()).isLegacy());

        assertEquals("ok - " + old, fconv(old.toString()).trim());

        byte[] bytes = Files.readAllBytes(old);
        assertArrayEquals(new byte[] {'F', 'T', 'C', 0x07, (byte)0xD0}, Arrays.copyOf(bytes, 5));
        Movie movie = new Movie(old.toString());
        assertFalse(movie.isLegacy());
        assertEquals("[10, 10, 11]", types(movie, 0));
        assertEquals("[81, 81, 81, 60, 26, 61, 80, 80, 89]", types(movie, 1));
        movie.seek(0.0);
        movie.seek(movie.getDuration());
        assertEquals("http://example.com/", movie.getLinkAt(25, 20).value);
        ColoredShape square = (ColoredShape)movie.getRoot().findById(1);
        // three moves of (10, 5), then the whole layer zoomed by a half about the origin
        assertEquals(new Rectangle2D.Float(20, 12.5f, 15, 15), square.getBounds());
        assertEquals(Color.BLUE, square.getColor());
    }

    @Test
    void olderOpcodesBecomeTheirCurrentRecords() throws Exception
    {
        ByteArrayOutputStream segments = new ByteArrayOutputStream();
        write(new DataOutputStream(segments),
            10, 11, 15, "b2 u:snd.wav", 22, "s5 b1 i11 i12 i13 s2 s3 s4", 23, "s2 s3 s4", 24, "s1 s5",
            25, "s6 i21 i22 i23", 26, "s7", 27, "s8", 28, "s1 s9 i31 i32 b1", 29, "s10 i-16711936",
            32, "s11 b1 i1 b0 f1 f2", 33, "s12 s41 b42 i43 i44", 34, "s13 s51 b52", 35, "s14 s61 b62",
            1, "i2 s1 s15 b1 b0 b1 b0 s-7 s9", 2, "i2 s1 s16 i71 i72 i73 i74",
            3, "i2 s1 s17 i81 i82 i83 i84 i85 i86", 4, "i2 s1 s18 i91 i92 i93 i94",
            5, "i2 s1 s19 s101 b102 i103 i104 i105 i106", 8, "i2 s1 s20 i111 i112 i113", 9, "i3");
        Movie movie = new Movie(olderMovie(segments.toByteArray(), 30, 5));

        assertEquals("[60, 61, 62, 22, 24, 23, 25, 27, 28, 29, 26, 40, 41, 42, 43, 87, 87, 81, 81, 82, 82,"
            + " 83, 83, 88, 88, 89, 89, 80, 80, 80]", types(movie, 1));
        assertEquals("[snd.wav 2, [5] 1 11 12 13 [3, 4], [3, 4], [5], [6] 21 22 23, [7], [8], [9] 31 32 1,"
            + " [10] -16711936, [11] 1, [12] 41 42 43 44, [13] 51 52, [14] 61 62, [15] -7 0 -7, [15] 9 0 9,"
            + " [16] 71 72, [16] 73 74, [17] 81 82 83 84, [17] 81 82 85 86, [18] 91 92 93, [18] 91 92 94,"
            + " [19] 101 102 103 104, [19] 101 102 105 106, 111 112 113, 111 112 113]", fields(movie, 1));
        // an opcode past the old table cannot be converted
        byte[] unknown = olderMovie(new byte[] {36}, 1, 1);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new Movie(unknown));
    }

    @Test
    void recordedEditsReplayAfterLoadingAsTheyWereMade() throws Exception
    {
        Movie movie = new Movie(300, 200);
        movie.seek(0.0);
        movie.resetEdit();
        stroke(movie, 20, 20, 120, 60, Color.RED);
        stroke(movie, 30, 120, 200, 180, Color.GREEN);
        stroke(movie, 200, 30, 280, 110, Color.YELLOW);
        movie.startRecording(40.0);
        band(movie, 1);
        movie.saveMoveSnapshot();
        for (int i = 0; i < 9; i++)
            movie.move(3, 1);
        movie.fill(Color.MAGENTA);
        movie.selectInRect(2, 2, 298, 198);
        movie.group();
        movie.beginResize(250, 170);
        movie.resize(250, 170, 10, 5);
        movie.beginRotate();
        movie.rotate(250, 100, 250, 120);
        movie.flip(true);
        movie.turn(false);
        movie.saveTransformSnapshot();
        movie.applyTransform((byte)84, 3, 150, 100);
        movie.applyTransform((byte)85, 0.9, 150, 100);
        movie.applyTransform((byte)86, 0.1, 150, 100);
        movie.saveSnapshot();
        movie.applyToSnapshot(0, -5, 0, 0);
        movie.addCommand(1.1, 150, 100);
        movie.ungroup();
        movie.addSpace();
        band(movie, 3);
        movie.reorder(true);
        band(movie, 1);
        movie.reorder(false);
        // the shape-edit tool on the third stroke: move a node, delete one, smooth one, insert one
        band(movie, 3);
        List<float[]> nodes = new ArrayList<>();
        float[] point = new float[6];
        for (PathIterator it = movie.getCurrent().getPath().getPathIterator(null); !it.isDone(); it.next())
            if (it.currentSegment(point) != PathIterator.SEG_CLOSE)
                nodes.add(point.clone());
        BasicStroke tool = new BasicStroke(6f);
        assertTrue(movie.selectPath(nodes.get(2)[0], nodes.get(2)[1], tool));
        movie.tweakPath(4, 3);
        assertTrue(movie.selectPath(nodes.get(4)[0], nodes.get(4)[1], tool));
        movie.addPathPoint();
        assertTrue(movie.selectPath(nodes.get(6)[0], nodes.get(6)[1], tool));
        movie.removePathPoint();
        float x = (nodes.get(8)[0] + nodes.get(9)[0]) / 2, y = (nodes.get(8)[1] + nodes.get(9)[1]) / 2;
        assertTrue(movie.selectPath(x, y, tool));
        movie.movePathPoint(x, y);
        movie.tweakPath(2, 6);
        band(movie, 2);
        movie.hideSelection();
        String edited = shapes(movie);
        movie.stopRecording();
        assertEquals("[81, 81, 81, 81, 26, 22, 82, 83, 29, 83, 84, 85, 86, 87, 89, 23, 80, 27, 28, 88, 42,"
            + " 43, 41, 88, 24]", types(movie, 1));
        Path file = dir.resolve("edits.ftc");
        movie.setFilePath(file.toString());
        movie.save();

        Movie back = new Movie(file.toString());
        back.seek(0.0);
        back.seek(back.getDuration());
        assertEquals(edited, shapes(back));
        for (double time : new double[] {0, 200, 500})
        {
            movie.seek(time);
            back.seek(time);
            assertEquals(shapes(movie), shapes(back), "at " + time);
        }
    }

    /** Runs the mode as the command line does and returns what it printed. */
    private static String fconv(String path)
    {
        PrintStream saved = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            Moviesoup.main(new String[] {"-fconv", path});
        }
        finally
        {
            System.setOut(saved);
        }
        return printed.toString();
    }

    /** A freehand stroke drawn with the pen tool and committed. */
    private static void stroke(Movie movie, double x0, double y0, double x1, double y1, Color color)
    {
        BasicStroke pen = new BasicStroke(8f);
        movie.drawFreehand(x0, y0, x0, y0, pen, color);
        for (int i = 1; i <= 20; i++)
            movie.drawFreehand(x0 + (x1 - x0) * (i - 1) / 20, y0 + (y1 - y0) * (i - 1) / 20 + (i - 1) % 2 * 15,
                x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20 + i % 2 * 15, pen, color);
        movie.finishFreehand(pen);
        movie.commit();
        movie.resetEdit();
    }

    /** Selects one top-level shape with a rubber band around it. */
    private static void band(Movie movie, int id)
    {
        Rectangle2D r = movie.getRoot().findById(id).getBounds();
        movie.selectInRect(r.getX() - 1, r.getY() - 1, r.getMaxX() + 1, r.getMaxY() + 1);
        assertEquals(id, movie.getCurrent().getId());
    }

    /** An older-format movie (version 1500): a 200x100 background with a square (id 1) and a text, then one clip list. */
    private static byte[] olderMovie(byte[] segments, int count, int frames) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {'F', 'T', 'C'});
        out.writeShort(1500);
        out.writeInt(200);
        out.writeInt(100);
        out.writeDouble(frames * 40);
        out.writeInt(3);
        out.writeBoolean(false);
        DataOutputStream body = new DataOutputStream(new DeflaterOutputStream(out));
        write(body, "s1 s1 b1 u:site u:http://example.com/ b0 s2 s-1 i0 i0 i0 i0 i0 i3");
        write(body, 20, "s0 i-16777216 i0 i0 i0 i5 b0 f0 f0 b1 f200 f0 b1 f200 f100 b1 f0 f100 b4");
        write(body, 20, "s1 i-65536 i0 i0 i0 i5 b0 f10 f10 b1 f40 f10 b1 f40 f40 b1 f10 f40 b4");
        write(body, 21, "s2 i-1 i0 i0 i0 f1 f0 f0 f1 f100 f60 b0 s20 b0 u:Dialog u:old");
        write(body, "s-1 i0 i0 i1078198272 i0 i" + frames + " i" + count);
        body.write(segments);
        body.writeShort(0);
        body.close();
        return bytes.toByteArray();
    }

    /** Writes opcodes (Integer) and typed values: "b" byte, "s" short, "i" int, "f" float, "u:" UTF. */
    private static void write(DataOutputStream out, Object... items) throws Exception
    {
        for (Object item : items)
        {
            if (item instanceof Integer)
                out.writeByte((Integer)item);
            else
                for (String value : ((String)item).split(" "))
                {
                    String number = value.substring(1);
                    switch (value.charAt(0))
                    {
                        case 'b': out.writeByte(Integer.parseInt(number)); break;
                        case 's': out.writeShort(Integer.parseInt(number)); break;
                        case 'i': out.writeInt(Integer.parseInt(number)); break;
                        case 'f': out.writeFloat(Float.parseFloat(number)); break;
                        default: out.writeUTF(number.substring(1));
                    }
                }
        }
    }

    private static String types(Movie movie, int layer)
    {
        List<Byte> types = new ArrayList<>();
        for (Object record : (Timeline)movie.getLayers().get(layer))
            types.add(((ShapeRecord)record).type);
        return types.toString();
    }

    /** Each record's ids, integer fields up to the last one set, and its data. */
    private static String fields(Movie movie, int layer)
    {
        List<String> all = new ArrayList<>();
        for (Object item : (Timeline)movie.getLayers().get(layer))
        {
            ShapeRecord r = (ShapeRecord)item;
            if (r.type == 60 || r.type == 61 || r.type == 80)
                continue;
            int[] values = {r.getX1Bits(), r.getY1Bits(), r.getX2Bits(), r.getY2Bits()};
            int used = values.length;
            while (used > 0 && values[used - 1] == 0)
                used--;
            StringBuilder text = new StringBuilder(r.points == null ? "" : r.points.toString());
            if (r.type == 62)
                text.append(r.data);
            for (int i = 0; i < used; i++)
                text.append(' ').append(values[i]);
            if (r.type == 22)
                text.append(' ').append(r.data);
            all.add(text.toString().trim());
        }
        return all.toString();
    }

    private static String trackNames(Movie movie)
    {
        return new TreeSet<>(movie.getTracks().getEntries().keySet()).toString();
    }

    /** Size, duration, layers with their record types, track names, and the shapes at the start and end. */
    private static String describe(Movie movie)
    {
        StringBuilder text = new StringBuilder(movie.getWidth() + "x" + movie.getHeight() + " " + movie.getDuration());
        for (int i = 0; i < movie.getLayers().size(); i++)
            text.append('\n').append(types(movie, i));
        text.append('\n').append(trackNames(movie));
        movie.seek(0.0);
        text.append('\n').append(shapes(movie));
        movie.seek(movie.getDuration());
        return text.append('\n').append(shapes(movie)).toString();
    }

    private static String shapes(Movie movie)
    {
        StringBuilder text = new StringBuilder();
        for (Object child : movie.getRoot().getChildren())
            shape(text, (ShapeBase)child, "");
        return text.toString();
    }

    private static void shape(StringBuilder text, ShapeBase shape, String indent)
    {
        Rectangle2D r = shape.getBounds();
        text.append(String.format("%s%s %d %s [%.2f %.2f %.2f %.2f]%n", indent, shape.getClass().getSimpleName(),
            shape.getId(), shape instanceof ColoredShape ? Integer.toHexString(((ColoredShape)shape).getColor().getRGB()) : "",
            r.getX(), r.getY(), r.getWidth(), r.getHeight()));
        if (shape instanceof GroupShape)
            for (Object child : ((GroupShape)shape).getChildren())
                shape(text, (ShapeBase)child, indent + "  ");
    }
}
