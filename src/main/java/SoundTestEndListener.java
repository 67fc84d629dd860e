/*
 * On an event with ID 0, it detaches itself from the media source that sent it and unselects the
 * editor's test toggle. It then resets the sound state, cancels the sound test and refreshes
 * enable states.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SoundTestEndListener implements ActionListener {
  private MovieEditor owner;

  SoundTestEndListener(final MovieEditor a) {
    this.owner = a;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    if (e.getID() == 0) {
      ((MediaSource) e.getSource()).setActionListener(null);
      this.owner.testSoundToggle.setSelected(false);
      owner.soundState.reset();
      MovieEditor.cancelSoundTest(this.owner, false);
      this.owner.updateEnableStates();
    }
  }
}
