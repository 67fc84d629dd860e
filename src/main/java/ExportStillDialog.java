/*
 * Modal dialog that renders one still image of a Movie at a chosen size and writes it as a JPEG,
 * PNG or BMP file. open stores the source and fills the path from the saved image folder, the
 * movie's file name and the saved format's extension; it fills the size from the movie and then
 * shows the dialog. Focus listeners on the size fields keep width and height in the movie's own
 * ratio. Browse picks a path and format and saves both as preferences. OK parses the fields,
 * renders through AppUtil.createImage, adds a watermark where needed, encodes the file and hides
 * the dialog.
 */
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

final class ExportStillDialog extends JDialog implements TagTable, ActionListener, FocusListener {
    /**
     * Ticked by default; its state is read only when OK is pressed and is passed to createImage as
     * keepAspect.
     */
    private JCheckBox aspectBox;

    private JTextField widthField;

    private JTextField heightField;

    private JTextField pathField;

    private JButton okButton;

    private JButton cancelButton;

    private JButton browseButton;

    /**
     * Set by open; focusLost and the OK path both read it, so open must run before the dialog
     * takes input.
     */
    private Movie source;

    /**
     * Output path. Before it is shown or written it goes through VideoFileFilter.withExtension
     * with the current format.
     */
    private String filePath;

    /**
     * Both are parsed from the fields on OK and must be positive, or the export is refused.
     */
    private int exportWidth;

    private int exportHeight;

    /**
     * One of VideoFileFilter's kinds (BMP, JPG, PNG). open reads it from the io.image.format
     * preference, and Browse replaces it with the chosen filter's kind.
     */
    private int format;

    private boolean keepAspect;

    public ExportStillDialog(final Frame owner) {
        // The true argument makes the dialog modal, so setVisible(true) in open blocks until the
        // dialog is hidden.
        super(owner, UiStrings.getString("FileExportStillt"), true);

        // The path section has a label row, the path field row and a row with Browse pushed right
        // by horizontal glue.
        JPanel rowa1 = new JPanel();
        rowa1.setLayout(new BoxLayout(rowa1, BoxLayout.X_AXIS));
        JLabel location1 = new JLabel(UiStrings.getString("FileExportStilll1"));
        rowa1.add(location1);
        rowa1.add(Box.createHorizontalGlue());
        JPanel rowa2 = new JPanel();
        rowa2.setLayout(new BoxLayout(rowa2, BoxLayout.X_AXIS));

        this.pathField = new JTextField();
        this.pathField.setAlignmentX(LEFT_ALIGNMENT);
        this.pathField.setToolTipText(UiStrings.getTooltipHtml("FileExportStillfilename"));
        rowa2.add(this.pathField);

        JPanel rowa3 = new JPanel();
        rowa3.setLayout(new BoxLayout(rowa3, BoxLayout.X_AXIS));
        rowa3.add(Box.createHorizontalGlue());

        this.browseButton = new JButton(UiStrings.getString("browse"));
        this.browseButton.addActionListener(this);
        this.browseButton.setToolTipText(UiStrings.getTooltipHtml("FileExportStillbrowse"));
        rowa3.add(this.browseButton);

        JPanel innerpath = new JPanel();
        innerpath.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        innerpath.setLayout(new BoxLayout(innerpath, BoxLayout.Y_AXIS));
        innerpath.add(rowa1);
        innerpath.add(rowa2);
        innerpath.add(rowa3);

        // The size section has the width and height fields side by side, with the aspect checkbox
        // on its own row below.
        JPanel rowb2 = new JPanel();
        rowb2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        rowb2.setLayout(new BoxLayout(rowb2, BoxLayout.X_AXIS));
        JLabel widthLabel = new JLabel(UiStrings.getString("FileExportStilll2"));
        rowb2.add(widthLabel);
        this.widthField = new JTextField(5);
        this.widthField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Focus events drive the select-all-on-entry and the ratio coupling implemented in
        // focusGained and focusLost.
        this.widthField.addFocusListener(this);
        this.widthField.addActionListener(this);
        this.widthField.setToolTipText(UiStrings.getTooltipHtml("FileExportStillwidth"));
        rowb2.add(Box.createRigidArea(new Dimension(24, 1)));
        rowb2.add(this.widthField);
        rowb2.add(new JLabel(" x "));
        this.heightField = new JTextField(5);
        this.heightField.setHorizontalAlignment(SwingConstants.LEFT);
        this.heightField.addFocusListener(this);
        this.heightField.addActionListener(this);
        this.heightField.setToolTipText(UiStrings.getTooltipHtml("FileExportStillheight"));
        rowb2.add(this.heightField);
        this.aspectBox = new JCheckBox(UiStrings.getString("FileExportStilll3"), true);
        this.aspectBox.setToolTipText(UiStrings.getTooltipHtml("FileExportStillaa"));

        JPanel rowb3 = new JPanel();
        rowb3.setLayout(new BoxLayout(rowb3, BoxLayout.X_AXIS));
        rowb3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        rowb3.add(this.aspectBox);
        rowb3.add(Box.createHorizontalGlue());

        JPanel outerb = new JPanel();
        outerb.setLayout(new BoxLayout(outerb, BoxLayout.Y_AXIS));
        outerb.setBorder(BorderFactory.createEtchedBorder());
        outerb.add(innerpath);

        JPanel dimoutwrap = new JPanel();
        dimoutwrap.setLayout(new BoxLayout(dimoutwrap, BoxLayout.Y_AXIS));
        dimoutwrap.setBorder(BorderFactory.createEtchedBorder());
        dimoutwrap.add(rowb2);
        dimoutwrap.add(rowb3);

        JPanel dialogContent = new JPanel();
        dialogContent.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        dialogContent.setLayout(new BoxLayout(dialogContent, BoxLayout.Y_AXIS));
        dialogContent.add(outerb);
        dialogContent.add(Box.createVerticalStrut(8));
        dialogContent.add(dimoutwrap);

        // The mnemonics let Alt+O and Alt+C press OK and Cancel.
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
        dialogContent.add(buttonRow);

        this.setContentPane(dialogContent);

        // pack sizes the dialog to the preferred sizes of the whole content tree, so it must
        // follow the layout above.
        this.pack();
        HelpKeyBinder.installHelpKey(this);
        // Enter pressed elsewhere in the dialog triggers OK through the default button.
        this.getRootPane().setDefaultButton(this.okButton);
        // The close box does nothing by itself; closing is left to the DialogWindowCloseHandler
        // added next.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new DialogWindowCloseHandler(this));
    }

    public final void open(final Movie source) {
        this.source = source;
        // parseInt throws NumberFormatException here if the stored preference is not a number.
        this.format = Integer.parseInt(Preferences.getPreference("io.image.format"));
        // Joins the saved folder, the platform separator and the movie's file name; withExtension
        // on the next line then applies the saved format's extension.
        this.filePath = Preferences.getPreference("io.image.path").concat(File.separator).concat(this.source.getFileName());
        this.filePath = VideoFileFilter.withExtension(this.format, filePath);
        this.pathField.setText(this.filePath);
        // Each open resets both fields to the movie's own size, discarding whatever the last
        // export used.
        this.widthField.setText(Integer.toString(this.source.getWidth()));
        this.heightField.setText(Integer.toString(this.source.getHeight()));
        // Blocks here until OK or Cancel hides the dialog.
        this.setVisible(true);
    }

    @Override
    public final void focusGained(final FocusEvent event) {
        // Selects all the text on entry: the caret goes to 0, then moveCaretPosition extends the
        // selection to the end, so typing replaces the old number.
        if (event.getComponent() == this.widthField) {
            this.widthField.setCaretPosition(0);
            this.widthField.moveCaretPosition(this.widthField.getText().length());
        }
        else if (event.getComponent() == this.heightField) {
            this.heightField.setCaretPosition(0);
            this.heightField.moveCaretPosition(this.heightField.getText().length());
        }
    }

    @Override
    public final void focusLost(final FocusEvent event) {
        // Uses the movie's ratio, not the fields'. For a 640x480 movie the ratio is 1.333…, so
        // leaving width 800 sets height to round(800 / 1.333…) = 600, and leaving height 300 sets
        // width to round(300 × 1.333…) = 400.
        double ratio = (double)this.source.getWidth() / this.source.getHeight();
        if (event.getComponent() == this.widthField) {
            // Non-numeric text makes parseInt throw; the exception is swallowed and the other
            // field stays as it was.
            try {
                int width = Integer.parseInt(this.widthField.getText());
                int height = (int)Math.round(width / ratio);
                this.heightField.setText(Integer.toString(height));
            }
            catch (Exception ex) {
            }
        }
        else if (event.getComponent() == this.heightField) {
            try {
                int height = Integer.parseInt(this.heightField.getText());
                int width = (int)Math.round(height * ratio);
                this.widthField.setText(Integer.toString(width));
            }
            catch (Exception ex) {
            }
        }
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        if (event.getSource() == this.browseButton) {
            // The chooser starts in the folder of the current output path.
            JFileChooser chooser = new JFileChooser(new File(this.filePath).getParent());
            chooser.setDialogTitle(UiStrings.getString("FileExportStillt"));
            chooser.setFileView(FileIconView.getInstance());
            // Without the accept-all filter, only the three image filters can be chosen, so the
            // cast of getFileFilter below always gets a VideoFileFilter.
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.BMP));
            chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.JPG));
            chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.PNG));
            // Preselects the filter that matches the current format.
            chooser.setFileFilter(VideoFileFilter.getInstance(this.format));
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                // The format follows the filter chosen in the chooser, not any extension typed in
                // the file name.
                this.format = ((VideoFileFilter)chooser.getFileFilter()).getKind();
                // The folder and format are saved so the next open starts from them.
                Preferences.setPreference("io.image.path", chooser.getSelectedFile().getParent());
                Preferences.setPreference("io.image.format", Integer.toString(this.format));
                this.filePath = VideoFileFilter.withExtension(this.format, chooser.getSelectedFile().getAbsolutePath());
                this.pathField.setText(this.filePath);
            }
        }
        else if (event.getSource() == this.cancelButton) {
            // Cancel only hides the dialog; open refills the fields the next time.
            this.setVisible(false);
        }
        else if (event.getSource() == this.okButton) {
            try {
                // Re-reads the path field so hand edits count. The extension still follows format,
                // which only open and Browse change.
                this.filePath = VideoFileFilter.withExtension(this.format, this.pathField.getText());
                this.exportWidth = Integer.parseInt(this.widthField.getText());
                this.exportHeight = Integer.parseInt(this.heightField.getText());
                this.keepAspect = this.aspectBox.isSelected();
                // A zero or negative size is sent to the same message as unparsable text by
                // throwing NumberFormatException.
                if (this.exportWidth <= 0 || this.exportHeight <= 0) {
                    throw new NumberFormatException();
                }
                // Declared outside the try so the catch below can close a stream that was opened
                // before the failure.
                OutputStream out = null;
                try {
                    BufferedImage buffer = AppUtil.createImage(this.source, this.exportWidth, this.exportHeight, this.keepAspect, false);
                    // unlicensed and trial copies get a watermark
                    if (!LicenseManager.isLicensed() || LicenseManager.isTrial()) {
                        Watermark watermark = new Watermark(this.exportWidth, this.exportHeight);
                        watermark.draw(buffer);
                    }
                    // Creates the file, or truncates it if it already exists.
                    out = new FileOutputStream(this.filePath);
                    if (this.format == VideoFileFilter.JPG) {
                        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
                        JPEGEncodeParam params = encoder.getDefaultJPEGEncodeParam(buffer);
                        // A quality of 1.0 is the highest the JPEG encoder allows; false leaves
                        // baseline quantization tables unforced.
                        params.setQuality(1.0F, false);
                        encoder.encode(buffer, params);
                    }
                    else if (this.format == VideoFileFilter.PNG) {
                        PngEncoder encoder = new PngEncoder(out);
                        encoder.write(buffer);
                    }
                    else if (this.format == VideoFileFilter.BMP) {
                        ImageBmpWriter writer = new ImageBmpWriter(out);
                        writer.writeImage(buffer);
                    }
                    // Closes the file on the success path; the catch below closes it on failure.
                    out.close();
                }
                catch (Exception ex) {
                    // A failed write closes the file too.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    }
                    catch (Exception closeEx) {
                    }
                    // The user is shown the error before it is logged.
                    JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportStillm2"), "Moviesoup", JOptionPane.ERROR_MESSAGE);
                    ErrorLogger.logError(ex, "FileExportStill0", false);
                }
                // Hides the dialog after both a successful write and a write failure; the outer
                // catches below leave it open so the input can be corrected.
                this.setVisible(false);
            }
            catch (NumberFormatException ex) {
                // Reached for an unparsable width or height, and for a size that is not positive.
                JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportStillm0"), "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception ex) {
                // Reached for any other exception thrown before the inner try, such as while
                // building the path from the field.
                JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportStillm1"), "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
}
