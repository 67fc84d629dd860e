import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

/**
* Plays a MIDI sequence using the j2se sequencer.
*/

final class MidiPlayer extends MediaSource
{
    /**
    * @param theFile - MIDI file to play
    */
    public MidiPlayer(File theFile)
        throws IOException, InvalidMidiDataException
    {
        // The sequence is parsed from the bytes read by the super constructor.
        super(theFile);
        init();
    }
    
    
    /**
    * @param theFilename - cached MIDI data for a filename
    */
    public MidiPlayer(String theFilename, byte[] theData)
        throws IOException, InvalidMidiDataException
    {
        super(theFilename, theData);
        init();
    }
    // helper for constructors
    private void init()
        throws IOException, InvalidMidiDataException
    {
        // Only parses the data: no device is opened until the sequence plays.
        sequence = MidiSystem.getSequence(new ByteArrayInputStream(data));
    }
    
    
    /**
    * @return duration in milliseconds
    */
    @Override
    public final long getDuration()
    {
        return sequence.getMicrosecondLength() / 1000;
    }
    
    
    /**
    * Starts playing from <code>positionMs</code>. The sequencer and the synthesizer behind it are
    * opened here and released again when playing stops.
    */
    @Override
    public final void seek(long positionMs, boolean loop)
    {
        // stop previous play, if running
        stopPlaying(false);
        looping = loop;
        try
        {
            if(sequencer == null)
            {
                // Not connected to the default synthesizer, so creating it opens no device.
                sequencer = MidiSystem.getSequencer(false);
                sequencer.addMetaEventListener(new EndOfTrackListener(this));
            }
            // The default receiver opens its device (a synthesizer) and closes it again on close.
            receiver = MidiSystem.getReceiver();
            sequencer.open();
            sequencer.getTransmitter().setReceiver(receiver);
            sequencer.setSequence(sequence);
            sequencer.setMicrosecondPosition(positionMs * 1000);
            sequencer.start();
            // notify playback starting
            setPlayState(1);
        }
        catch(Exception e)
        {
            ErrorLogger.logError(e, "9.1", false);
            stopPlaying(false);
        }
    }
    
    
    /**
    * Stops playing, if running, and releases the sequencer and the synthesizer.
    * @param sync - not used: the sequencer stops at once
    */
    @Override
    public final void stopPlaying(boolean sync)
    {
        looping = false;
        if(receiver == null)
        {
            return;
        }
        if(sequencer.isOpen())
        {
            sequencer.stop();
            sequencer.close();
        }
        receiver.close();
        receiver = null;
        // notify playback stopped, unless the end of the track already did
        if(playState != 0)
        {
            setPlayState(0);
        }
    }
    
    
    /**
    * Stops playing and drops the sequencer.
    */
    @Override
    public final void release()
    {
        stopPlaying(false);
        sequencer = null;
    }
    
    
    /**
    * Stores the play state (1 playing, 0 stopped) and notifies the listener with it.
    */
    final void setPlayState(int state)
    {
        playState = state;
        fireEvent(state);
    }
    
    
    private Sequence sequence;
    private Receiver receiver;
    private int playState;
    
    // read by EndOfTrackListener
    Sequencer sequencer;
    boolean looping;
}// end MidiPlayer
