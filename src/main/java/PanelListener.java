/*
 * Routes the owner dialog's slider changes and button clicks back into it. Change events and the
 * four direction radios recompute through applyChanges. The move and scale radios pause the
 * preview, switch which controls are enabled and what the sliders show, then restart it. OK
 * records the edited target state through addShapeCommand before hiding the dialog, while Cancel
 * only hides it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Handles events only while owner.listenerActive is true, letting the owner set its controls without
 * triggering these handlers.
 */
final class PanelListener implements ActionListener, ChangeListener {
   private ObjectMagicDialog owner;

   /**
    * The byte argument is ignored; the package constructor below delegates here with 0.
    */
   private PanelListener(ObjectMagicDialog owner, byte unused) {
      this.owner = owner;
   }

   public final void stateChanged(ChangeEvent event) {
      if (this.owner.listenerActive) {
         this.owner.applyChanges();
      }
   }

   public final void actionPerformed(ActionEvent event) {
      if (this.owner.listenerActive) {
         if (event.getSource() == this.owner.moveRadio) {
            this.owner.preview.stopAnimation();
            this.owner.growSlider.setEnabled(true);
            this.owner.growRadio.setEnabled(true);
            this.owner.shrinkRadio.setEnabled(true);
            this.owner.setSliderFromValue(this.owner.growSlider, this.owner.targetState.getScaleX());
            // rightSlider shows rotation in move mode but skew in scale mode, so it is reloaded on
            // every mode switch.
            this.owner.setSliderFromValue(this.owner.rightSlider, this.owner.targetState.getRotation());
            this.owner.preview.startAnimation();
         } else if (event.getSource() == this.owner.scaleRadio) {
            this.owner.preview.stopAnimation();
            // Scale mode locks the grow controls and parks the grow slider at 0.0.
            this.owner.growSlider.setEnabled(false);
            this.owner.growRadio.setEnabled(false);
            this.owner.shrinkRadio.setEnabled(false);
            this.owner.setSliderFromValue(this.owner.growSlider, 0.0D);
            this.owner.setSliderFromValue(this.owner.rightSlider, this.owner.targetState.getSkew());
            this.owner.preview.startAnimation();
         } else if (event.getSource() == this.owner.growRadio || event.getSource() == this.owner.shrinkRadio || event.getSource() == this.owner.rightRadio || event.getSource() == this.owner.leftRadio) {
            this.owner.applyChanges();
         } else if (event.getSource() == this.owner.okButton) {
            this.owner.preview.stopAnimation();
            // Only this path writes to target; Cancel leaves the edited targetState unused.
            this.owner.target.addShapeCommand(this.owner.targetState.getId(), this.owner.targetState.getScaleX(), this.owner.targetState.getRotation(), this.owner.targetState.getSkew());
            this.owner.setVisible(false);
         } else if (event.getSource() == this.owner.cancelButton) {
            this.owner.preview.stopAnimation();
            this.owner.setVisible(false);
         }

      }
   }

   PanelListener(ObjectMagicDialog owner) {
      this(owner, (byte) 0);
   }
}
