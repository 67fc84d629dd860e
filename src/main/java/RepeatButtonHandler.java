/*
 * Mouse handler for a step button: a press moves the movie one frame forward or back, then starts
 * a Swing timer that keeps stepping while the button is held, and a release stops that timer and
 * shows the player overlay again. The increase flag, fixed at construction, sets the direction. A
 * press that finds pending edits commits them and never starts the timer; with a single layer it
 * also resets the thumbnail slider and returns before stepping.
 */
import java.awt.event.MouseEvent;

import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

final class RepeatButtonHandler extends MouseInputAdapter
{
    boolean increase;

    private Timer timer;
    final MainWindow owner;

    // -------------------------------------------------------------------------

    /**
     * Constructor
     * 
     * @param owner
     *            Parent
     * @param repeat
     *            Increase step flag
     */
    protected RepeatButtonHandler(MainWindow owner, boolean repeat)
    {
        // do superclass
        super();

        this.owner = owner;
        increase = repeat;

        // Forward steps repeat every 100 ms and backward steps every 200 ms, and both wait 200 ms
        // before the first repeat.
        timer = new Timer(increase ? 100 : 200, new SimpleStepRepeatListener(this,
                owner));
        timer.setInitialDelay(200);
    }

    // -------------------------------------------------------------------------

    /**
     * Handle mouse press
     * 
     * @param e
     *            Mouse event
     */
    public final void mousePressed(MouseEvent e)
    {
        // ignore if not live
        if (!owner.stepNextButton.isEnabled())
        {
            return;
        }

        // stop play if active
        boolean playing = owner.movie.hasPendingEdits();
        if (playing)
        {
            owner.movie.commit();
            if (!owner.movie.hasMultipleLayers())
            {
                owner.updating = true;
                owner.thumbnailSlider.setValue(0);
                owner.updating = false;
                owner.updateMenus();
                return;
            }
        }

        // flag stepping on the player
        owner.player.setOverlayHidden(true);

        // step
        if (increase)
        {
            if (owner.movie.isAtEnd())
            {
                // At the end or the start, the press acts as a release, so the timer stops and the
                // overlay comes back without a step; passing null is fine because mouseReleased
                // never reads its event.
                mouseReleased(null);
                return;
            }
            owner.movie.step(true);
        }
        else
        {
            if (owner.movie.isAtStart())
            {
                mouseReleased(null);
                return;
            }
            owner.movie.seek(owner.movie.getCurrentTime()
                    - owner.movie.getFrameStep());
        }
        owner.movie.refresh();
        owner.stop();

        // ignore if play was active
        if (playing)
            return;

        // start autorepeat
        if (increase && !owner.movie.isAtEnd())
        {
            // Autorepeat starts only when another step is still possible in this direction.
            timer.start();
        }
        if (!increase && !owner.movie.isAtStart())
        {
            timer.start();
        }
    }

    // -------------------------------------------------------------------------

    /**
     * Handle mouse release
     * 
     * @param e
     *            Mouse event
     */
    public final void mouseReleased(MouseEvent e)
    {
        // ignore if not live
        if (!owner.stepNextButton.isEnabled())
        {
            return;
        }

        timer.stop();
        owner.movie.resetEdit();
        owner.player.setOverlayHidden(false);
        owner.clearUndoRedo();
    }
}
