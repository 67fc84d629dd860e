/*
 * Collects the settings for exporting a movie (output path, pixel size, frame rate and, when
 * enabled, a loop count) and runs the export on a low-priority background thread. setVideo fills
 * the fields from preferences and the movie, then shows the modal dialog. OK checks the values,
 * copies them into fields and starts a worker that runs run(), which hands them and this dialog to
 * MovieWriter.exportMovie. Progress events from a JpegFrameRecorder come back through
 * actionPerformed. Cancel sets a shared volatile flag and signals the writer, and the worker's
 * finally block unlocks and hides the dialog.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;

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

/** A file export dialog box for QuickTime video. */
final class MovieExportDialog extends JDialog implements TagTable, ActionListener, FocusListener, Runnable {

	private JTextField widthField, heightField, fpsField, pathField, loopField;

	private JProgressBar progressBar;

	private JButton okButton;

	private JButton cancelButton;

	private JButton browseButton;

	private Movie video;

	private String outputPath;

	/**
	 * Parsed copies of the text fields, written on the event thread in the OK branch just before
	 * the worker starts; run() reads these, never the text fields, so later edits do not reach a
	 * running export.
	 */
	private int width, height, fps, loopCount;

	/**
	 * Assigned by run() on the worker thread; the cancel branch checks it for null to decide
	 * whether to signal the writer.
	 */
	MovieWriter exporter;

	private Thread worker;

	/**
	 * Volatile because the event thread writes it on cancel while the worker reads it after
	 * exportMovie returns.
	 */
	volatile boolean cancelled;

	/** Construct the appearance of the dialog. */
	public MovieExportDialog(Frame frame) {
		// The third argument makes the dialog modal, so the setVisible(true) call in setVideo does
		// not return until the dialog is hidden.
		super(frame, UiStrings.getString("FileExportMOVt"), true);
		// Create controls and layout panels
		JPanel movieDestinationBox, movieDestinationBoxLine1, movieDestinationBoxLine2, line1, line2, line3, line4, line5, line6;
		JPanel background; // the background and border for the dialog content
		JPanel outermostBox; // the row holding the OK and cancel buttons
		movieDestinationBoxLine1 = new JPanel();
		movieDestinationBoxLine1.setLayout(new BoxLayout(movieDestinationBoxLine1, BoxLayout.X_AXIS));
		movieDestinationBoxLine1.add(new JLabel(UiStrings.getString("FileExportMOVl1")));
		movieDestinationBoxLine1.add(Box.createHorizontalGlue());
		movieDestinationBoxLine2 = new JPanel();
		movieDestinationBoxLine2.setLayout(new BoxLayout(movieDestinationBoxLine2, BoxLayout.X_AXIS));
		pathField = new JTextField();
		pathField.setAlignmentX(LEFT_ALIGNMENT);
		pathField.setToolTipText(UiStrings.getTooltipHtml("FileExportMOVfilename"));
		movieDestinationBoxLine2.add(pathField);
		JPanel movieDestinationBoxLine3 = new JPanel();
		movieDestinationBoxLine3.setLayout(new BoxLayout(movieDestinationBoxLine3, BoxLayout.X_AXIS));
		movieDestinationBoxLine3.add(Box.createHorizontalGlue());
		browseButton = new JButton(UiStrings.getString("browse"));
		browseButton.addActionListener(this);
		browseButton.setToolTipText(UiStrings.getTooltipHtml("FileExportMOVbrowse"));
		movieDestinationBoxLine3.add(browseButton);
		movieDestinationBox = new JPanel();
		movieDestinationBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		movieDestinationBox.setLayout(new BoxLayout(movieDestinationBox, BoxLayout.Y_AXIS));
		movieDestinationBox.add(movieDestinationBoxLine1);
		movieDestinationBox.add(movieDestinationBoxLine2);
		movieDestinationBox.add(movieDestinationBoxLine3);
		line1 = new JPanel();
		line1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		line1.setLayout(new BoxLayout(line1, BoxLayout.X_AXIS));
		line1.add(new JLabel(UiStrings.getString("FileExportMOVl2")));
		widthField = new JTextField(5);
		widthField.setHorizontalAlignment(SwingConstants.RIGHT);
		widthField.addFocusListener(this);
		widthField.addActionListener(this);
		widthField.setToolTipText(UiStrings.getTooltipHtml("FileExportMOVwidth"));
		line1.add(Box.createRigidArea(new Dimension(24, 1)));
		line1.add(widthField);
		line1.add(new JLabel(" x "));
		heightField = new JTextField(5);
		heightField.setHorizontalAlignment(SwingConstants.LEFT);
		heightField.addFocusListener(this);
		heightField.addActionListener(this);
		heightField.setToolTipText(UiStrings.getTooltipHtml("FileExportMOVheight"));
		line1.add(heightField);
		line2 = new JPanel();
		line2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		line2.setLayout(new BoxLayout(line2, BoxLayout.X_AXIS));
		line2.add(new JLabel(UiStrings.getString("FileExportMOVl3")));
		// Starts from the stored io.mov.fps preference, which the OK branch rewrites after each
		// accepted export.
		fpsField = new JTextField(Preferences.getPreference("io.mov.fps"), 5);
		fpsField.setToolTipText(UiStrings.getTooltipHtml("FileExportMOVfps"));
		line2.add(Box.createRigidArea(new Dimension(24, 1)));
		line2.add(fpsField);
		line3 = new JPanel();
		line3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		line3.setLayout(new BoxLayout(line3, BoxLayout.X_AXIS));
		line3.add(new JLabel(UiStrings.getString("FileExportMOVl4")));
		// Keeps the value 1 when the loop row is hidden, which still passes the loop-count check.
		loopField = new JTextField("1", 1);
		loopField.setToolTipText(UiStrings.getTooltipHtml("FileExportMOVloop"));
		line3.add(Box.createRigidArea(new Dimension(24, 1)));
		line3.add(loopField);
		line4 = new JPanel();
		line4.setBorder(BorderFactory.createEmptyBorder(10, 1, 10, 1));
		line4.setLayout(new BoxLayout(line4, BoxLayout.X_AXIS));
		progressBar = new JProgressBar(0, 100);
		progressBar.setValue(0);
		progressBar.setToolTipText(UiStrings.getTooltipHtml("FileExportMOVprogress"));
		line4.add(progressBar);
		line5 = new JPanel();
		line5.setLayout(new BoxLayout(line5, BoxLayout.Y_AXIS));
		line5.setBorder(BorderFactory.createEtchedBorder());
		line5.add(movieDestinationBox);
		line6 = new JPanel();
		line6.setLayout(new BoxLayout(line6, BoxLayout.Y_AXIS));
		line6.setBorder(BorderFactory.createEtchedBorder());
		line6.add(line1);
		line6.add(line2);
		// The Boolean built from a string is true only for the text true, case ignored; any other
		// value, including null, leaves the loop row out of the layout.
		if(new Boolean(Preferences.getPreference("io.mov.loop")).booleanValue())
			line6.add(line3);
		background = new JPanel();
		background.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		background.setLayout(new BoxLayout(background, BoxLayout.Y_AXIS));
		background.add(line5);
		background.add(Box.createVerticalStrut(8));
		background.add(line6);
		background.add(line4);
		okButton = new JButton(UiStrings.getString("ok"));
		okButton.setMnemonic(KeyEvent.VK_O);
		okButton.addActionListener(this);
		cancelButton = new JButton(UiStrings.getString("cancel"));
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.addActionListener(this);
		outermostBox = new JPanel();
		outermostBox.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
		outermostBox.setLayout(new BoxLayout(outermostBox, BoxLayout.X_AXIS));
		outermostBox.add(Box.createRigidArea(new Dimension(15, 0)));
		outermostBox.add(new SmallLabel());
		outermostBox.add(Box.createHorizontalGlue());
		outermostBox.add(okButton);
		outermostBox.add(Box.createRigidArea(new Dimension(10, 0)));
		outermostBox.add(cancelButton);
		background.add(outermostBox);
		this.setContentPane(background);
		this.pack();
		HelpKeyBinder.installHelpKey(this);
		this.getRootPane().setDefaultButton(this.okButton);
		// The window's close box does nothing by itself; only the DialogClosingListener added
		// below reacts to it.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new DialogClosingListener(this));
	}

	/** Specify the video to export. */
	public final void setVideo(Movie video) {
		// Set up the video
		this.video = video;
		// Mess with dialog values
		outputPath = Preferences.getPreference("io.video.path")
				.concat(File.separator)
				.concat(this.video.getFileName());
		outputPath = VideoFileFilter.withExtension(VideoFileFilter.MOV, outputPath);
		pathField.setText(outputPath);
		// Scales the movie so its longer side equals the io.mov.dim preference. Example:
		// preference 320 and a 640 x 480 movie give ratio 0.5, so the fields show 320 and 240.
		double ratio = (double)Integer.parseInt(Preferences.getPreference("io.mov.dim")) / Math.max(this.video.getWidth(), this.video.getHeight());
		widthField.setText(Integer.toString((int)Math.round(ratio * this.video.getWidth())));
		heightField.setText(Integer.toString((int)Math.round(ratio * this.video.getHeight())));
		loopField.setText("1");
		progressBar.setValue(0);
		setVisible(true);
	}

	/** Called by the system. */
	@Override
	public final void focusGained(FocusEvent e) {
		// Selects the whole value when a size field gains focus, so typing replaces it instead of
		// appending.
		if(e.getComponent() == widthField) {
			widthField.setCaretPosition(0);
			widthField.moveCaretPosition(widthField.getText().length());
		} else if(e.getComponent() == heightField) {
			heightField.setCaretPosition(0);
			heightField.moveCaretPosition(heightField.getText().length());
		}
	}

	/** Called by the system. */
	@Override
	public final void focusLost(FocusEvent e) {
		int inValue;
		// Width-to-height ratio of the movie, used to keep the aspect when either size is edited.
		// Example: for 640 x 480 the ratio is about 1.333, so leaving width at 400 sets height to
		// round(400 / 1.333) = 300.
		double ratio = (double)video.getWidth() / video.getHeight();
		if(e.getComponent() == widthField) {
			try {
				inValue = Integer.parseInt(widthField.getText());
				heightField.setText(Integer.toString((int)Math.round(inValue / ratio)));
			} catch(Exception ex) {
				;
			}
		} else if(e.getComponent() == heightField) {
			try {
				inValue = Integer.parseInt(heightField.getText());
				widthField.setText(Integer.toString((int)Math.round(inValue * ratio)));
			} catch(Exception ex) {
				;
			}
		}
	}

	/** Called by the system. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		if(e.getSource() == browseButton) {
			// The chooser opens in the folder of the current output path.
			JFileChooser chooser = new JFileChooser((new File(outputPath)).getParent());
			chooser.setDialogTitle(UiStrings.getString("FileExportMOVt"));
			chooser.setFileView(FileIconView.getInstance());
			// Setup custom file filters
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.MOV));
			chooser.setFileFilter(VideoFileFilter.getInstance(VideoFileFilter.MOV));
			if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				// The chosen folder becomes the io.video.path preference, which setVideo uses for
				// the next default path.
				Preferences.setPreference("io.video.path", chooser.getSelectedFile().getParent());
				outputPath = VideoFileFilter.withExtension(VideoFileFilter.MOV, chooser.getSelectedFile().getAbsolutePath());
				pathField.setText(outputPath);
			}
		} else if(e.getSource() == cancelButton) {
			// Only signal the writer when an export is running; the flag, set before the writer
			// stops, makes run() delete the partial file.
			if(exporter != null) {
				cancelled = true;
				MovieWriter.cancel();
			}
			setVisible(false);
		} else if(e.getSource() == okButton) {
			try {
				// Disable buttons to prevent accidental reentry by the user
				browseButton.setEnabled(false);
				okButton.setEnabled(false);
				// Start export
				cancelled = false;
				// Read again from the text field, so a hand-edited path is used rather than only
				// one picked with Browse.
				outputPath = VideoFileFilter.withExtension(VideoFileFilter.MOV, pathField.getText());
				width = Integer.parseInt(widthField.getText());
				height = Integer.parseInt(heightField.getText());
				fps = Integer.parseInt(fpsField.getText());
				loopCount = Integer.parseInt(loopField.getText());
				// Out-of-range values reuse the parse-error path, so they show the same message.
				// Example: 30 fps, or a loop count of 0, leads to the FileExportMOVm0 message and
				// re-enabled buttons.
				if(width <= 0 || height <= 0 || fps <= 0 || fps > 25 || loopCount <= 0)
					throw new NumberFormatException();
				// Storing the larger side lets the next setVideo rebuild this size for a movie
				// with the same aspect.
				Preferences.setPreference("io.mov.dim", Integer.toString(Math.max(width, height)));
				Preferences.setPreference("io.mov.fps", Integer.toString(fps));
				worker = new Thread(this, "FileExportMOV");
				// Minimum priority keeps the export from starving the event thread.
				worker.setPriority(Thread.MIN_PRIORITY);
				worker.start();
			} catch(NumberFormatException nfe) {
				browseButton.setEnabled(true);
				okButton.setEnabled(true);
				JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportMOVm0"), "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
			} catch(Exception ex) {
				browseButton.setEnabled(true);
				okButton.setEnabled(true);
				JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportMOVm1"), "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
			}
		} else if(e.getSource() instanceof JpegFrameRecorder) {
			// Progress arrives, on the writer's thread, as an integer string in the action command;
			// the event thread sets the bar, whose range is 0 to 100.
			SwingUtilities.invokeLater(() -> progressBar.setValue(Integer.parseInt(e.getActionCommand())));
		}
	}

	/** Actually do the conversion operation. */
	@Override
	public final void run() {
		try {
			exporter = new MovieWriter();
			// The dialog itself is passed as the listener, which is how JpegFrameRecorder progress
			// events reach actionPerformed.
			MovieWriter.exportMovie(this.video, width, height, 1.0F, fps, loopCount, outputPath, this);
			// Once exportMovie has returned, a cancel flag set meanwhile means the output file is
			// removed.
			if(cancelled) {
				try {
					// File.delete reports failure by returning false; the catch covers exceptions
					// such as a refused security check.
					new File(outputPath).delete();
				} catch(Exception ex) {
					;
				}
			}
		} catch(Exception e) {
			// The message is shown on the event thread, and this worker waits until it is closed.
			try {
				// invokeAndWait holds the worker until the message is closed, so the error is
				// logged and the dialog hidden only afterwards.
				SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportMOVm3"), "Moviesoup", JOptionPane.ERROR_MESSAGE));
			} catch(Exception ex) {
				;
			}
			ErrorLogger.logError(e, "FileExportMOV0", false);
		} finally {
			// Runs on success, cancel and failure alike, so the dialog never stays locked. The
			// event thread does it, after any message.
			SwingUtilities.invokeLater(() -> {
				browseButton.setEnabled(true);
				okButton.setEnabled(true);
				setVisible(false);
			});
		}
	}

}
