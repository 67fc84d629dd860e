import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

/**
 * Modal dialog that sets a shape's magic: how much it grows or shrinks and how fast it spins when
 * it is moved, and how fast it spins when it is sized. The preview animates a copy of the shape
 * with the chosen values; OK writes them to the movie as one command.
 */
final class ObjectMagicDialog extends JDialog {

    /**
     * The preview, the timer action and the listener are built with a reference to this dialog,
     * so these package-visible fields are reachable from them.
     */
    MagicPreviewPanel preview;
    JRadioButton moveRadio;
    JRadioButton scaleRadio;
    JRadioButton growRadio;
    JRadioButton shrinkRadio;
    JRadioButton rightRadio;
    JRadioButton leftRadio;
    JSlider growSlider;
    JSlider rightSlider;
    JButton okButton;
    JButton cancelButton;

    /**
     * PanelListener acts only while this is true. It is false while the dialog writes its own
     * controls.
     */
    boolean listenerActive;

    /** The movie that receives the magic on OK. */
    Movie target;
    /** Copy of the selected shape; it holds the values being edited and feeds the preview. */
    ShapeBase targetState;
    /** The shape the preview animates, rebuilt from targetState at the start of every run. */
    ShapeBase liveState;

    public ObjectMagicDialog(Frame parent) {
        // Modal, so setVisible(true) in apply blocks until the dialog is hidden.
        super(parent, UiStrings.getString("ObjectMagict"), true);
        PanelListener listener = new PanelListener(this);

        preview = new MagicPreviewPanel(this);
        preview.setToolTipText(UiStrings.getTooltipHtml("ObjectMagicpreview"));
        JPanel previewPanel = new JPanel();
        previewPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        previewPanel.add(preview);

        moveRadio = createRadio(UiStrings.getString("ObjectMagicl1"), "ObjectMagicoptMove", listener);
        scaleRadio = createRadio(UiStrings.getString("ObjectMagicl2"), "ObjectMagicoptScale", listener);
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(moveRadio);
        modeGroup.add(scaleRadio);
        JPanel modePanel = new JPanel();
        modePanel.setLayout(new GridLayout(1, 2));
        modePanel.add(moveRadio);
        modePanel.add(scaleRadio);

        growRadio = createRadio(UiStrings.getString("grow"), "ObjectMagicoptGrow", listener);
        shrinkRadio = createRadio(UiStrings.getString("shrink"), "ObjectMagicoptShrink", listener);
        ButtonGroup growGroup = new ButtonGroup();
        growGroup.add(growRadio);
        growGroup.add(shrinkRadio);
        growSlider = createSlider("ObjectMagicsldGrow", listener);

        rightRadio = createRadio(UiStrings.getString("right"), "ObjectMagicoptRight", listener);
        leftRadio = createRadio(UiStrings.getString("left"), "ObjectMagicoptLeft", listener);
        ButtonGroup rightGroup = new ButtonGroup();
        rightGroup.add(rightRadio);
        rightGroup.add(leftRadio);
        rightSlider = createSlider("ObjectMagicsldRight", listener);

        JPanel centerPanel = new JPanel();
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.add(previewPanel);
        centerPanel.add(modePanel);
        centerPanel.add(createRow(growRadio, shrinkRadio, growSlider));
        centerPanel.add(createRow(rightRadio, leftRadio, rightSlider));

        okButton = new JButton(UiStrings.getString("ok"));
        okButton.setMnemonic(KeyEvent.VK_O);
        okButton.addActionListener(listener);
        cancelButton = new JButton(UiStrings.getString("cancel"));
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.addActionListener(listener);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createRigidArea(new Dimension(15, 0)));
        buttonPanel.add(new SmallLabel());
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(cancelButton);
        centerPanel.add(buttonPanel);
        setContentPane(centerPanel);
        pack();
        HelpKeyBinder.installHelpKey(this);
        getRootPane().setDefaultButton(okButton);
        // Closing is handled by the window listener, which also stops the preview.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new CloseListener(this));
    }

    private static JRadioButton createRadio(String text, String tip, PanelListener listener) {
        JRadioButton radio = new JRadioButton(text);
        radio.setToolTipText(UiStrings.getTooltipHtml(tip));
        radio.addActionListener(listener);
        return radio;
    }

    /**
     * Sliders run from 0 (no magic) to 100; see setSliderFromValue for the scale.
     */
    private static JSlider createSlider(String tip, PanelListener listener) {
        JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
        slider.setMinorTickSpacing(10);
        slider.setPaintTicks(true);
        Hashtable labels = new Hashtable();
        labels.put(new Integer(1), new JLabel(UiStrings.getString("slow")));
        labels.put(new Integer(100), new JLabel(UiStrings.getString("fast")));
        slider.setLabelTable(labels);
        slider.setPaintLabels(true);
        slider.setPreferredSize(new Dimension(260, 50));
        slider.setToolTipText(UiStrings.getTooltipHtml(tip));
        slider.addChangeListener(listener);
        return slider;
    }

    private static JPanel createRow(JRadioButton first, JRadioButton second, JSlider slider) {
        JPanel radios = new JPanel();
        radios.setLayout(new GridLayout(2, 1));
        radios.add(first);
        radios.add(second);
        JPanel row = new JPanel();
        row.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        row.add(radios);
        row.add(slider);
        return row;
    }

    /**
     * Shows the magic of the movie's first selected shape and, on OK, adds it to the movie. The
     * movie needs a selection.
     */
    public final void apply(Movie movie) {
        target = movie;
        ShapeBase selected = (ShapeBase) movie.getSelection().get(0);
        // The copy is built from the shape's records, as Movie's shape constructor does, so
        // cancelling leaves the movie's shape untouched.
        ArrayList records = selected.getRecords();
        if (selected instanceof GroupShape) {
            targetState = new GroupShape(records);
        } else if (selected instanceof PathShape) {
            targetState = new PathShape((ShapeRecord) records.get(0));
        } else if (selected instanceof TextShape) {
            targetState = new TextShape((ShapeRecord) records.get(0));
        } else {
            targetState = new ImageShape((ShapeRecord) records.get(0));
        }
        targetState.setScaleX(selected.getScaleX());
        targetState.setRotation(selected.getRotation());
        targetState.setSkew(selected.getSkew());
        // The preview may paint before its first tick builds the live shape from targetState.
        liveState = targetState;

        // The dialog opens on the move magic.
        listenerActive = false;
        moveRadio.setSelected(true);
        growSlider.setEnabled(true);
        growRadio.setEnabled(true);
        shrinkRadio.setEnabled(true);
        setSliderFromValue(growSlider, targetState.getScaleX());
        setSliderFromValue(rightSlider, targetState.getRotation());
        listenerActive = true;
        preview.updateAntialiasing();
        preview.startAnimation();
        setVisible(true);
    }

    /**
     * Shows value on the slider and its sign on the slider's radio pair: 1.0 is the slider's end,
     * so 0.25 shows as 25 with grow (or right) selected and -0.25 as 25 with shrink (or left).
     */
    final void setSliderFromValue(JSlider slider, double value) {
        boolean listening = listenerActive;
        listenerActive = false;
        slider.setValue((int) Math.round(Math.abs(value) * 100.0));
        if (slider == growSlider) {
            (value < 0.0 ? shrinkRadio : growRadio).setSelected(true);
        } else {
            (value < 0.0 ? leftRadio : rightRadio).setSelected(true);
        }
        listenerActive = listening;
    }

    /**
     * Reads the controls into targetState and restarts the preview with them. In move mode the
     * grow value becomes the scale factor and the spin value the rotation; in size mode the spin
     * value becomes the skew.
     */
    final void applyChanges() {
        double grow = growSlider.getValue() / 100.0;
        if (shrinkRadio.isSelected()) {
            grow = -grow;
        }
        double spin = rightSlider.getValue() / 100.0;
        if (leftRadio.isSelected()) {
            spin = -spin;
        }
        if (moveRadio.isSelected()) {
            targetState.setScaleX(grow);
            targetState.setRotation(spin);
        } else {
            targetState.setSkew(spin);
        }
        preview.startAnimation();
    }
}
