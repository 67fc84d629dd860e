/*
 * Lets the user choose whether the selection outline is drawn and in which of five colors, reading
 * and writing the ui.render.selshow and ui.render.selcolor preferences. The constructor builds the
 * controls once. loadSettings copies the stored values into the controls and then blocks in the
 * modal setVisible until actionPerformed hides the dialog. OK writes both preferences and sets
 * confirmed; Cancel hides the dialog without writing anything. Toggling the checkbox enables or
 * disables the five color radios, the same rule that loadSettings applies to the stored value.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Selection visibility and color preferences dialog.
 */
final class SelectionOutlineDialog extends JDialog implements TagTable, ActionListener
{
	private JButton      okButton;
	private JButton      cancelButton;
	private JCheckBox    showCheckBox;
	private JRadioButton redRadio;
	private JRadioButton greenRadio;
	private JRadioButton blueRadio;
	private JRadioButton blackRadio;
	private JRadioButton whiteRadio;

	/**
	 * Cleared by loadSettings and set only when OK saves, so callers check it after loadSettings
	 * returns.
	 */
	private boolean confirmed;

	//-------------------------------------------------------------------------
	// Properties

	/**
	 * Gets the dialog's state.
	 */
	public final boolean isConfirmed()
	{
		return this.confirmed;
	}

	//-------------------------------------------------------------------------

	/**
	 * Initialize a new SelectionOutlineDialog object.
	 */
	public SelectionOutlineDialog(Frame owner)
	{
		// The final true makes the dialog modal: setVisible(true) at the end of loadSettings does
		// not return until the dialog is hidden.
		super(owner, UiStrings.getString("ViewSelectiont"), true);

		this.showCheckBox = new JCheckBox(UiStrings.getString("ViewSelectionl0"));
		this.showCheckBox.setMnemonic(KeyEvent.VK_O);
		this.showCheckBox.setToolTipText(UiStrings.getTooltipHtml("ViewSelectionchk"));
		this.showCheckBox.addActionListener(this);

		JPanel checkRow = new JPanel();
		checkRow.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		checkRow.setLayout(new BoxLayout(checkRow, BoxLayout.X_AXIS));
		checkRow.add(this.showCheckBox);
		checkRow.add(Box.createHorizontalGlue());

		this.redRadio = new JRadioButton(UiStrings.getString("ViewSelectionl1"));
		// Each radio's text is drawn in a color constant. For the first four radios this is the
		// same value that loadSettings and OK map to that radio, while the last radio uses a fixed
		// library gray instead of the value it saves.
		this.redRadio.setForeground(new Color(0xFFFF5555));
		this.redRadio.setMnemonic(KeyEvent.VK_R);
		this.redRadio.setToolTipText(UiStrings.getTooltipHtml("ViewSelectionopt"));

		this.greenRadio = new JRadioButton(UiStrings.getString("ViewSelectionl2"));
		this.greenRadio.setForeground(new Color(0xFF55FF55));
		this.greenRadio.setMnemonic(KeyEvent.VK_G);
		this.greenRadio.setToolTipText(UiStrings.getTooltipHtml("ViewSelectionopt"));

		this.blueRadio = new JRadioButton(UiStrings.getString("ViewSelectionl3"));
		this.blueRadio.setForeground(new Color(0xFF00AAFF));
		this.blueRadio.setMnemonic(KeyEvent.VK_B);
		this.blueRadio.setToolTipText(UiStrings.getTooltipHtml("ViewSelectionopt"));

		this.blackRadio = new JRadioButton(UiStrings.getString("ViewSelectionl4"));
		this.blackRadio.setForeground(new Color(0xFF000000));
		this.blackRadio.setMnemonic(KeyEvent.VK_K);
		this.blackRadio.setToolTipText(UiStrings.getTooltipHtml("ViewSelectionopt"));

		this.whiteRadio = new JRadioButton(UiStrings.getString("ViewSelectionl5"));
		this.whiteRadio.setForeground(Color.lightGray);
		this.whiteRadio.setMnemonic(KeyEvent.VK_W);
		this.whiteRadio.setToolTipText(UiStrings.getTooltipHtml("ViewSelectionopt"));

		// The group keeps at most one radio selected, so the OK branch's if-else chain sees a
		// single choice.
		ButtonGroup colorGroup = new ButtonGroup();
		colorGroup.add(this.redRadio);
		colorGroup.add(this.greenRadio);
		colorGroup.add(this.blueRadio);
		colorGroup.add(this.blackRadio);
		colorGroup.add(this.whiteRadio);

		JPanel colorRow = new JPanel();
		colorRow.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		colorRow.setLayout(new BoxLayout(colorRow, BoxLayout.X_AXIS));
		colorRow.add(this.redRadio);
		colorRow.add(this.greenRadio);
		colorRow.add(this.blueRadio);
		colorRow.add(this.blackRadio);
		colorRow.add(this.whiteRadio);

		JPanel contentPane = new JPanel();
		contentPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.add(checkRow);
		contentPane.add(colorRow);

		this.okButton = new JButton(UiStrings.getString("ok"));
		this.okButton.setMnemonic(KeyEvent.VK_O);
		this.okButton.addActionListener(this);

		this.cancelButton = new JButton(UiStrings.getString("cancel"));
		this.cancelButton.setMnemonic(KeyEvent.VK_C);
		this.cancelButton.addActionListener(this);

		JPanel buttonRow = new JPanel();
		buttonRow.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
		buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.X_AXIS));
		buttonRow.add(Box.createRigidArea(new Dimension(15, 0)));
		buttonRow.add(new SmallLabel());
		buttonRow.add(Box.createHorizontalGlue());
		buttonRow.add(this.okButton);
		buttonRow.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonRow.add(this.cancelButton);
		buttonRow.add(Box.createRigidArea(new Dimension(10, 0)));
		contentPane.add(buttonRow);

		this.setContentPane(contentPane);
		this.pack();

		HelpKeyBinder.installHelpKey(this);

		this.getRootPane().setDefaultButton(this.okButton);
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// The close box does not hide the dialog by itself; the closing event goes to the adapter
		// added here.
		this.addWindowListener(new HideOnCloseAdapter(this));
	}

	//-------------------------------------------------------------------------

	/**
	 * Loads the dialog's settings and shows it.
	 */
	public final void loadSettings()
	{
		// Reset before showing so that an earlier OK does not make a later cancel look confirmed.
		this.confirmed = false;

		// The color is stored as a signed decimal int. Constants with the top bit set, such as
		// 0xFF000000, are negative, and Integer.toString on save and parseInt here round-trip the
		// same value. A missing or non-numeric preference makes parseInt throw
		// NumberFormatException.
		int c = Integer.parseInt(Preferences.getPreference("ui.render.selcolor"));

		// A value that matches none of the five cases selects nothing, so the group keeps
		// whichever radio was selected before, or none on the first showing.
		switch (c)
		{
		case 0xFFFF5555:
			this.redRadio.setSelected(true);
			break;
		case 0xFF55FF55:
			this.greenRadio.setSelected(true);
			break;
		case 0xFF00AAFF:
			this.blueRadio.setSelected(true);
			break;
		case 0xFF000000:
			this.blackRadio.setSelected(true);
			break;
		case 0xFFFFFFFF:
			this.whiteRadio.setSelected(true);
			break;
		}

		// Boolean.valueOf yields true only for the text true, in any case. Anything else, null
		// included, hides the selection and disables the radios.
		boolean drawSelection = Boolean.valueOf(Preferences.getPreference("ui.render.selshow")).booleanValue();

		this.showCheckBox.setSelected(drawSelection);

		this.redRadio.setEnabled(drawSelection);
		this.greenRadio.setEnabled(drawSelection);
		this.blueRadio.setEnabled(drawSelection);
		this.blackRadio.setEnabled(drawSelection);
		this.whiteRadio.setEnabled(drawSelection);

		// Blocks here until the dialog is hidden.
		this.setVisible(true);
	}

	//-------------------------------------------------------------------------

	public final void actionPerformed(ActionEvent e)
	{
		// A checkbox click returns early, so the dialog stays open. Any other source reaches the
		// final setVisible(false), which is how Cancel closes without saving.
		if (e.getSource() == this.showCheckBox)
		{
			boolean enabled = this.showCheckBox.isSelected();

			this.redRadio.setEnabled(enabled);
			this.greenRadio.setEnabled(enabled);
			this.blueRadio.setEnabled(enabled);
			this.blackRadio.setEnabled(enabled);
			this.whiteRadio.setEnabled(enabled);
			return;
		}
		else if (e.getSource() == this.okButton)
		{
			// Save settings.
			Preferences.setPreference("ui.render.selshow", Boolean.toString(this.showCheckBox.isSelected()));

			// Starts at the same constant the blue radio writes, so when no radio is selected the
			// saved color falls back to that value.
			int penColor = 0xFF00AAFF;
			if (this.redRadio.isSelected())
			{
				penColor = 0xFFFF5555;
			}
			else if (this.greenRadio.isSelected())
			{
				penColor = 0xFF55FF55;
			}
			else if (this.blueRadio.isSelected())
			{
				penColor = 0xFF00AAFF;
			}
			else if (this.blackRadio.isSelected())
			{
				penColor = 0xFF000000;
			}
			else if (this.whiteRadio.isSelected())
			{
				penColor = 0xFFFFFFFF;
			}

			// Both preferences are written only on this OK path; Cancel and the checkbox leave
			// them unchanged.
			Preferences.setPreference("ui.render.selcolor", Integer.toString(penColor));

			this.confirmed = true;
		}

		// Hide the dialog.
		this.setVisible(false);
	}
}
