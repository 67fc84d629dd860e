/*
 * Shows a modal prompt for a password and checks what is typed against a byte key supplied by the
 * caller. prompt() stores the key, clears the accepted flag and shows the dialog, which blocks
 * until it is hidden. Pressing Enter in the field or clicking OK runs the same check. A match sets
 * accepted, clears the field and hides the dialog, while a mismatch shows a message and keeps the
 * dialog open. Cancel clears the field and hides the dialog without accepting.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Used by users to enter a password.
 */
final class PasswordDialog extends JDialog
	implements TagTable, ActionListener {
	private JPasswordField passwordField;
	private JButton okButton, cancelButton;
	/**
	 * Set by each prompt() call and used only by the check in actionPerformed.
	 */
	private byte[] passwordKey;
	private boolean accepted;


	public final boolean isAccepted() {
		return accepted;
	}

	public PasswordDialog(Frame parent) {
		// Model the dialog.
		super(parent, UiStrings.getString("Passwordt"), true);
		// Build the GUI.
		JLabel enterPassword = new JLabel
		  (UiStrings.getString("Passwordl0"));
		JPanel enterPasswordPanel = new JPanel();
		enterPasswordPanel.setBorder
			(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		enterPasswordPanel.setLayout
			(new BoxLayout(enterPasswordPanel, BoxLayout.X_AXIS));
		enterPasswordPanel.add(enterPassword);
		passwordField = new JPasswordField(20);
		// Pressing Enter in the field fires this listener, so it behaves like OK.
		passwordField.addActionListener(this);
		JPanel passwordPanel = new JPanel();
		passwordPanel.setBorder
			(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		passwordPanel.setLayout
			(new BoxLayout(passwordPanel, BoxLayout.X_AXIS));
		passwordPanel.add(passwordField);
		// Create OK and Cancel buttons in a pristine panel.
		okButton = new JButton(UiStrings.getString("ok"));
		okButton.addActionListener(this);
		cancelButton = new JButton(UiStrings.getString("cancel"));
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.addActionListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder
			(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.setLayout(new BoxLayout
			(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea
			(new Dimension(10, 0)));
		buttonPanel.add(cancelButton);
		// Put it all together.
		JPanel centerPanel = new JPanel();
		centerPanel.setBorder
			(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		centerPanel.setLayout
			(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.add(enterPasswordPanel);
		centerPanel.add(passwordPanel);
		centerPanel.add(buttonPanel);
		setContentPane(centerPanel);
		pack();
		// Make the default be the same as the OK button.
		getRootPane().setDefaultButton(okButton);
		setLocationRelativeTo(parent);
		// The window close box does nothing by itself, so closing is handled by
		// DialogCloseAdapter.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new DialogCloseAdapter(this));
	}

	/**
	 * Shows the password prompt; isAccepted() tells
	 *	whether it succeeded.
	 */
	public final void prompt(byte[] pkey) {
		passwordKey = pkey;
		// Reset before the blocking setVisible, so isAccepted() afterwards reflects only this
		// prompt.
		accepted = false;
		setVisible(true);
	}

	/**
	 * Verifies that the correct password was entered.
	 */
	public final void actionPerformed(ActionEvent e) {
		if((e.getSource() == passwordField) ||
			(e.getSource() == okButton)) {
			// Surrounding spaces are dropped, so typing " abc " is checked as "abc".
			String pass = new String(passwordField.getPassword()).trim();
			boolean eq = AppUtil.matchesEncoded(pass, passwordKey);
			// On a mismatch accepted stays false and the dialog stays up for another try.
			if(!eq) {
				JOptionPane.showMessageDialog
					(this,
					UiStrings.getString("Passwordm0"),
					"Reelworks", JOptionPane.INFORMATION_MESSAGE);
			} else {
				accepted = true;
				// The field is cleared on both the success and cancel paths, so the next prompt
				// starts empty.
				passwordField.setText("");
				setVisible(false);
			}
		} else if(e.getSource() == cancelButton) {
			passwordField.setText("");
			setVisible(false);
		}
	}
}
