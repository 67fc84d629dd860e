/*
 * Window listener that answers a close request on the given speed dialog by hiding it.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
* Hides speed dialog on close.
*/

final class HideOnCloseListener extends WindowAdapter
{
    HideOnCloseListener(SpeedDialog theDialog)
    {
        dialog = theDialog;
    }


    @Override
    public final void windowClosing(WindowEvent e)
    {
        // Only hides; nothing is disposed here.
        dialog.setVisible(false);
    }

    private SpeedDialog dialog;
}// end HideOnCloseListener
