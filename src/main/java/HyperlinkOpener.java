/*
 * When a hyperlink is activated (clicked), opens a fixed website in a browser; entered and exited
 * events and any launch failure are ignored.
 */
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener implements HyperlinkListener
{
	HyperlinkOpener(ActivationDialog owner)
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
