/*
 * Drives the sound features of the full editor, the simple editor and the player through
 * Moviesoup.main, then reloads the saved movies with Movie to check their tracks and events.
 * startEditor writes the input files: a tone as WAV and AU, a silent WAV and a short MIDI tune.
 * The shared editor frame and the measured recording times carry state from one ordered test to
 * the next, so each later test relies on the sound list and events built before it. The helpers
 * wrap Ui: menu clicks items, choose and answer reply to dialogs, record times a recording, and
 * playing counts open output lines.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Sound jobs of the full editor, the simple editor and the player, run under Xvfb against the
 * stand-in sound device (.ci/devices). The full editor is started once and its tests build on each
 * other in order: add, test, delete, record, narrate, play and loop over, save, clear.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SoundTest
{
    /**
     * An absolute path, so the file given to a chooser does not depend on the chooser's current
     * directory.
     */
    static final File DIR = new File("target/sound-test").getAbsoluteFile();
    static JFrame editor;
    /**
     * Times measured by record in tests 4 and 5 and compared in test 7 with the saved durations.
     */
    static long narrated, recorded;

    @BeforeAll
    static void startEditor() throws Exception
    {
        DIR.mkdirs();
        // Empties the directory so files left from an earlier run, such as sounds.ftc, cannot
        // satisfy the file.exists() waits.
        for (File old : DIR.listFiles())
            old.delete();
        // a 1 s tone as WAV and AU, a longer silent WAV, and four MIDI notes
        byte[] pcm = new byte[22050 * 2];
        // There are 22050 samples at 22050 Hz, which is one second. The format is 16-bit signed
        // big-endian, so pcm[2 * i] is each sample's high byte and the low byte stays zero.
        for (int i = 0; i < 22050; i++)
            pcm[2 * i] = (byte)(60 * Math.sin(2 * Math.PI * 440 * i / 22050));
        AudioFormat format = new AudioFormat(22050, 16, 1, true, true);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, 22050), AudioFileFormat.Type.WAVE, new File(DIR, "tone.wav"));
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, 22050), AudioFileFormat.Type.AU, new File(DIR, "tone.au"));
        // 24000 zero bytes at 8000 Hz, 8-bit mono, is 3 s of silence, which matches the 3000 ms
        // event in test 10.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[24000]), new AudioFormat(8000, 8, 1, true, false), 24000),
            AudioFileFormat.Type.WAVE, new File(DIR, "long.wav"));
        // At 480 ticks per quarter note, notes 60 to 63 start every 240 ticks (an eighth note) and
        // each lasts 200 ticks.
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        Track track = sequence.createTrack();
        for (int k = 0; k < 4; k++)
        {
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60 + k, 90), k * 240));
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60 + k, 0), k * 240 + 200));
        }
        // Written as a type 0 (single-track) MIDI file.
        MidiSystem.write(sequence, 0, new File(DIR, "tune.mid"));
        editor = start("-edit");
    }

    /** Runs a mode as the program does, gets past the activation dialog and returns its new frame. */
    static JFrame start(String... args) throws Exception
    {
        // A snapshot of the current windows, so the new frame can be told apart from the editor or
        // any other frame already open.
        List<Window> before = Arrays.asList(Window.getWindows());
        new Thread(() -> Moviesoup.main(args)).start();
        // Only the player mode skips the activation dialog; the editor modes show it and must get
        // past it.
        if (!args[0].equals("-play"))
            Ui.continueEvaluating();
        return (JFrame)Ui.waitFor("frame", 10000, () -> Ui.window(w -> w instanceof JFrame && !before.contains(w)));
    }

    /** Clicks a menu item of the frame, without waiting for what it opens. */
    static void menu(JFrame frame, String menu, String item) throws Exception
    {
        // Matches the menu by its exact title and the item by prefix, so "Save As" and "Save..."
        // are distinct. Null entries, such as separators, are skipped. The method waits up to 10 s
        // for the item to become enabled and throws if no item matches.
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i).getText().equals(menu))
                for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
                {
                    JMenuItem mi = bar.getMenu(i).getItem(j);
                    if (mi != null && mi.getText().startsWith(item))
                    {
                        Ui.waitFor(item + " enabled", 10000, mi::isEnabled);
                        Ui.later(mi::doClick);
                        return;
                    }
                }
        throw new AssertionError("no menu item " + item);
    }

    /** The toggle button of the frame that runs the action with this name (the Sound tab's stop path). */
    static JToggleButton toggle(JFrame frame, String action)
    {
        // Matches by the action's NAME value rather than the button text.
        return Ui.find(frame.getContentPane(), JToggleButton.class, b -> b.getAction() != null && action.equals(b.getAction().getValue(Action.NAME)));
    }

    /** Answers the open or save chooser with the file. */
    static void choose(File file) throws Exception
    {
        JFileChooser chooser = Ui.waitFor("file chooser", 10000, () -> {
            // Accepts any showing window that holds a chooser, whether it is an open or a save
            // dialog.
            Window w = Ui.window(d -> Ui.find(d, JFileChooser.class, c -> true) != null);
            return w == null ? null : Ui.find(w, JFileChooser.class, c -> true);
        });
        Ui.onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    /** Answers the program's prompt (title Moviesoup) or name dialog (title Input) and waits until it closes. */
    static void answer(String title, String button) throws Exception
    {
        javax.swing.JDialog dialog = Ui.dialog(title);
        Ui.click(dialog, button);
        // Waiting for the close keeps the next answer with the same title from finding this dialog
        // again.
        Ui.waitFor(title + " closed", 10000, () -> !dialog.isShowing());
    }

    /** The editor's sound list (read on the event thread). */
    static List<Object> sounds()
    {
        JList list = Ui.find(editor.getContentPane(), JList.class, l -> true);
        // Copies the model's contents so the result can be compared with List.of. The call must
        // run on the event thread, which onEdt and waitFor ensure.
        return new ArrayList<Object>(Arrays.asList(((javax.swing.DefaultListModel)list.getModel()).toArray()));
    }

    static void select(String sound) throws Exception
    {
        JList list = Ui.find(editor.getContentPane(), JList.class, l -> true);
        Ui.onEdt(() -> {
            list.setSelectedValue(sound, true);
            return null;
        });
    }

    /** Output lines the program holds open on the sound device, i.e. sounds playing now. */
    static int playing()
    {
        // Sums the open source lines across all mixers. Callers compare the result with a baseline
        // taken beforehand, not with zero.
        int open = 0;
        for (Mixer.Info info : AudioSystem.getMixerInfo())
            open += AudioSystem.getMixer(info).getSourceLines().length;
        return open;
    }

    /** Records for about the given time between the prompt's OK and a second press of the toggle. */
    static long record(JFrame frame, String item, String action, long millis) throws Exception
    {
        // The sequence is: menu item, confirm with OK, wait for the toggle to show as pressed,
        // sleep, then press it again. The returned time runs from seeing the toggle pressed to
        // queueing the stop click, so it only approximates the recorded length; callers allow a
        // tolerance for this.
        menu(frame, "Sound", item);
        answer("Moviesoup", "OK");
        // Returns the toggle only while it is selected and null otherwise, so waitFor keeps
        // polling until recording has started.
        JToggleButton stop = Ui.waitFor("recording", 10000, () -> toggle(frame, action).isSelected() ? toggle(frame, action) : null);
        long start = System.currentTimeMillis();
        Thread.sleep(millis);
        Ui.later(stop::doClick);
        return System.currentTimeMillis() - start;
    }

    @Test
    @Order(1)
    void addLoadsWavAuAndMidiIntoTheSoundList() throws Exception
    {
        for (String name : new String[] {"tone.wav", "tone.au", "tune.mid"})
        {
            menu(editor, "Sound", "Add");
            choose(new File(DIR, name));
            // Waiting for each name keeps the next Add from starting while the previous load is
            // still running.
            Ui.waitFor(name + " in the list", 10000, () -> sounds().contains(name) ? true : null);
        }
        // The list keeps the order in which the sounds were added.
        assertEquals(List.of("tone.wav", "tone.au", "tune.mid"), Ui.onEdt(SoundTest::sounds));
    }

    @Test
    @Order(2)
    void testPlaysTheSelectedSoundAndClearsItsToggleAtTheEnd() throws Exception
    {
        for (String name : new String[] {"tone.wav", "tune.mid"})
        {
            select(name);
            menu(editor, "Sound", "Test");
            // The test never clicks the toggle, so its clearing shows that playback ended by
            // itself.
            Ui.waitFor("test toggle on", 5000, () -> toggle(editor, "SoundTest").isSelected());
            Ui.waitFor("test toggle cleared at the end of " + name, 5000, () -> !toggle(editor, "SoundTest").isSelected());
        }
    }

    @Test
    @Order(3)
    void deleteAsksThenRemovesTheSound() throws Exception
    {
        select("tone.au");
        menu(editor, "Sound", "Delete");
        answer("Moviesoup", "OK");
        Ui.waitFor("tone.au deleted", 5000, () -> sounds().contains("tone.au") ? null : true);
        assertEquals(List.of("tone.wav", "tune.mid"), Ui.onEdt(SoundTest::sounds));
    }

    @Test
    @Order(4)
    void recordAddsANamedRecordingToTheListOnly() throws Exception
    {
        // Accepting the default name in the Input dialog gives recording1.wav.
        recorded = record(editor, "Record", "SoundRecord", 3000);
        answer("Input", "OK");
        Ui.waitFor("recording1.wav in the list", 10000, () -> sounds().contains("recording1.wav") ? true : null);
    }

    @Test
    @Order(5)
    void narrateRecordsWhileThePreviewRunsAndAddsItsEvent() throws Exception
    {
        // Narrate follows the same steps as Record; with the default name the result is
        // narration1.wav.
        narrated = record(editor, "Narrate", "SoundNarrate", 3000);
        answer("Input", "OK");
        Ui.waitFor("narration1.wav in the list", 10000, () -> sounds().contains("narration1.wav") ? true : null);
    }

    @Test
    @Order(6)
    void playOverAndLoopOverAddTheirEvents() throws Exception
    {
        select("tone.wav");
        menu(editor, "Sound", "Play over");
        answer("Moviesoup", "OK");
        // The one-second tone ends by itself, which clears the toggle.
        Ui.waitFor("play over running", 5000, () -> toggle(editor, "SoundPlay").isSelected());
        Ui.waitFor("play over ended with the sound", 5000, () -> !toggle(editor, "SoundPlay").isSelected());
        select("tune.mid");
        // Loop over keeps running until the second press that record makes after 2000 ms; the
        // returned time is not used.
        record(editor, "Loop over", "SoundLoop", 2000);
        Ui.waitFor("loop stopped", 5000, () -> !toggle(editor, "SoundLoop").isSelected());
    }

    @Test
    @Order(7)
    void saveOffersTheUnusedSoundsAndKeepsSoundsAndEvents() throws Exception
    {
        File file = new File(DIR, "sounds.ftc");
        menu(editor, "File", "Save As");
        choose(file);
        JOptionPane unused = Ui.waitFor("unused sounds prompt", 10000, () -> {
            Window w = Ui.window(d -> Ui.find(d, JOptionPane.class, p -> String.valueOf(p.getMessage()).contains("never used")) != null);
            return w == null ? null : Ui.find(w, JOptionPane.class, p -> true);
        });
        // only the recording is in no event; keep it
        String listed = String.valueOf(unused.getMessage());
        // Each name in the message sits on its own line, so newlines on both sides match whole
        // names only.
        assertTrue(listed.contains("\nrecording1.wav\n"), listed);
        for (String used : new String[] {"narration1.wav", "tone.wav", "tune.mid"})
            assertTrue(!listed.contains(used), listed);
        answer("Moviesoup", "No");
        Ui.waitFor("saved", 10000, () -> file.exists() ? true : null);

        Movie movie = new Movie(file.getPath());
        // The four tracks are tone.wav, tune.mid, recording1.wav and narration1.wav.
        assertEquals(4, movie.getTracks().size());
        MediaSource recording = movie.getTracks().findTrack("recording1.wav");
        MediaSource narration = movie.getTracks().findTrack("narration1.wav");
        // each recording is about as long as the time it was recorded for; the stand-in capture
        // device at times hands over up to about 0.7 s more than the line was open
        assertEquals(recorded, recording.getDuration(), 1000);
        assertEquals(narrated, narration.getDuration(), 1000);
        assertTrue(movie.getTracks().findTrack("tune.mid") instanceof MidiPlayer);
        // the narration, play and loop events, each as long as it ran
        HashMap<String, Timeline> events = events(movie);
        // Three events come from narrate, play over and loop over; Record adds its sound to the
        // list only.
        assertEquals(3, events.size());
        assertEquals(0.0, events.get("narration1.wav").getStartTime());
        assertEquals(narrated, events.get("narration1.wav").getDuration(), 400);
        // The events follow one another: narration starts at 0, the tone starts where it ends, and
        // the loop starts where the tone ends.
        assertEquals(events.get("narration1.wav").getEndTime(), events.get("tone.wav").getStartTime());
        assertEquals(events.get("tone.wav").getEndTime(), events.get("tune.mid").getStartTime());
        assertEquals(2000, events.get("tune.mid").getDuration(), 400);
        assertEquals(2, ((ShapeRecord)events.get("tune.mid").get(0)).getX1Bits());
    }

    /**
     * Keys each layer that starts with a load by the name in its first record's data. Two events
     * of the same sound would collapse into one entry.
     */
    static HashMap<String, Timeline> events(Movie movie)
    {
        HashMap<String, Timeline> events = new HashMap<>();
        for (Object layer : movie.getLayers())
            if (((Timeline)layer).startsWithLoad())
                events.put((String)((ShapeRecord)((Timeline)layer).get(0)).data, (Timeline)layer);
        return events;
    }

    @Test
    @Order(8)
    void clearSoundtrackDropsTheEventsButKeepsTheSounds() throws Exception
    {
        File file = new File(DIR, "sounds.ftc");
        // The save is detected by a change of modification time. The one-second sleep below allows
        // for file systems that store it at one-second resolution.
        long saved = file.lastModified();
        menu(editor, "Sound", "Clear Soundtrack");
        answer("Moviesoup", "OK");
        Thread.sleep(1000);
        menu(editor, "File", "Save...");
        // every sound is unused now; keep them
        answer("Moviesoup", "No");
        Ui.waitFor("saved again", 10000, () -> file.lastModified() != saved ? true : null);
        Movie movie = new Movie(file.getPath());
        assertEquals(0, events(movie).size());
        // Answering No kept all four sounds even though no event uses them now.
        assertEquals(4, movie.getTracks().size());
    }

    @Test
    @Order(9)
    void simpleEditorNarratesAndClearsTheSoundtrack() throws Exception
    {
        // start's window snapshot includes the full editor, so the frame returned here is the
        // simple editor's.
        JFrame simple = start("-sedit");
        long narration = record(simple, "Narrate", "SoundNarrate", 2000);
        File file = new File(DIR, "simple.ftc");
        menu(simple, "File", "Save As");
        choose(file);
        // No unused-sounds prompt is answered here, since the narration is used by its event.
        Ui.waitFor("saved", 10000, () -> file.exists() ? true : null);
        Movie movie = new Movie(file.getPath());
        assertEquals(narration, events(movie).get("narration1.wav").getDuration(), 400);

        long saved = file.lastModified();
        menu(simple, "Sound", "Clear Soundtrack");
        answer("Moviesoup", "OK");
        Thread.sleep(1000);
        menu(simple, "File", "Save...");
        Ui.waitFor("saved again", 10000, () -> file.lastModified() != saved ? true : null);
        // the narration is used nowhere now, so the save drops it
        movie = new Movie(file.getPath());
        assertEquals(0, events(movie).size());
        // After the events are cleared, the simple editor's save drops the unused narration
        // without asking.
        assertEquals(0, movie.getTracks().size());
    }

    @Test
    @Order(10)
    void playerPlaysEventsAndLinksUntilOptionsSoundIsOff() throws Exception
    {
        // a movie with a 3 s sound event and a sound link on its background, made with Movie
        Movie movie = new Movie(64, 48);
        movie.resetEdit();
        movie.getTracks().put(new AudioClipPlayer(new File(DIR, "long.wav")));
        // A second track, link.wav, built from long.wav's data under another name.
        movie.getTracks().put(new AudioClipPlayer("link.wav", movie.getTracks().findTrack("long.wav").getData()));
        movie.addTrack("long.wav", 1, 0.0, 3000.0);
        // The link goes on shape 0 and plays link.wav.
        Ui.linkSound(movie, 0, "sound", "link.wav");
        File file = new File(DIR, "player.ftc");
        movie.setFilePath(file.getPath());
        movie.save();

        // The count of lines already open before the player starts, used as the baseline.
        int idle = playing();
        JFrame player = start("-play", file.getPath());
        // The event sound adds one open line.
        Ui.waitFor("event sound playing", 5000, () -> playing() == idle + 1);
        // The view is the component that has a PlayerMouseAdapter listening for its mouse events.
        Component view = Ui.find(player.getContentPane(), Component.class,
            c -> Arrays.stream(c.getMouseListeners()).anyMatch(l -> l instanceof PlayerMouseAdapter));
        // A press at the view's centre hits the linked background, which adds a second line.
        Runnable press = () -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
            view.getWidth() / 2, view.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
        Ui.later(press);
        Ui.waitFor("link sound playing", 5000, () -> playing() == idle + 2);

        // The first toggle button in the player; clicking it stops playback and closes both lines.
        JToggleButton play = Ui.find(player.getContentPane(), JToggleButton.class, b -> true);
        Ui.later(play::doClick);
        Ui.waitFor("stopped", 5000, () -> playing() == idle);
        // After the Sound option is toggled, neither the restarted playback nor a press on the
        // link opens a line, which the count after 1.5 s shows.
        menu(player, "Options", "Sound");
        Ui.later(play::doClick);
        Ui.waitFor("playing again", 5000, play::isSelected);
        Ui.later(press);
        Thread.sleep(1500);
        assertEquals(idle, playing());
    }
}
