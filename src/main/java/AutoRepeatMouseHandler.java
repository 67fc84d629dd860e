/*
 * Repeats an action while the mouse button is held. A press starts a Swing timer that fires
 * SimpleTimeMarkRepeatListener, by default every 40 ms, but only while the owner's time action is
 * enabled. A release stops it.
 */
import java.awt.event.MouseEvent;

import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

final class AutoRepeatMouseHandler extends MouseInputAdapter {
    private Timer repeatTimer;
    public boolean armed;
    final MainWindow owner;

    protected AutoRepeatMouseHandler(MainWindow owner) {
        super();
        this.owner = owner;
        repeatTimer = new Timer(40, new SimpleTimeMarkRepeatListener(this, owner));
        repeatTimer.setInitialDelay(40);
    }

    /**
     * Drops the fractional part and uses the result for both the first and later repeats, so 12.7
     * gives 12 ms.
     */
    public final void setRepeatDelay(double delay) {
        repeatTimer.setDelay((int) delay);
        repeatTimer.setInitialDelay((int) delay);
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        if (!owner.timeAction.isEnabled()) {
            return;
        }
        repeatTimer.start();
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
        // A repeat started before the time action was disabled is still stopped.
        if (!owner.timeAction.isEnabled() && !repeatTimer.isRunning()) {
            return;
        }
        repeatTimer.stop();
    }
}
