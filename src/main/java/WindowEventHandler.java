/*
 * Ties the player window's events to its owner. Closing the window ends the player, and a resize
 * lays out the video again once both the media player and the renderer exist. Shown, hidden and
 * moved events are accepted and ignored.
 */
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window closing calls owner.exitPlayer. Of the component events, only resizing does anything.
 */
final class WindowEventHandler extends WindowAdapter implements ComponentListener
    {
    private PlayerWindow owner;

    WindowEventHandler(final PlayerWindow owner)
        {
        super();
        this.owner = owner;
        }

    @Override
    public final void windowClosing(final WindowEvent event)
        {
        owner.exitPlayer();
        }

    @Override
    public final void componentShown(final ComponentEvent event)
        {
        }

    @Override
    public final void componentHidden(final ComponentEvent event)
        {
        }

    @Override
    public final void componentMoved(final ComponentEvent event)
        {
        }

    @Override
    public final void componentResized(final ComponentEvent event)
        {
        // only rescale once the player and renderer exist
        if(owner.mediaPlayer != null && owner.videoRenderer != null)
            {
            // The repeater, when present, is stopped before layoutVideo and restarted afterward,
            // so it is not running while the video is laid out again.
            if(owner.repeater != null)
                owner.repeater.stop();

            owner.layoutVideo(0);

            if(owner.repeater != null)
                owner.repeater.restart();
            }
        }
    }
