/*
 * Each firing moves the movie one frame forward or back, depending on the handler's increase flag,
 * then refreshes the display and calls stop on the handler's owner. At the end going forward, or
 * at the start going back, it calls mouseReleased(null) and returns without moving.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SimpleStepRepeatListener implements ActionListener {
    private RepeatButtonHandler owner;

    SimpleStepRepeatListener(RepeatButtonHandler owner, MainWindow creator) {

        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {

        if (owner.increase) {
            if (owner.owner.movie.isAtEnd()) {
                owner.mouseReleased(null);
                return;
            }
            owner.owner.movie.step(true);
        } else {
            if (owner.owner.movie.isAtStart()) {
                owner.mouseReleased(null);
                return;
            }
            // Goes back by seeking to the current time minus one frame step.
            owner.owner.movie.seek(owner.owner.movie.getCurrentTime() - owner.owner.movie.getFrameStep());
        }

        owner.owner.movie.refresh();
        owner.owner.stop();
    }
}
