import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;

/* package */ final class EndOfTrackListener implements MetaEventListener {

	private MidiPlayer player;
	
	EndOfTrackListener(MidiPlayer player) {
		this.player = player;
	}
	
	public final void meta(MetaMessage message) {
	   // 47 is the MIDI end-of-track meta event
	   if (message.getType() == 47) {
		   // At the end of a track, playback restarts only if looping is on and the sequencer is
		   // open. Otherwise the play state is set to 0.
		   if (player.sequencer != null && player.sequencer.isOpen() && player.looping) {
			   // A sequencer left at its end does not play again, so rewind it first.
			   player.sequencer.setTickPosition(0);
			   player.sequencer.start();
		   } else {
			   player.setPlayState(0);
		   }
	   }
	}
}
