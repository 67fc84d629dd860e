import javax.media.datasink.DataSinkEvent;
import javax.media.datasink.DataSinkListener;
import javax.media.datasink.EndOfStreamEvent;

/**
 * Blocks a caller until a data sink reports end of stream. dataSinkUpdate sets a flag and wakes
 * waiters. awaitEnd rechecks the flag at least once a second, so a missed wake-up costs at most a
 * second.
 */
final class EndOfStreamWaiter implements DataSinkListener {

  private boolean ended = false;

  public final void dataSinkUpdate(DataSinkEvent event) {
    if (event instanceof EndOfStreamEvent) {
      ended = true;

      synchronized (this) {
        notifyAll();
      }
    }
  }

  public final synchronized void awaitEnd() {
    while (!ended) {
      try {
        // An interrupt does not end the wait; only the flag does.
        wait(1000);
      } catch (InterruptedException e) {
      }
    }
  }
}
