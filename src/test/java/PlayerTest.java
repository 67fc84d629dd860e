/*
 * Tests the playback window against movies the tests build and save themselves: an animated movie
 * recorded over 3000 ms, and a still movie whose bar links to a sound. Each test writes its file
 * under the shared directory prepared once in setUp. It opens the file either through the
 * command-line entry with -play or through open, drives the window on the event dispatch thread
 * through Ui, and disposes of it with close. Checks on timing poll with Ui.waitFor, since playback
 * advances on its own clock. The few fixed sleeps only confirm that nothing changes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The player (-play) on movies made here with Movie: a 3 s animation, and a still with a sound link. */
class PlayerTest
{
    static final File DIR = new File("target/player-test");

    @BeforeAll
    static void setUp()
    {
        // The result of mkdirs is ignored, so a rerun simply reuses the existing directory.
        DIR.mkdirs();
        // Runs once before every test, so each window built later finds the string lookup and icon
        // palette in place.
        UiStrings.buildLookup();
        IconLoader.setPalette(AppMetalTheme.palette);
    }

    /** A red bar on black, as the editor's freehand pen draws it; the still movie. */
    static Movie bar()
    {
        Movie movie = new Movie(640, 480);
        movie.resetEdit();
        BasicStroke pen = new BasicStroke(60f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        // The first call puts a dot at (100, 200). The loop then adds 40 short strokes, each 3
        // right and 1 down, so the last ends at (220, 240). Point (160, 220), used by selectAt and
        // the mouse clicks, is stroke 20 and lies on the bar.
        movie.drawFreehand(100, 200, 100, 200, pen, Color.red);
        for (int i = 0; i < 40; i++)
            movie.drawFreehand(100 + 3 * i, 200 + i, 103 + 3 * i, 201 + i, pen, Color.red);
        movie.finishFreehand(pen);
        movie.commit();
        return movie;
    }

    /** The bar moved across the canvas while recording at 40 ms a step: 3 s long. */
    static String animated(String name) throws Exception
    {
        Movie movie = bar();
        movie.resetEdit();
        movie.startRecording(40.0);
        // Selects the bar at a point on its stroke, so the 300 moves that follow, 450 right and
        // 150 down in all, shift the bar itself.
        movie.selectAt(160, 220, false);
        movie.saveMoveSnapshot();
        for (int i = 0; i < 300; i++)
            movie.move(1.5, 0.5);
        movie.stopRecording();
        // Pins the recorded length at 3000 ms; the seek, loop and save tests all rely on this
        // figure.
        assertEquals(3000.0, movie.getDuration());
        String path = new File(DIR, name).getAbsolutePath();
        movie.setFilePath(path);
        movie.save();
        return path;
    }

    static PlayerWindow open(String path) throws Exception
    {
        // Ui.onEdt hands back the lambda's value, so the window is built and loaded on the event
        // thread and then returned to the test.
        return Ui.onEdt(() -> {
            PlayerWindow player = new PlayerWindow();
            player.openMedia(path);
            return player;
        });
    }

    static void close(PlayerWindow player) throws Exception
    {
        Ui.onEdt(() -> {
            // Playback is stopped before the frame is disposed, so nothing keeps advancing a
            // disposed window.
            player.stopPlayback();
            player.frame.dispose();
            return null;
        });
    }

    @Test
    void playOpensTheMovieAndPlaysItInALoop() throws Exception
    {
        String path = animated("anim.ftc");
        Moviesoup.main(new String[] {"-play", path});
        // Polls for up to 10 s because main opens the window on its own. The title must show the
        // file name and the 640x480 canvas size.
        JFrame frame = Ui.waitFor("player", 10000, () -> (JFrame)Ui.window(w -> w instanceof JFrame
            && ((JFrame)w).getTitle().startsWith("anim.ftc - [640x480")));
        JToggleButton play = Ui.find(frame, JToggleButton.class, b -> true);
        JSlider slider = Ui.find(frame, JSlider.class, s -> true);
        assertTrue(Ui.onEdt(() -> play.isSelected() && !slider.isEnabled()), "plays at once, slider locked");
        // The slider runs from 0 to 100 during playback. Seeing it pass 60 and then drop below 30
        // shows it wrapped round to the start.
        Ui.waitFor("slider to follow playback", 5000, () -> slider.getValue() > 60);
        Ui.waitFor("loop back to the start", 5000, () -> slider.getValue() < 30);
        Ui.onEdt(() -> {
            play.doClick();
            return null;
        });
        assertTrue(Ui.onEdt(() -> !play.isSelected() && slider.isEnabled()), "stopped, slider free");
        frame.dispose();
    }

    @Test
    void sliderSeeksToItsShareOfTheDurationWhileStopped() throws Exception
    {
        PlayerWindow player = open(animated("seek.ftc"));
        Ui.onEdt(() -> {
            player.stopPlayback();
            // The value is a percentage of the duration, so 50 maps to 1500 of 3000 ms. The bound
            // leaves 40 ms of slack.
            player.positionSlider.setValue(50);
            return null;
        });
        double time = player.mediaPlayer.getCurrentTime();
        assertTrue(time >= 1500 && time < 1540, "50% of 3000 ms, not 50 ms: " + time);
        // The time readout is the label whose text starts with "00:". It must match formatTime for
        // the seek position.
        JLabel label = Ui.find(player.frame, JLabel.class, l -> l.getText() != null && l.getText().startsWith("00:"));
        assertEquals(AppUtil.formatTime(time), label.getText());
        close(player);
    }

    @Test
    void loopOnRestartsAtTheEndLoopOffStopsThereUntilStop() throws Exception
    {
        PlayerWindow player = open(animated("loop.ftc"));
        Ui.waitFor("near the end", 5000, () -> player.mediaPlayer.getCurrentTime() > 2500);
        // Looping is on when the window opens, so passing 2500 ms and then dropping under 500 ms
        // proves a restart.
        Ui.waitFor("back at the start", 5000, () -> player.mediaPlayer.getCurrentTime() < 500);
        assertTrue(player.playing);

        Ui.onEdt(() -> {
            player.stopPlayback();
            // The loop is toggled off before playback restarts, so the movie should run once and
            // halt.
            player.toggleLoop();
            player.startPlayback();
            return null;
        });
        Ui.waitFor("the end", 5000, () -> player.mediaPlayer.isAtEnd());
        // The wait lets any wrongful restart show up. The window must still report playing while
        // it sits at the end with the slider at 100.
        Thread.sleep(300);
        assertTrue(player.mediaPlayer.isAtEnd() && player.playing, "stays at the end");
        assertEquals(100, player.positionSlider.getValue());
        Ui.onEdt(() -> {
            player.stopPlayback();
            return null;
        });
        assertEquals(0.0, player.mediaPlayer.getCurrentTime(), "Stop rewinds");
        assertTrue(player.positionSlider.isEnabled() && player.positionSlider.getValue() == 0);
        close(player);
    }

    @Test
    void aFileThatFailsToLoadIsReportedAndABlankMovieShown() throws Exception
    {
        File bad = new File(DIR, "bad.ftc");
        // These bytes do not form a movie, so loading must fail.
        Files.write(bad.toPath(), "not a movie".getBytes());
        PlayerWindow player = Ui.onEdt(PlayerWindow::new);
        // Ui.later is used because the failing load shows a modal error that would block a call
        // made through onEdt.
        Ui.later(() -> player.openMedia(bad.getPath()));
        JDialog error = Ui.dialog("Filmstew Player");
        String message = Ui.find(error, JOptionPane.class, o -> true).getMessage().toString();
        assertTrue(message.contains("Cannot open") && message.contains(bad.getPath()), message);
        Ui.click(error, "OK");
        Ui.waitFor("blank movie", 5000, () -> player.frame.getTitle().startsWith("Untitled - [640x480"));
        close(player);
    }

    @Test
    void saveAsAddsFtcAndKeepsTheOldNameWhenSavingFails() throws Exception
    {
        PlayerWindow player = open(animated("save.ftc"));
        Ui.onEdt(() -> {
            player.stopPlayback();
            return null;
        });
        File copy = new File(DIR, "copy.ftc");
        copy.delete();
        // The chosen name has no extension; the test expects copy.ftc to be written.
        saveAs(player, new File(DIR, "copy"));
        Ui.waitFor("saved copy", 5000, () -> copy.length() > 0);
        // Reloading the copy from disk checks that the full 3000 ms were saved.
        assertEquals(3000.0, new Movie(copy.getPath()).getDuration());
        assertTrue(player.frame.getTitle().startsWith("copy.ftc"));

        // The missing directory makes the save fail. Once the error is dismissed, the player must
        // still point at copy.ftc.
        saveAs(player, new File(DIR, "missing/other"));
        JDialog error = Ui.dialog("Filmstew Player");
        assertTrue(Ui.find(error, JOptionPane.class, o -> true).getMessage().toString().contains("Cannot save"));
        Ui.click(error, "OK");
        Ui.waitFor("error closed", 5000, () -> !error.isShowing());
        assertEquals(copy.getAbsolutePath(), new File(player.mediaPlayer.getFilePath()).getAbsolutePath());
        close(player);
    }

    static void saveAs(PlayerWindow player, File target) throws Exception
    {
        // saveFile opens a modal chooser, so it is queued with Ui.later while the test finds that
        // dialog and approves a file.
        Ui.later(player::saveFile);
        JFileChooser chooser = Ui.find(Ui.dialog("Save As"), JFileChooser.class, c -> true);
        Ui.onEdt(() -> {
            chooser.setSelectedFile(target);
            chooser.approveSelection();
            return null;
        });
    }

    @Test
    void aSoundLinkShowsTheActionCursorAndAClickPlaysItsSoundWhenSoundIsOn() throws Exception
    {
        Movie movie = bar();
        // 8000 zero bytes at 8000 Hz, 8-bit mono, make one second of silence.
        byte[] silence = new byte[8000];
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence),
            new AudioFormat(8000, 8, 1, true, false), silence.length), AudioFileFormat.Type.WAVE, wav);
        movie.getTracks().put(new AudioClipPlayer("Ring.wav", wav.toByteArray()));
        Ui.linkSound(movie, 1, "ring", "Ring.wav");
        File file = new File(DIR, "link.ftc");
        movie.setFilePath(file.getPath());
        movie.save();

        PlayerWindow player = open(file.getPath());
        assertFalse(player.playing, "a still movie waits for Play");
        // Synchronized because waitFor reads the list while the listener adds to it.
        List<Integer> events = Collections.synchronizedList(new ArrayList<>());
        player.mediaPlayer.getTracks().findTrack("Ring.wav").setActionListener(e -> events.add(e.getID()));
        Ui.onEdt(() -> {
            // A still movie does not play on opening, so Play is pressed before link clicks are
            // tried.
            player.playToggle.doClick();
            mouse(player, MouseEvent.MOUSE_MOVED, 160, 220);
            return null;
        });
        assertSame(player.actionCursor, player.videoView.getCursor());
        Ui.onEdt(() -> {
            // Point (500, 400) is off the bar, so the cursor must go back to the default.
            mouse(player, MouseEvent.MOUSE_MOVED, 500, 400);
            return null;
        });
        assertSame(player.defaultCursor, player.videoView.getCursor());
        Ui.onEdt(() -> {
            mouse(player, MouseEvent.MOUSE_PRESSED, 160, 220);
            return null;
        });
        Ui.waitFor("the linked sound to start", 5000, () -> events.size() == 1);
        // a second click while it plays starts it again once the first play has stopped
        Ui.onEdt(() -> {
            mouse(player, MouseEvent.MOUSE_PRESSED, 160, 220);
            return null;
        });
        Ui.waitFor("the sound to end", 8000, () -> events.size() == 4);
        // Each play of the sound adds one pair of IDs, so two plays give four entries.
        assertEquals(List.of(1, 0, 1, 0), events);

        Ui.onEdt(() -> {
            player.stopPlayback();
            // Sound is turned off and playback restarted. After the click, the half-second wait
            // must bring no new events.
            player.toggleSound();
            player.startPlayback();
            mouse(player, MouseEvent.MOUSE_PRESSED, 160, 220);
            return null;
        });
        Thread.sleep(500);
        assertEquals(4, events.size(), "no sound with Sound off");
        close(player);
    }

    /** A mouse event on the movie view at a point given in movie coordinates. */
    static void mouse(PlayerWindow player, int id, double x, double y)
    {
        // Multiplying by the view scale turns movie coordinates into view pixels, rounded. At
        // scale 1.5, for example, (160, 220) becomes (240, 330).
        player.videoView.dispatchEvent(new MouseEvent(player.videoView, id, System.currentTimeMillis(), 0,
            (int)Math.round(x * player.scale), (int)Math.round(y * player.scale), 1, false));
    }
}
