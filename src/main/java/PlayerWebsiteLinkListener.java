/*
 * When a hyperlink is activated (clicked), opens a fixed website in a browser; other event types
 * and any failure to launch the browser are ignored.
 */
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class PlayerWebsiteLinkListener implements HyperlinkListener
{
	PlayerWebsiteLinkListener(PlayerWindow owner)
	{
	}

	public final void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			try
			{
				AppUtil.openBrowser("http://www.vendor-site.example");
			}
			catch (Exception x) { }
	}
}
