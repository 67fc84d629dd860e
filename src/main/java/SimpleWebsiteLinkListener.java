import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Listener for the website link in MoviePlayer.
 * 
 */

final class SimpleWebsiteLinkListener implements HyperlinkListener
{
    /**
     * Constructor
     * 
     * @param window
     *            Parent to connect to
     */
    SimpleWebsiteLinkListener(MainWindow window)
    {
    }

    // -------------------------------------------------------------------------

    /**
     * Handle hyperlink
     * 
     * @param event
     *            Event to handle
     */
    public final void hyperlinkUpdate(HyperlinkEvent event)
    {
        // Only ACTIVATED events open the site; ENTERED and EXITED events from hovering over the
        // link are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            // A failure to open the browser is swallowed, so the click then does nothing visible.
            try
            {
                AppUtil.openBrowser("http://www.product-site.example");
            }
            catch (Exception ex)
            {
                // just ignore
            }
        }
    }
}
