/*
 * When a controller reports end of media, stops and then closes that controller; every other
 * controller event is ignored.
 */
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;

final class EndOfMediaListener implements ControllerListener {

    public final void controllerUpdate(ControllerEvent e) {
        if (e instanceof EndOfMediaEvent) {
            e.getSourceController().stop();
            e.getSourceController().close();
        }
    }
}
