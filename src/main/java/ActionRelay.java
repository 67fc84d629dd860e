/*
 * Turns each timer tick into a document edit. The first tick marks the document dirty or saves a
 * transform snapshot. Every tick then adds a command when direction is 89, or applies the
 * transform otherwise.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay implements ActionListener {
    private MotionTimer owner;

    ActionRelay(MotionTimer owner, MovieEditor editor) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The finished flag limits the dirty mark or snapshot to the first tick for as long as it
        // stays true.
        if (!owner.finished) {
            owner.finished = true;
            if (owner.direction == 89) {
                owner.owner.document.markDirty();
            } else {
                owner.owner.document.saveTransformSnapshot();
            }
        }
        if (owner.direction == 89) {
            owner.owner.document.addCommand(owner.currentValue, owner.targetX, owner.targetY);
            return;
        }
        owner.owner.document.applyTransform(owner.direction, owner.currentValue, owner.targetX, owner.targetY);
    }
}
