/*
 * Opens the product website in a browser whenever a hyperlink is activated, whatever that link's
 * target. Other hyperlink events are ignored, and any exception from opening the browser is
 * discarded.
 */
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class WebsiteLinkListener implements HyperlinkListener {

   WebsiteLinkListener(MovieEditor editor) {}

   public final void hyperlinkUpdate(
      HyperlinkEvent evt)
   {
      if (evt.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
         try {
            AppUtil.openBrowser(
               "http://www.product-site.example"
            );
         }
         catch (Exception error3) {
         }
      }
   }

}
