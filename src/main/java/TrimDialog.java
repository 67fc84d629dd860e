/*
 * Modal dialog that asks whether a trim runs from the start or from a custom time, with both
 * options labelled with the same time text. showFor fills in that text, clears the accepted flag
 * and blocks until the dialog is hidden. Afterwards, isAccepted tells whether OK was pressed and
 * isUseCustomTime tells which option was chosen. Cancel hides the dialog and leaves accepted
 * false.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class TrimDialog extends JDialog
implements TagTable, ActionListener {

   private JRadioButton
      customTimeButton, fromStartButton;

   private JButton
      okButton, cancelButton;

   /**
    * Set only when OK is pressed, so after a Cancel it keeps the value from the last accepted run.
    */
   private boolean
      useCustomTime;

   private boolean accepted;

   public final boolean isUseCustomTime() {
      return useCustomTime;
   }

   public final boolean isAccepted() {
      return accepted;
   }

   public TrimDialog(
      Frame frame)
   {
      // The true argument makes the dialog modal, so setVisible(true) in showFor blocks until the
      // dialog is hidden.
      super(frame,UiStrings.getString("MovieTrimt"),true);

      JPanel panel1, panel2, panel3, panel4;
      ButtonGroup group;

      panel1=new JPanel();
      panel1.setBorder(
         BorderFactory.createEmptyBorder(10,10,0,10)
      );
      panel1.add(new JLabel(UiStrings.getString("MovieTriml0")));

      // The 00:00:00 text is in place when pack sizes the dialog, until showFor sets the real
      // time.
      fromStartButton=new JRadioButton(
         UiStrings.getFormatted(
            "MovieTriml1","00:00:00"
         )
      );
      // Starting from the beginning is the default, and the button group keeps exactly one option
      // selected.
      fromStartButton.setSelected(true);
      customTimeButton=new JRadioButton(
         UiStrings.getFormatted(
            "MovieTriml2","00:00:00"
         )
      );

      group=new ButtonGroup();
      group.add(fromStartButton);
      group.add(customTimeButton);

      panel2=new JPanel();
      panel2.setBorder(
         BorderFactory.createEmptyBorder(10,10,20,10)
      );
      panel2.setLayout(new GridLayout(2,1));
      panel2.add(fromStartButton);
      panel2.add(customTimeButton);

      okButton=new JButton(UiStrings.getString("ok"));
      okButton.addActionListener(this);

      cancelButton=new JButton(UiStrings.getString("cancel"));
      cancelButton.setMnemonic(KeyEvent.VK_C);
      cancelButton.addActionListener(this);

      panel3=new JPanel();
      panel3.setBorder(
         BorderFactory.createEmptyBorder(10,10,10,10)
      );
      panel3.setLayout(new
         BoxLayout(panel3,BoxLayout.X_AXIS)
      );
      panel3.add(Box.createHorizontalGlue());
      panel3.add(okButton);
      panel3.add(Box.createRigidArea(new Dimension(10,0)));
      panel3.add(cancelButton);
      panel3.add(Box.createHorizontalGlue());

      panel4=new JPanel();
      panel4.setBorder(
         BorderFactory.createEmptyBorder(15,15,15,15)
      );
      panel4.setLayout(new
         BoxLayout(panel4,BoxLayout.Y_AXIS));
      panel4.add(panel1);
      panel4.add(panel2);
      panel4.add(panel3);

      setContentPane(panel4);

      pack();

      // Pressing Enter triggers OK through the default button.
      getRootPane().setDefaultButton(okButton);

      addWindowListener(
         new SettingsCloseListener(this)
      );
   }

   public final void showFor(
      String text1)
   {
      fromStartButton.setText(
         UiStrings.getFormatted("MovieTriml1",text1)
      );
      customTimeButton.setText(
         UiStrings.getFormatted("MovieTriml2",text1)
      );
      // accepted is reset before showing, so a previous OK does not carry over. The radio button
      // selection does carry over between calls.
      accepted=false;
      setVisible(true);
   }

   public final void actionPerformed(
      ActionEvent evt)
   {
      if (evt.getSource()==okButton) {
         // The selection is read only when OK is pressed.
         useCustomTime=customTimeButton.isSelected();
         accepted=true;
         setVisible(false);
      }
      else if (evt.getSource()==cancelButton) {
         setVisible(false);
      }
   }

}
