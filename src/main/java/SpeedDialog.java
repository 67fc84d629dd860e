/*
 * Modal dialog for picking a speed with a slider from 1 to 50. showDialog resets the value and
 * blocks in setVisible until OK or Cancel hides the dialog; callers then read isConfirmed and
 * getSpeed. OK turns the slider value into a speed of 1000 / value.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.WindowConstants;

final class SpeedDialog extends JDialog implements TagTable, ActionListener {
  JLabel valueLabel;
  JSlider speedSlider;
  private JButton okButton;
  private JButton cancelButton;
  /**
   * Stays at the default 40 set by showDialog unless OK is pressed.
   */
  private double speed;
  private boolean confirmed;

  public final double getSpeed() {
    return speed;
  }

  public final boolean isConfirmed() {
    return confirmed;
  }

  public SpeedDialog(final Frame parent) {
    super(parent, UiStrings.getString("MovieTrackspeedt"), true);

    // Initial label text, shown before any slider movement and not derived from the slider.
    valueLabel = new JLabel(UiStrings.getFormatted("MovieTrackspeedl0", "24"));

    // Because the minimum is 1, 1000 / value never divides by zero; the labels mark 1 as slow and
    // 50 as fast.
    speedSlider = new JSlider(JSlider.HORIZONTAL, 1, 50, 1);
    speedSlider.setMinorTickSpacing(5);
    speedSlider.setPaintTicks(true);
    Hashtable<Integer, JLabel> labelTable = new Hashtable<>();
    labelTable.put(new Integer(1), new JLabel(UiStrings.getString("slow")));
    labelTable.put(new Integer(50), new JLabel(UiStrings.getString("fast")));
    speedSlider.setLabelTable(labelTable);
    speedSlider.setPaintLabels(true);
    speedSlider.addChangeListener(new TrackSpeedSliderListener(this));
    speedSlider.setToolTipText(UiStrings.getTooltipHtml("MovieTrackspeedsld"));

    // assemble slider panel
    JPanel sliderPanel = new JPanel();
    sliderPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    sliderPanel.setLayout(new GridLayout(0, 1));
    sliderPanel.add(valueLabel);
    sliderPanel.add(speedSlider);

    // assemble main panel
    JPanel mainPanel = new JPanel();
    mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    mainPanel.add(sliderPanel);

    // create buttons panel
    okButton = new JButton(UiStrings.getString("ok"));
    okButton.setMnemonic(KeyEvent.VK_O);
    okButton.addActionListener(this);
    cancelButton = new JButton(UiStrings.getString("cancel"));
    cancelButton.setMnemonic(KeyEvent.VK_C);
    cancelButton.addActionListener(this);

    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
    buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
    buttonsPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonsPanel.add(new SmallLabel());
    buttonsPanel.add(Box.createRigidArea(new Dimension(20, 0)));
    buttonsPanel.add(okButton);
    buttonsPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonsPanel.add(cancelButton);

    mainPanel.add(buttonsPanel);

    setContentPane(mainPanel);
    pack();

    HelpKeyBinder.installHelpKey(this);
    getRootPane().setDefaultButton(okButton);
    // The default close operation is off, and a HideOnCloseListener handles close requests
    // instead; Enter triggers OK through the default button.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new HideOnCloseListener(this));
  }

  public final void showDialog() {
    // default value
    speed = 40;
    // 1000 / 40 = 25, so the slider opens at 25.
    speedSlider.setValue((int) (1000 / speed));

    confirmed = false;
    // For a modal dialog, setVisible(true) returns only once the dialog is hidden again.
    setVisible(true);
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    if (e.getSource() == okButton) {
      // For example, slider 25 gives 40.0, 50 gives 20.0 and 1 gives 1000.0.
      speed = 1000d / speedSlider.getValue();
      confirmed = true;
      setVisible(false);
    } else if (e.getSource() == cancelButton) {
      // Cancel leaves speed at its default and confirmed false.
      setVisible(false);
    }
  }
}
