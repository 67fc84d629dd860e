/*
 * Records mono, 8 kHz, 8-bit signed PCM from an audio input line on its own thread. The
 * constructor opens the line. start() starts capture and then the thread, whose run writes the
 * stream to a WAV file in the user's home directory, loads it into an AudioClipPlayer and deletes
 * the file. stopRecording stops and closes the line, which ends the stream so the write returns.
 * It then joins the thread, so getRecording is filled afterwards unless recording failed.
 */
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

public final class AudioRecorder extends Thread {

    public final AudioClipPlayer getRecording() {
        return recording;
    }

    private TargetDataLine line;
    private AudioInputStream stream;

    private AudioFileFormat.Type fileType = AudioFileFormat.Type.WAVE;
    private AudioClipPlayer recording;

    public AudioRecorder() throws LineUnavailableException {

        // One byte per frame at 8000 frames per second; the big-endian flag has no effect on 8-bit
        // samples.
        AudioFormat format =
                new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 8000, 8, 1, 1, 8000, true);

        line = (TargetDataLine) AudioSystem.getLine(new DataLine.Info(TargetDataLine.class, format));
        line.open(format);
        stream = new AudioInputStream(line);
    }

    public final void start() {

        // The line must be capturing before the thread begins reading from it.
        line.start();
        super.start();
    }

    public final void stopRecording() {

        line.stop();
        line.close();

        try {
            // Waits for run to finish, so recording is set or the error is logged before this
            // returns.
            super.join();
        } catch (Exception e) {
        }
    }

    public final void run() {
        File tmpFile;

        try {
            tmpFile = new File(System.getProperty("user.home") + File.separatorChar + "tmp" +
                    ".wav");
            // Blocks, reading from the line until it is stopped and closed.
            AudioSystem.write(stream, fileType, tmpFile);
            recording = new AudioClipPlayer(tmpFile) ;
            tmpFile.delete();
        } catch (Exception e) {

            // On failure recording stays null.
            ErrorLogger.logError(e, "7.0", false);
        }
    }
}
