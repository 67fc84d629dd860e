import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Modal dialog that asks the user to activate with a serial number or keep evaluating. It closes
 * only when Continue leads to activation or to evaluation; closing the window does nothing.
 */
final class ActivationDialog extends JDialog implements TagTable, ActionListener
{
  /** The button which selects continuing the evaluation */
  private JRadioButton      evaluateButton;
  /** The button which indicates if a new serial number is to be activated */
  private JRadioButton      activateButton;
  /** Shows days and instructions for evaluation version */
  private JLabel            evaluationLabel;
  /** Hints at the meaning of the activate radio button */
  private JLabel            activationHintLabel;
  /** Is used to show the HTML style about info */
  private JEditorPane       aboutPane;
  /** Display the first group of four characters of the serial number */
  private JTextField        serialField1;
  /** Display the second group of four characters of the serial number */
  private JTextField        serialField2;
  /** Display the third group of four characters of the serial number */
  private JTextField        serialField3;
  /** Display the fourth group of four characters of the serial number */
  private JTextField        serialField4;
  /** Continue option */
  private JButton           continueButton;
  /** Indicates if the serial number has been activated or not */
  private boolean           activated;

  /**
   * Creates the new serial number activation panel.
   *
   * @param owner Indicates which entity has created this dialog.
   */
  public ActivationDialog(Frame owner)
  {
    super(owner, "Moviesoup Product Activation", true);

    Color backColor = new Color(224, 223, 227);
    // Evaluation days left is 14 minus the days since install, never below 0. For example, 3 days
    // gives 11 and 20 days gives 0. Evaluation is offered only while the result is positive.
    int daysLeft = Math.max(0, 14- LicenseManager.daysSinceInstall());
    boolean allowEvaluation = daysLeft > 0;
    JLabel welcomeLabel = new JLabel("<html><span style='font-family:Verdana, Arial, Helvetica;font-size:16px;color:#001188'>Welcome to Moviesoup");

    // Exactly one radio button starts selected: activation once evaluation has run out, evaluation
    // otherwise.
    activateButton = new JRadioButton("I have a serial number and want to activate Moviesoup", !allowEvaluation);
    activateButton.setBackground(backColor);
    evaluateButton = new JRadioButton("I want to evaluate Moviesoup", allowEvaluation);
    evaluateButton.setBackground(backColor);
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(activateButton);
    buttonGroup.add(evaluateButton);
    String evaluationTime=null;

    // The count shown is days since install plus one, so the install day reads "1 day" and 13 days
    // since install reads "14 days".
    int evaluationDays=LicenseManager.daysSinceInstall()+1;

    if (evaluationDays==1)
      evaluationTime="1 day";
    else
      evaluationTime=evaluationDays+" days";

    // Shown in red once no evaluation days are left.
    if (!allowEvaluation)
      evaluationTime="<span style='color:#ff0000;'>"+evaluationTime+"</span>";

    activationHintLabel=new JLabel("<html><span style='font-family:Arial, Helvetica;font-size:8px;'>Enter your serial number to automatically activate Moviesoup; it takes only a few seconds.</span></html>");
    activationHintLabel.setBorder(BorderFactory.createEmptyBorder(2,22,2,2));

    evaluationLabel=new JLabel("<html><span style='font-family:Arial, Helvetica;font-size:8px;'>You have evaluated Moviesoup for "+evaluationTime+". To remove watermarks in exported movies please activate "+"Moviesoup"+".</span></html>");
    evaluationLabel.setBorder(BorderFactory.createEmptyBorder(2,22,2,2));

    serialField1 = new JTextField(4);
    // Each field holds at most 4 characters, so the joined key has at most 16 characters.
    serialField1.setDocument(new LimitedDocument(this, 4));

    serialField2 = new JTextField(4);
    serialField2.setDocument(new LimitedDocument(this, 4));
    serialField3 = new JTextField(4);
    serialField3.setDocument(new LimitedDocument(this, 4));
    serialField4 = new JTextField(4);
    serialField4.setDocument(new LimitedDocument(this, 4));
    JPanel serialPanel = new JPanel();
    serialPanel.setLayout(new FlowLayout());
    serialPanel.setBackground(backColor);
    serialPanel.add(serialField1);
    serialPanel.add(new JLabel("-"));
    serialPanel.add(serialField2);
    serialPanel.add(new JLabel("-"));
    serialPanel.add(serialField3);
    serialPanel.add(new JLabel("-"));
    serialPanel.add(serialField4);
    serialPanel.setBorder(BorderFactory.createEmptyBorder(10, 2, 2, 22));

    continueButton = new JButton("Continue");
    continueButton.addActionListener(this);

    String aboutText = "<html><span style='font-family:Arial, Helvetica;font-size:9px;font-weight:bold;'>About Activation</span><p style='font-family:Arial, Helvetica;font-size:9px;'>Activation is completely anonymous: No personal information is required.</p>"+

    "<p style='font-family:Arial, Helvetica;font-size:9px;'>You can activate your software anytime.<br>Need a serial  number?<br><a href='#'>Buy one online</a></p>"+
    "<p style='font-family:Arial, Helvetica;font-size:9px;'>Not ready to activate yet?<br>Continue your evaluation.</p>";

    aboutPane = new JEditorPane();
    aboutPane.setEditorKit(new HTMLEditorKit());
    aboutPane.setEditable(false);
    aboutPane.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 10));
    aboutPane.setPreferredSize(new Dimension(180, 280));
    aboutPane.setText(aboutText);
    aboutPane.addHyperlinkListener(new HyperlinkOpener(this));

    JLabel topLabel = new JLabel(IconLoader.load("logo180"));
    JPanel topPanel = new JPanel();
    topPanel.setBackground(backColor);
    topPanel.setPreferredSize(new Dimension(180, 400));
    topPanel.setLayout(new BorderLayout());
    topPanel.add(topLabel, BorderLayout.NORTH);
    topPanel.add(aboutPane, BorderLayout.CENTER);

    JPanel mainPanel = new JPanel();
    mainPanel.setBackground(backColor);
    mainPanel.setBorder(BorderFactory.createEmptyBorder(30,30,30,30));
    mainPanel.setPreferredSize(new Dimension(450, 360));
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    mainPanel.add(welcomeLabel);
    mainPanel.add(Box.createVerticalStrut(38));
    mainPanel.add(activateButton);
    mainPanel.add(activationHintLabel);
    mainPanel.add(serialPanel);
    mainPanel.add(Box.createVerticalStrut(12));
    mainPanel.add(evaluateButton);
    mainPanel.add(evaluationLabel);
    mainPanel.add(Box.createVerticalStrut(50));
    mainPanel.add(continueButton);

    JPanel innerPanel = new JPanel();
    innerPanel.setBackground(backColor);
    innerPanel.setLayout(new BorderLayout());
    innerPanel.add(topPanel, BorderLayout.WEST);
    innerPanel.add(mainPanel, BorderLayout.EAST);

    this.setContentPane(innerPanel);
    this.pack();
    // Pressing Enter anywhere in the dialog triggers Continue.
    getRootPane().setDefaultButton(continueButton);

    // Closing the window must not dismiss the dialog, so only Continue can hide it.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }

  /**
   * This is the action listener method that must me implemeted in order to
   * make this dialog work. The source of the action is check for equality with
   * the buttons that are inside this dialog and then the appropriate actions
   * are performed. When the user presses the continue button which is inside
   * this dialog the input serial number is checked and the appropriate
   * messages are shown.
   *
   * @param event Indicates which button of the dialog has been pressed.
   */
  public final void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == continueButton)
    {
      if (activateButton.isSelected())
      {
        // The groups are joined without separators. A field left short or empty gives a shorter
        // key.
        String serialNumber = serialField1.getText() + serialField2.getText()
        + serialField3.getText() + serialField4.getText();
        String message = "Invalid Activation Key!";

        // Activation is tried only for a key that passes isValidKey. A false result from activate
        // is reported as missing administrator rights.
        if (LicenseManager.isValidKey(serialNumber))
        {
          activated = LicenseManager.activate(serialNumber);

          if (activated)
            message = "\nThank You!\nMoviesoup has been activated!\n ";
          else
            message = "\nYou need administrator rights to activate Moviesoup";
        }

        JOptionPane.showMessageDialog(this, message, "Moviesoup",
                                      JOptionPane.INFORMATION_MESSAGE);
      }
      else
        activated = true;

      // The flag is also set when evaluation is chosen, and that is what lets the dialog hide.
      // After a rejected key it keeps its previous value, so the dialog stays open.
      if (activated==true)
        this.setVisible(false);
    }
  }
}
