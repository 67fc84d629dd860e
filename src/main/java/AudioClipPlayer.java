import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
* Plays a sound using j2se line API.
*/

final public class AudioClipPlayer extends MediaSource implements TagTable,
    Runnable
{
    /**
    * @param theFile - audio file to play
    */
    public AudioClipPlayer(File theFile)
        throws IOException, LineUnavailableException,
        UnsupportedAudioFileException
    {
        // init decodes the data bytes held by MediaSource, so it has to run after the super
        // constructor has filled them.
        super(theFile);
        init();
    }
    
    
    /**
    * @param theFilename - cached audio for a filename
    */
    public AudioClipPlayer(String theFilename, byte[] theData)
        throws IOException, LineUnavailableException,
        UnsupportedAudioFileException
    {
        // Same as above: the cached bytes must be set by super before init decodes them.
        super(theFilename, theData);
        init();
    }
    // helper for constructors
    private void init()
        throws IOException, LineUnavailableException,
        UnsupportedAudioFileException
    {
        // decode to signed PCM
        stream = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED,
            AudioSystem.getAudioInputStream(new ByteArrayInputStream(data)));
        // mark the first sample, so reset in run does not go back to the file header
        stream.mark(Integer.MAX_VALUE);
        format = stream.getFormat();
        frameCount = stream.getFrameLength();
        frameRate = format.getFrameRate();
        frameSize = format.getFrameSize();
        // Frame count over frames per second, in milliseconds: 441000 frames at 44100 fps give
        // 10000 ms.
        durationMs = (long)(((double)frameCount / frameRate) * 1000);
        // buffer 1024 frames
        buffer = new byte[frameSize * 1024];
        // ask for output line
        line = (SourceDataLine)AudioSystem.getLine(new
            DataLine.Info(SourceDataLine.class, format));
    }
    
    
    /**
    * @return duration in milliseconds
    */
    @Override
    public final long getDuration()
    {
        return durationMs;
    }
    
    
    /**
    * Starts playing from <code>positionMs</code> on a new thread.
    */
    @Override
    public final void seek(long positionMs, boolean loop)
    {
        // stop previous play, if running
        stopPlaying(false);
        // start play once the previous thread has closed the line and left its loop (see run)
        synchronized(this)
        {
            playing = true;
            looping = loop;
        }
        // pos is a byte offset, not a frame index: 1500 ms at 44100 fps with 4-byte frames gives
        // 1500 * 4 * 44.1 = 264600 bytes.
        long pos = (long)(positionMs * (frameSize *
            (frameRate / 1000D)));
        // cannot seek to mid-frame
        while(pos % frameSize != 0)
        {
            ++pos;
        }
        // startOffset gets the byte offset rounded up to a frame boundary; run passes it to skip,
        // which counts bytes.
        startOffset = pos;
        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
    
    
    /**
    * Stops playing, if running.
    * @param sync - true to wait for the playing thread to stop
    */
    @Override
    public final void stopPlaying(boolean sync)
    {
        if(!playing)
        {
            return;
        }
        // Clearing both flags ends the write loop after the current buffer, skips drain and
        // prevents another loop pass.
        playing = looping = false;
        // wait for playing thread to stop
        if(sync)
        {
            try
            {
                // join waits until run returns, after the line has been closed.
                thread.join();
            }
            catch(Exception ignored){}
        }
    }
    
    
    /**
    * Stops playing, waits for the playing thread to end, and releases stream, format and line.
    */
    @Override
    public final void release()
    {
        stopPlaying(true);
        stream = null;
        format = null;
        line = null;
    }
    
    
    /**
    * Plays samples on separate thread.
    */
    @Override
    public final void run()
    {
        try
        {
            // notify playback starting
            fireEvent(1);
            // one thread at a time uses stream, line and buffer; seek waits here
            synchronized(this)
            {
                // play, loop
                do
                {
                    // restart audio
                    stream.reset();
                    // seek
                    if(startOffset > 0)
                    {
                        stream.skip(startOffset);
                        // clear seek
                        startOffset = 0;
                    }
                    // start line
                    line.open();
                    line.start();
                    // play, can interrupt any time...
                    int count;
                    // fill line with samples
                    while(playing && (count = stream.read(buffer, 0, buffer.length)) >= 0)
                    {
                        // send to output
                        line.write(buffer, 0, count);
                        line.getMicrosecondPosition();
                    }
                    // drain unplayed buffers after writing last samples
                    if(playing)
                    {
                        // Drain only on a natural end, so a stop request does not wait for queued
                        // audio to finish.
                        line.drain();
                    }
                    // stop, close port
                    line.close();
                // loop again
                }
                while(playing && looping);
                // stop looping
                looping = false;
                // Clearing playing lets a later stopPlaying call return at once instead of joining a
                // finished thread.
                playing = false;
            }
            // notify playback stopped
            fireEvent(0);
        }
        catch(Exception e)
        {
            // On any exception the stop event 0 is not fired.
            ErrorLogger.logError(e, "9.0", false);
        }
    }// end run()
    
    
    private AudioFormat format;
    private AudioInputStream stream;
    private SourceDataLine line;
    private Thread thread;
    private byte[] buffer;
    
    // these do not change
    private long frameCount;
    private float frameRate;// frames per second
    private int frameSize;// bytes per frame
    private long durationMs;

    private long startOffset;
    
    private volatile boolean playing;
    private boolean looping;
}// end AudioClipPlayer
