import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Component;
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
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that exports a movie as a numbered sequence of still images in JPG, PNG or BMP.
 * open() fills the path and size fields from preferences. OK, or Enter in a size field, validates
 * the input and starts run() on a low-priority worker thread. The worker steps through the movie
 * every 1000/fps milliseconds, renders and optionally watermarks each frame, and writes it to its
 * own file. Progress reaches the event thread through ProgressUpdater and CompletionUpdater. The
 * cancelled flag is shared by the Cancel button and the worker; when it is set, the frames written
 * so far are deleted. open() must run before the fields receive focus, because focusLost reads the
 * source movie.
 */
final class SequenceExportDialog extends JDialog implements TagTable, ActionListener, FocusListener, Runnable {

  private JTextField widthField;
  private JTextField heightField;
  private JTextField fpsField;
  private JTextField pathField;
  /**
   * Package-private so ProgressUpdater and CompletionUpdater can set it; it is only touched on the
   * event thread.
   */
  JProgressBar progressBar;
  private JButton okButton;
  private JButton cancelButton;
  private JButton browseButton;

  private Movie source;
  /**
   * Base path for the export; each frame's file name is derived from it by buildFramePath.
   */
  private String outputPath;
  private int width;
  private int height;
  private int fps;
  /**
   * Number of frames started so far; it also serves as the current frame's index in its file name
   * and as the count of files to delete on cancel.
   */
  private int frameCounter;
  /**
   * A VideoFileFilter kind, initially read from the preference "io.pic.format".
   */
  private int format;
  /**
   * Null means frames are written unmarked. Once set, it is never cleared for this dialog.
   */
  private Watermark watermark = null;

  /**
   * The export thread; while it is alive, OK and Enter start nothing.
   */
  Thread worker;
  /**
   * Volatile because the Cancel button sets it on the event thread while the worker loop reads it.
   */
  volatile boolean cancelled;
  /**
   * Percentage written by the worker and read by ProgressUpdater.
   */
  int progress;


  /**
   * Builds the layout and bindings; the frame rate field starts with the "io.pic.fps" preference.
   */
  public SequenceExportDialog(Frame owner) {
    super(owner, UiStrings.getString("FileExportPICt"), true);

    JPanel p1 = new JPanel();
    p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));
    p1.add(new JLabel(UiStrings.getString("FileExportPICl1")));
    p1.add(Box.createHorizontalGlue());

    JPanel p2 = new JPanel();
    p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));

    pathField = new JTextField();
    pathField.setAlignmentX(Component.LEFT_ALIGNMENT);
    pathField.setToolTipText(UiStrings.getTooltipHtml("FileExportPICfilename"));
    p2.add(pathField);

    JPanel p3 = new JPanel();
    p3.setLayout(new BoxLayout(p3, BoxLayout.X_AXIS));
    p3.add(Box.createHorizontalGlue());

    browseButton = new JButton(UiStrings.getString("browse"));
    browseButton.addActionListener(this);
    browseButton.setToolTipText(UiStrings.getTooltipHtml("FileExportPICbrowse"));
    p3.add(browseButton);

    JPanel panel1 = new JPanel();
    panel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
    panel1.add(p1);
    panel1.add(p2);
    panel1.add(p3);

    JPanel p4 = new JPanel();
    p4.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    p4.setLayout(new BoxLayout(p4, BoxLayout.X_AXIS));
    p4.add(new JLabel(UiStrings.getString("FileExportPICl2")));

    widthField = new JTextField(5);
    widthField.setHorizontalAlignment(SwingConstants.RIGHT);
    widthField.addFocusListener(this);
    widthField.addActionListener(this);
    widthField.setToolTipText(UiStrings.getTooltipHtml("FileExportPICwidth"));
    p4.add(Box.createRigidArea(new Dimension(24, 1)));
    p4.add(widthField);

    p4.add(new JLabel(" x "));

    heightField = new JTextField(5);
    heightField.setHorizontalAlignment(SwingConstants.LEFT);
    heightField.addFocusListener(this);
    heightField.addActionListener(this);
    heightField.setToolTipText(UiStrings.getTooltipHtml("FileExportPICheight"));
    p4.add(heightField);

    JPanel p5 = new JPanel();
    p5.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    p5.setLayout(new BoxLayout(p5, BoxLayout.X_AXIS));
    p5.add(new JLabel(UiStrings.getString("FileExportPICl3")));
    fpsField = new JTextField(Preferences.getPreference(
        "io.pic.fps"), 5);
    fpsField.setToolTipText(UiStrings.getTooltipHtml("FileExportPICfps"));
    p5.add(Box.createRigidArea(new Dimension(24, 1)));
    p5.add(fpsField);

    JPanel p6 = new JPanel();
    p6.setBorder(BorderFactory.createEmptyBorder(10, 1, 10, 1));
    p6.setLayout(new BoxLayout(p6, BoxLayout.X_AXIS));
    progressBar = new JProgressBar(0, 100);
    progressBar.setValue(0);
    progressBar.setToolTipText(UiStrings.getTooltipHtml("FileExportPICprogress"));
    p6.add(progressBar);

    JPanel panel2 = new JPanel();
    panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
    panel2.setBorder(BorderFactory.createEtchedBorder());
    panel2.add(panel1);

    JPanel panel3 = new JPanel();
    panel3.setLayout(new BoxLayout(panel3, BoxLayout.Y_AXIS));
    panel3.setBorder(BorderFactory.createEtchedBorder());
    panel3.add(p4);
    panel3.add(p5);

    JPanel contentPane = new JPanel();
    contentPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
    contentPane.add(panel2);
    contentPane.add(Box.createVerticalStrut(8));
    contentPane.add(panel3);
    contentPane.add(p6);

    okButton = new JButton(UiStrings.getString("ok"));
    okButton.setMnemonic(KeyEvent.VK_O);
    okButton.addActionListener(this);

    cancelButton = new JButton(UiStrings.getString("cancel"));
    cancelButton.setMnemonic(KeyEvent.VK_C);
    cancelButton.addActionListener(this);

    JPanel p8 = new JPanel();
    p8.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
    p8.setLayout(new BoxLayout(p8, BoxLayout.X_AXIS));
    p8.add(Box.createRigidArea(new Dimension(15, 0)));
    p8.add(new SmallLabel());
    p8.add(Box.createHorizontalGlue());
    p8.add(okButton);
    p8.add(Box.createRigidArea(new Dimension(10, 0)));
    p8.add(cancelButton);

    contentPane.add(p8);
    setContentPane(contentPane);
    pack();

    HelpKeyBinder.installHelpKey(this);
    getRootPane().setDefaultButton(okButton);
    // Closing the window does nothing by itself, so it goes through WindowCloseListener.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowCloseListener(this));
  }

  /**
   * Throws NumberFormatException if "io.pic.format" or "io.pic.dim" is not an integer.
   */
  public final void open(Movie movie) {
    source = movie;
    format = Integer.parseInt(
        Preferences.getPreference("io.pic.format"));

    // The default path is the saved video folder plus the movie's file name, with the extension
    // replaced for the format.
    outputPath = Preferences.getPreference("io.video.path")
      .concat(File.separator).concat(source.getFileName());
    outputPath = VideoFileFilter.withExtension(format, outputPath);
    pathField.setText(outputPath);

    double size = Integer.parseInt(
        Preferences.getPreference("io.pic.dim"));
    // Scales the longer side to the saved dimension. Example: dim 320 and a 640x480 movie give
    // 0.5, so the fields show 320 and 240.
    size /= Math.max(source.getWidth(), source.getHeight());

    widthField.setText(Integer.toString((int)Math.round(size * source.getWidth())));
    heightField.setText(Integer.toString((int)Math.round(size * source.getHeight())));
    progressBar.setValue(0);
    setVisible(true);
  }

  /**
   * Selects the field's whole text by placing the caret at 0 and dragging it to the end.
   */
  public final void focusGained(FocusEvent e) {
    if (e.getComponent() == widthField) {
      widthField.setCaretPosition(0);
      widthField.moveCaretPosition(widthField.getText().length());
    } else if (e.getComponent() == heightField) {
      heightField.setCaretPosition(0);
      heightField.moveCaretPosition(heightField.getText().length());
    }
  }

  /**
   * Keeps the movie's aspect ratio. Example: 640x480 gives 1.333, so typing width 320 sets height
   * to 240. Text that does not parse leaves the other field unchanged.
   */
  public final void focusLost(FocusEvent e) {
    double aspect = (double)source.getWidth() / source.getHeight();
    int i;

    if (e.getComponent() == widthField) {
      try {
        i = Integer.parseInt(widthField.getText());
        heightField.setText(Integer.toString((int)Math.round(i / aspect)));
      } catch (Exception ex) {
      }
    } else if (e.getComponent() == heightField) {
      try {
        i = Integer.parseInt(heightField.getText());
        widthField.setText(Integer.toString((int)Math.round(i * aspect)));
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Browse and Cancel are handled by their own branches. Everything else reaches the export
   * branch: the OK button, and Enter in the width or height field. While an export runs, they
   * start no second one.
   */
  public final void actionPerformed(ActionEvent event) {
    if (event.getSource() == browseButton) {

      // create and show file dialog
      JFileChooser fileDialog = new JFileChooser(
          new File(outputPath).getParent());

      fileDialog.setDialogTitle(
          UiStrings.getString("FileExportPICt"));
      fileDialog.setFileView(FileIconView.getInstance());
      fileDialog.setAcceptAllFileFilterUsed(false);
      // Only the three image filters are offered, and the current format is preselected.
      fileDialog.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.BMP));
      fileDialog.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.JPG));
      fileDialog.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.PNG));
      fileDialog.setFileFilter(VideoFileFilter.getInstance(format));

      if (fileDialog.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {

        // The chosen filter decides the format. The folder and format are saved as preferences,
        // and the path's extension is forced to match.
        format = ((VideoFileFilter)fileDialog.getFileFilter()).getKind();
        Preferences.setPreference("io.video.path", fileDialog.
                                  getSelectedFile().getParent());
        Preferences.setPreference("io.pic.format",
                                  Integer.toString(format));
        outputPath = VideoFileFilter.withExtension(format,
          fileDialog.getSelectedFile().getAbsolutePath());
        pathField.setText(outputPath);
      }

    } else if (event.getSource() == cancelButton) {
      // Only flags the worker; the worker deletes the frames and re-enables the buttons, while the
      // dialog hides at once.
      if (worker != null && worker.isAlive()) {
        cancelled = true;
      }

      setVisible(false);

    } else if (worker == null || !worker.isAlive()) {

      try {
        // The typed path wins over the stored one, with its extension forced to the current
        // format.
        outputPath = VideoFileFilter.withExtension(format, pathField.getText());

        width = Integer.parseInt(widthField.getText());
        height = Integer.parseInt(heightField.getText());
        fps = Integer.parseInt(fpsField.getText());
        // Frame rates run from 1 to 25. Out-of-range values get the same message as unparsable
        // text; for example, fps 30 shows the invalid-number message.
        if (width <= 0 || height <= 0 || fps <= 0 || fps > 25)
          throw new NumberFormatException();

        // Saving the larger side makes the next open() scale to the same size.
        Preferences.setPreference("io.pic.dim", Integer.toString(Math.max(width, height)));
        Preferences.setPreference("io.pic.fps", Integer.toString(fps));
        // Frames are watermarked when the program is unlicensed or on trial.
        if (!LicenseManager.isLicensed() || LicenseManager.isTrial())
          watermark = new Watermark(width, height);

        worker = new Thread(this, "FileExportPIC");
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();

      } catch (NumberFormatException e) {
        JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportPICm0"),
                                      "Moviesoup", JOptionPane.INFORMATION_MESSAGE);

      } catch (Exception e) {
        // Any other failure while preparing the export shows a different message.
        JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportPICm1"),
                                      "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
      }
    }

  }

  /**
   * Worker body. The finally block always re-enables the buttons and hides the dialog, whether the
   * export succeeds, fails or is cancelled.
   */
  public final void run() {
    int deltaTime;
    int timePos;
    int duration;
    OutputStream out;

    // The event thread changes the buttons and shows the messages; this worker waits for each
    // message to close.
    SwingUtilities.invokeLater(() -> {
      browseButton.setEnabled(false);
      okButton.setEnabled(false);
    });
    // Reset for each export, so a previous cancel does not stop this one.
    cancelled = false;
    frameCounter = 0;

    try {
      // Works on a separate Movie built from the source's bytes, so seeking moves this copy, not
      // the source.
      Movie movie = new Movie(source.toBytes());
      // Step in milliseconds, using integer division. Example: 25 fps gives 40, and 3 fps gives
      // 333.
      deltaTime = 1000 / fps;
      duration = (int)movie.getDuration();
      timePos = 0;

      // The "<=" also renders a frame at the exact end. Example: 2000 ms at 25 fps writes frames
      // at 0, 40, …, 2000, which is 51 files.
      while (timePos <= duration && cancelled == false) {
        movie.seek(timePos);
        BufferedImage image = null;
        // Incremented before writing, so numbering starts at 000001 and the counter equals the
        // number of files that may exist.
        frameCounter++;
        out = null;

        try {
          image = AppUtil.createImage(movie, width, height, true, false);

          if (null != watermark)
            watermark.draw(image);

          out = new FileOutputStream(buildFramePath());

          if (format == VideoFileFilter.JPG) {
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
            JPEGEncodeParam param =encoder.getDefaultJPEGEncodeParam(image);
            // Maximum quality; the false argument means baseline encoding is not forced.
            param.setQuality(1.0F, false);
            encoder.encode(image, param);

          } else if (format == VideoFileFilter.PNG) {
            PngEncoder encoder = new PngEncoder(out);
            encoder.write(image);

          } else if (format == VideoFileFilter.BMP) {
            ImageBmpWriter encoder = new ImageBmpWriter(out);           
            encoder.writeImage(image);
          }

          out.close();

        } catch (Exception ex) {
          // A single failed frame stops the whole export, and the frames already written get
          // deleted. Its file is closed first.
          try {
            if (out != null)
              out.close();
          } catch (Exception closeEx) {};
          // invokeAndWait keeps the worker paused until the error message is dismissed.
          SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportPICm3"),
                                        "Moviesoup", JOptionPane.ERROR_MESSAGE));
          ErrorLogger.logError(ex, "FileExportPIC0", false);
          // Ends the loop and leads to deletion of all frames, including this failed one.
          cancelled = true;
        }

        timePos += deltaTime;
        // Percentage of the movie done. Example: 500 of 2000 ms gives 25. A movie under a
        // millisecond counts as one, so it does not divide by zero.
        progress = timePos * 100 / Math.max(1, duration);
        // Each step posts a new updater; it reads progress when it runs, so it may show a later
        // value.
        SwingUtilities.invokeLater(new ProgressUpdater(this));
      }

      if (cancelled) {
        // remove every frame written so far
        while (frameCounter > 0) {
          try {
            new File(buildFramePath()).delete();
          } catch (Exception ex) {};
          frameCounter--;
        }

      } else {
        // Fills the bar to 100, then shows the success message with the base path and waits until
        // it is closed.
        SwingUtilities.invokeLater(new CompletionUpdater(this));
        System.gc();

        SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(this, UiStrings.getFormatted("FileExportPICm2", outputPath),
                                      "Moviesoup", JOptionPane.INFORMATION_MESSAGE));
      }

    } catch (Exception e) {
      // Reached when setup fails, for example when copying or seeking the movie; frames already
      // written are not deleted here.
      try {
        SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportPICm3"),
                                      "Moviesoup", JOptionPane.ERROR_MESSAGE));
      } catch (Exception messageEx) {};
      ErrorLogger.logError(e, "FileExportPIC1", false);

    } finally {
      SwingUtilities.invokeLater(() -> {
        browseButton.setEnabled(true);
        okButton.setEnabled(true);
        setVisible(false);
      });
    }
  }

  /**
   * Pads the counter with zeros to at least six digits (7 becomes 000007, while 1234567 stays as
   * it is). It appends the digits after an underscore to the output path passed through
   * stripExtension, then applies the format's extension with withExtension.
   */
  private String buildFramePath() {
    String digits = Integer.toString(frameCounter);

    while (digits.length() < 6)
      digits = "0".concat(digits);

    return VideoFileFilter.withExtension(format,
        VideoFileFilter.stripExtension(outputPath).concat("_").concat(digits));
  }
}
