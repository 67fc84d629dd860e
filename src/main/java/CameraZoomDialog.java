/*
 * Builds a modal dialog for choosing the camera zoom speed, with an animated preview above a
 * slider and OK and Cancel buttons. The constructor builds the preview outline once: four small
 * bars plus the glyph outline of a text string centred in a 360 by 270 area. It also wires the
 * slider to a SpeedListener and the preview to an AnimatedPanel, and both are given this dialog.
 * open() resets the shape, transform and active flag, starts the animation, then shows the dialog,
 * which blocks because it is modal. The buttons stop the animation and hide the dialog, and
 * confirmed becomes true only through OK.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The dialog that allows users to specify the
 *  speed of the Camera Zoom.
 */
final class CameraZoomDialog extends JDialog
	implements TagTable, ActionListener {
	/**
	 * Package-visible so the helpers that receive this dialog can reach it; it is animated only
	 * between open() and a button press.
	 */
	AnimatedPanel preview;
	JSlider zoomSlider;
	private JButton okButton, cancelButton;
	/**
	 * Built once in the constructor and reused on every open(), so it must not be changed in
	 * place.
	 */
	GeneralPath outlinePath;
	Shape displayShape;
	AffineTransform transform;
	boolean active;
	/**
	 * Starts at 0.03 in the constructor; nothing here ties it to the slider's starting value of
	 * 40.
	 */
	double zoomStep;
	/**
	 * Read through getConfirmed() after open() returns.
	 */
	private boolean confirmed;


	public final double getZoomStep() {
		return zoomStep;
	}

	public final boolean getConfirmed() {
		return confirmed;
	}

	public CameraZoomDialog(Frame parent) {
		// Model the dialog.
		super(parent, UiStrings.getString("Camerat"), true);

		// Build the outline shape from four small bars and the text.
		final float left = 140f, leftEnd = 170f;
		// Each bar is 30 wide (170 - 140 or 220 - 190) and 10 tall (115 - 105 or 165 - 155),
		// leaving a 20-unit gap between the left and right bars.
		final float right = 190f, rightEnd = 220f;
		final float top = 105f, topEnd = 115f;
		final float bottom = 155f, bottomEnd = 165f;
		Rectangle2D.Float tl = new Rectangle2D.Float(left, top,
			leftEnd - left, topEnd - top);
		Rectangle2D.Float tr = new Rectangle2D.Float(right, top,
			rightEnd - right, topEnd - top);
		Rectangle2D.Float bl = new Rectangle2D.Float(left, bottom,
			leftEnd - left, bottomEnd - bottom);
		Rectangle2D.Float br = new Rectangle2D.Float(right, bottom,
			rightEnd - right, bottomEnd - bottom);

		// Measure the "Camera Zoom" string.
		String cameraZoom = "CameraZoom";
		FontRenderContext frc = new FontRenderContext
			(null, true, true);
		Font arialPlain10 = new Font("Dialog", Font.PLAIN, 10);
		GlyphVector gv = arialPlain10.createGlyphVector(frc, cameraZoom);
		GeneralPath outline = new GeneralPath(gv.getOutline());
		Rectangle2D r = outline.getBounds2D();
		// Shifts the text so its bounds are centred in 360 by 270: a run 60 wide starting at x = 1
		// moves by (360 - 60) / 2 - 1 = 149.
		outline.transform(AffineTransform.getTranslateInstance
			((360 - r.getWidth())/2.0 - r.getX(),
			(270 - r.getHeight())/2.0 - r.getY()));
		outlinePath = new GeneralPath(tl);
		outlinePath.append(tr, false);
		outlinePath.append(bl, false);
		outlinePath.append(br, false);
		// The false flag keeps each piece a separate subpath, so no lines join the bars and the
		// text.
		outlinePath.append(outline, false);
		zoomStep = 0.03;

		// Build the GUI.
		// Put the preview into a panel.
		preview = new AnimatedPanel(this);
		preview.setToolTipText(UiStrings.getTooltipHtml
			("Camerapreview"));
		JPanel previewPanel = new JPanel();
		// Pad the preview on the top and bottom.
		previewPanel.setBorder(BorderFactory.createEmptyBorder
			(5, 10, 5, 10));
		previewPanel.add(preview);
		// Create the speed slider.
		zoomSlider = new JSlider(JSlider.HORIZONTAL, 1, 100, 40);
		zoomSlider.setMinorTickSpacing(10);
		zoomSlider.setPaintTicks(true);
		Hashtable labels = new Hashtable();
		labels.put(new Integer(1), new JLabel
			(UiStrings.getString("slow")));
		labels.put(new Integer(100), new JLabel
			(UiStrings.getString("fast")));
		zoomSlider.setLabelTable(labels);
		zoomSlider.setPaintLabels(true);
		zoomSlider.addChangeListener
			(new SpeedListener(this));
		zoomSlider.setPreferredSize(new Dimension(360, 50));
		zoomSlider.setToolTipText(UiStrings.getTooltipHtml
			("Cameraslider"));
		JPanel sliderPanel = new JPanel();
		sliderPanel.setBorder(BorderFactory.createEmptyBorder
			(5, 10, 10, 10));
		sliderPanel.add(zoomSlider);
		// Create a center panel to hold the two others.
		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createEmptyBorder
			(10, 10, 10, 10));
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.add(previewPanel);
		centerPanel.add(sliderPanel);
		// Create OK and Cancel buttons in a pristine panel.
		okButton = new JButton(UiStrings.getString("ok"));
		okButton.setMnemonic(KeyEvent.VK_O);
		okButton.addActionListener(this);
		cancelButton = new JButton(UiStrings.getString("cancel"));
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.addActionListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder
			(10, 0, 0, 10));
		buttonPanel.setLayout(new BoxLayout
			(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createRigidArea
			(new Dimension(15, 0)));
		buttonPanel.add(new SmallLabel());
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea
			(new Dimension(10, 0)));
		buttonPanel.add(cancelButton);
		centerPanel.add(buttonPanel);
		setContentPane(centerPanel);
		pack();
		HelpKeyBinder.installHelpKey(this);
		// Make the default be the same as the OK button.
		getRootPane().setDefaultButton(okButton);
		// Closing is handled by the window listener.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new CameraZoomCloseListener(this));
	}

	public final void open() {
		// Draw the initial configuration.
		displayShape = outlinePath;
		// A fresh identity transform means a reopened dialog starts its preview from scratch.
		transform = new AffineTransform();
		active = true;
		preview.applyAntialiasSetting();
		preview.startAnimation();
		// Reset before setVisible, because setVisible blocks until a button hides the dialog.
		confirmed = false;
		setVisible(true);
	}

	public final void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton) {
			preview.stopAnimation();
			confirmed = true;
			setVisible(false);
		} else if(e.getSource() == cancelButton) {
			preview.stopAnimation();
			setVisible(false);
		}
	}
}
