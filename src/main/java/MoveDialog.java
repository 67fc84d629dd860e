/*
 * Shows a modal preview of the current selection in motion, with a speed slider and OK and Cancel
 * buttons. The constructor builds the layout once. show() builds a preview shape from the
 * selection, fits it into an 80-unit box, starts the preview panel's animation, and then blocks in
 * setVisible until actionPerformed hides the dialog. Callers then read isConfirmed and getSpeed.
 * The preview panel and the slider listener are both handed this dialog.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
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
 * Modal dialog that previews an animation.
 */
final class MoveDialog extends JDialog implements TagTable, ActionListener
{
	MovePreviewPanel preview;
	JSlider       speedSlider;
	private JButton  okButton;
	private JButton  cancelButton;

	Movie document;
	ShapeBase drawing;

	double speed = 22.0;

	/**
	 * Reset to false by show() and set true only in the OK branch, so Cancel leaves it false.
	 */
	private boolean confirmed;

	/**
	 * Ratio of the preview panel's width to the document width, recomputed on each show().
	 */
	double scale;

	//-------------------------------------------------------------------------
	// Properties

	/**
	 * Gets the dialog's result.
	 */
	public final boolean isConfirmed()
	{
		return this.confirmed;
	}

	/**
	 * Returns the desired speed of animation.
	 */
	public final double getSpeed()
	{
		return this.speed;
	}

	//-------------------------------------------------------------------------

	/**
	 * Initialize a new MoveDialog object.
	 */
	public MoveDialog(Frame owner)
	{
		// The final true makes the dialog modal, so setVisible(true) in show() does not return
		// until the dialog is hidden.
		super(owner, UiStrings.getString("XMovet"), true);

		this.preview = new MovePreviewPanel(this);
		this.preview.setToolTipText(UiStrings.getTooltipHtml("XMovepreview"));

		JPanel previewPanel = new JPanel();
		previewPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		previewPanel.add(this.preview);

		// Range 1 to 100, starting at 40; the label table below marks only the two ends.
		this.speedSlider = new JSlider(JSlider.HORIZONTAL, 1, 100, 40);
		this.speedSlider.setMinorTickSpacing(10);
		this.speedSlider.setPaintTicks(true);

		Hashtable sliderLabels = new Hashtable();
		sliderLabels.put(new Integer(1), new JLabel(UiStrings.getString("slow")));
		sliderLabels.put(new Integer(100), new JLabel(UiStrings.getString("fast")));
		this.speedSlider.setLabelTable(sliderLabels);
		this.speedSlider.setPaintLabels(true);
		this.speedSlider.addChangeListener(new SpeedSliderListener(this));
		this.speedSlider.setPreferredSize(new Dimension(360, 50));
		this.speedSlider.setToolTipText(UiStrings.getTooltipHtml("XMoveslider"));

		JPanel previewRow = new JPanel();
		previewRow.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		previewRow.add(this.speedSlider);

		JPanel contentPane = new JPanel();
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.add(previewPanel);
		contentPane.add(previewRow);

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
		// pack sizes the dialog from the preferred sizes set above, such as the slider's 360 by
		// 50, so it must run after every row is added.
		this.pack();

		HelpKeyBinder.installHelpKey(this);

		this.getRootPane().setDefaultButton(this.okButton);
		// The window close box does not hide the dialog by itself; closing is handled by the
		// ClosingListener added next.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new ClosingListener(this));
	}

	//-------------------------------------------------------------------------

	/**
	 * Displays the preview dialog for the specified document.
	 */
	public final void show(ShapeBase document, double documentWidth)
	{
		// Keeps the layer returned by getLayer of the passed shape.
		this.document = document.getLayer();

		ArrayList selection = document.getRecords();
		// Exactly one record is wrapped according to its type: type 12 as ImageShape, type 10 as
		// PathShape, and any other as TextShape. Zero records or several records go into one
		// GroupShape.
		if (selection.size() == 1)
		{
			ShapeRecord shape = (ShapeRecord)selection.get(0);
			if (shape.type == 12)
			{
				this.drawing = new ImageShape(shape);
			}
			else
			{
				if (shape.type == 10)
				{
					this.drawing = new PathShape(shape);
				}
				else
				{
					this.drawing = new TextShape(shape);
				}

				// Darken colors too close to white to stay visible.
				ColoredShape cs = (ColoredShape)this.drawing;
				// Only path and text shapes reach this cast; image shapes skip the color check.
				Color drawingColor = cs.getColor();
				if (AppUtil.colorsSimilar(drawingColor, AppMetalTheme.white, 64))
				{
					cs.setColor(drawingColor.darker());
				}
			}

			// Applies to every single-shape branch; an id of 0 is replaced by 1 before
			// previewing.
			if (this.drawing.getId() == 0)
			{
				this.drawing.setId(1);
			}
		}
		else
		{
			this.drawing = new GroupShape(selection);
		}

		Rectangle2D drawingBounds = this.drawing.getBounds();
		// Fits the larger side to 80 units and keeps the proportions: bounds of 200 by 50 give a
		// scale of 0.4 and an 80 by 20 drawing.
		double scale = 80 / Math.max(drawingBounds.getWidth(), drawingBounds.getHeight());
		AffineTransform scaleTransform = AffineTransform.getScaleInstance(scale, scale);
		this.drawing.applyTransform(scaleTransform);

		// Bounds are read again after scaling, because the translation must use the scaled size
		// and position.
		Rectangle2D bounds = this.drawing.getBounds();
		double tx = -bounds.getX();
		// Moves the left edge to x 0 and centers the drawing in a 270-unit height: a 20-high
		// drawing whose top is at y 8 gets ty = -8 + 125, so its top lands at 125.
		double ty = -bounds.getY() + (270 - bounds.getHeight()) / 2;
		AffineTransform moveTransform = AffineTransform.getTranslateInstance(tx, ty);
		this.drawing.applyTransform(moveTransform);

		// Uses the panel's current width, which pack in the constructor has already laid out.
		this.scale = this.preview.getWidth() / documentWidth;

		this.preview.applyRenderHints();

		// Start animation.
		this.preview.startAnimation();

		// Cleared just before the modal call so that an earlier OK does not carry over into this
		// showing.
		this.confirmed = false;

		this.setVisible(true);	// MODAL!
	}

	//-------------------------------------------------------------------------

	public final void actionPerformed(ActionEvent e)
	{
		// Both buttons stop the preview's animation before hiding. Only OK sets confirmed, and
		// hiding lets the blocked setVisible call in show() return.
		if (e.getSource() == this.okButton)
		{
			// Accept the dialog.
			this.preview.stopAnimation();
			this.confirmed          = true;
			this.setVisible(false);
		}
		else if (e.getSource() == this.cancelButton)
		{
			// Cancel the dialog.
			this.preview.stopAnimation();
			this.setVisible(false);
		}
	}
}
