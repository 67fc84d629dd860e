/*
 * Collects the output path, frame size, frame rate and loop flag for an animated GIF of one movie,
 * and writes the file on a background thread. showFor must run first: it stores the movie and
 * fills the fields from preferences, and the focus and action handlers read that movie. OK
 * validates the fields, saves them as preferences and starts a worker running run(). The worker
 * copies the movie, seeks it in steps of 1000/fps milliseconds, renders and optionally watermarks
 * each frame, and appends it to a GifWriter. The worker and the event thread share the settings,
 * the cancel flag and the progress value, and every widget change is posted back to the event
 * thread.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;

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
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

//
// GIF Export
// A dialog box for exporting to animated GIF.
//
final class GifExportDialog extends JDialog implements TagTable, ActionListener, FocusListener, Runnable
	{
	/**
	 * The width and height fields listen for focus and Enter, so each one can recompute the other
	 * and Enter can start an export; the frame-rate field has neither listener.
	 */
	private JTextField widthField, heightField, fpsField, pathField;
	private JCheckBox loopCheckBox;
	JProgressBar progressBar;
	private JButton okButton, cancelButton, browseButton;

	/**
	 * The event thread sets these before the worker starts; Thread.start makes those writes
	 * visible to the worker, which only reads them.
	 */
	private Movie clip;
	private String outputPath;
	private int outputWidth, outputHeight, outputFps;
	private boolean outputLoop;

	Thread worker;
	/**
	 * Volatile because the event thread sets it while the worker polls it once per frame.
	 */
	volatile boolean cancelRequested;
	/**
	 * The worker writes this just before it posts each ProgressUpdateTask to the event thread.
	 */
	int progressPercent;

	// ============================================================================

	//
	// Dialog Constructor
	// Creates the dialog box and its widgets.
	//
	public GifExportDialog (Frame parent)
		{
		// The dialog is modal, so the setVisible(true) call in showFor blocks until the dialog is
		// hidden.
		super (parent, UiStrings.getString("FileExportGIFt"), true);

		JPanel panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
		panel1.add(new JLabel(UiStrings.getString("FileExportGIFl1")));
		panel1.add (Box.createHorizontalGlue());
		JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
		pathField = new JTextField();
		pathField.setAlignmentX(LEFT_ALIGNMENT);
		pathField.setToolTipText(UiStrings.getTooltipHtml("FileExportGIFfilename"));
		panel2.add(pathField);
		JPanel panel3 = new JPanel();
		panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));
		panel3.add (Box.createHorizontalGlue());
		browseButton = new JButton(UiStrings.getString("browse"));
		browseButton.addActionListener(this);
		browseButton.setToolTipText(UiStrings.getTooltipHtml("FileExportGIFbrowse"));
		panel3.add(browseButton);
		JPanel panel4 = new JPanel();
		panel4.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel4.setLayout(new BoxLayout(panel4, BoxLayout.Y_AXIS));
		panel4.add(panel1);
		panel4.add(panel2);
		panel4.add(panel3);
		JPanel panel5 = new JPanel();
		panel5.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel5.setLayout(new BoxLayout(panel5, BoxLayout.X_AXIS));
		panel5.add(new JLabel (UiStrings.getString("FileExportGIFl2")));
		widthField = new JTextField(5);
		widthField.setHorizontalAlignment(JTextField.RIGHT);
		widthField.addFocusListener(this);
		widthField.addActionListener(this);
		widthField.setToolTipText(UiStrings.getTooltipHtml("FileExportGIFwidth"));
		panel5.add(Box.createRigidArea(new Dimension(24, 1)));
		panel5.add(widthField);
		panel5.add(new JLabel(" x "));
		heightField = new JTextField(5);
		heightField.setHorizontalAlignment(JTextField.LEFT);
		heightField.addFocusListener(this);
		heightField.addActionListener(this);
		heightField.setToolTipText(UiStrings.getTooltipHtml("FileExportGIFheight"));
		panel5.add(heightField);
		JPanel panel6 = new JPanel();
		panel6.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel6.setLayout(new BoxLayout(panel6, BoxLayout.X_AXIS));
		panel6.add(new JLabel(UiStrings.getString("FileExportGIFl3")));
		// The frame rate starts as the raw preference text and is checked only when OK is pressed.
		fpsField = new JTextField (Preferences.getPreference("io.gif.fps"), 5);
		fpsField.setToolTipText(UiStrings.getTooltipHtml("FileExportGIFfps"));
		panel6.add(Box.createRigidArea(new Dimension(24, 1)));
		panel6.add(fpsField);
		JPanel panel7 = new JPanel();
		panel7.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel7.setLayout(new BoxLayout(panel7, BoxLayout.X_AXIS));
		// Boolean.valueOf yields false for any text other than a case-insensitive "true",
		// including null.
		boolean looping = Boolean.valueOf (Preferences.getPreference("io.gif.loop")).booleanValue();
		loopCheckBox = new JCheckBox(UiStrings.getString("FileExportGIFl4"), looping);
		loopCheckBox.setToolTipText(UiStrings.getTooltipHtml("FileExportGIFloop"));
		panel7.add(loopCheckBox);
		JPanel panel8 = new JPanel();
		panel8.setBorder(BorderFactory.createEmptyBorder(10, 1, 10, 1));
		panel8.setLayout(new BoxLayout(panel8, BoxLayout.X_AXIS));
		progressBar = new JProgressBar(0, 100);
		progressBar.setValue(0);
		progressBar.setToolTipText(UiStrings.getTooltipHtml("FileExportGIFprogress"));
		panel8.add(progressBar);
		JPanel panel9 = new JPanel();
		panel9.setLayout(new BoxLayout(panel9, BoxLayout.Y_AXIS));
		panel9.setBorder(BorderFactory.createEtchedBorder());
		panel9.add(panel4);
		JPanel panel10 = new JPanel();
		panel10.setLayout(new BoxLayout(panel10, BoxLayout.Y_AXIS));
		panel10.setBorder(BorderFactory.createEtchedBorder());
		panel10.add(panel5);
		panel10.add(panel6);
		panel10.add(panel7);
		JPanel panel11 = new JPanel();
		panel11.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		panel11.setLayout(new BoxLayout(panel11, BoxLayout.Y_AXIS));
		panel11.add(panel9);
		panel11.add(Box.createVerticalStrut(8));
		panel11.add(panel10);
		panel11.add(panel8);
		okButton = new JButton(UiStrings.getString("ok"));
		okButton.setMnemonic ('O');
		okButton.addActionListener(this);
		cancelButton = new JButton(UiStrings.getString("cancel"));
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(this);
		JPanel panel12 = new JPanel();
		panel12.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
		panel12.setLayout(new BoxLayout(panel12, BoxLayout.X_AXIS));
		panel12.add(Box.createRigidArea(new Dimension(15, 0)));
		panel12.add(new SmallLabel());
		panel12.add(Box.createHorizontalGlue());
		panel12.add(okButton);
		panel12.add(Box.createRigidArea(new Dimension(10, 0)));
		panel12.add(cancelButton);
		panel11.add(panel12);
		setContentPane(panel11);
		pack();
		HelpKeyBinder.installHelpKey(this);
		getRootPane().setDefaultButton(okButton);
		// The close box does nothing by itself; the listener added on the next line handles
		// closing.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new DialogWindowCloseListener(this));
		}
//
// Associate the dialog with a movie and show it.
//
public final void showFor (Movie movie)
	{
	clip = movie;
	// Joins the preferred directory to the movie's file name, then forces a .gif extension; for
	// example "walk.ftc" becomes "walk.gif", because an extension of up to three letters after the
	// dot is stripped first.
	outputPath = Preferences.getPreference("io.video.path").concat(File.separator).concat(clip.getFileName());
	outputPath = VideoFileFilter.withExtension(VideoFileFilter.GIF, outputPath);
	pathField.setText(outputPath);
	// Scales the longer side to the stored dimension. With a preference of 200 and a 640x480
	// movie, zoom is 0.3125, which gives 200 x 150. Non-numeric preference text throws
	// NumberFormatException out of this method.
	int preferredDimension = Integer.parseInt (Preferences.getPreference("io.gif.dim"));
	double zoom = preferredDimension / (double)Math.max(clip.getWidth(), clip.getHeight());
	widthField.setText(Integer.toString ((int)Math.round(zoom * clip.getWidth())));
	heightField.setText(Integer.toString((int)Math.round(zoom * clip.getHeight())));
	// Clears progress left over from an earlier export before the modal dialog blocks here.
	progressBar.setValue(0);
	setVisible(true);
	}
//
// interface: FocusListener
// Select all text when one of the focus fields is focused.
//
public final void focusGained (FocusEvent event)
	{
	// The caret is placed at 0 and then moved to the end, which selects the whole value so typing
	// replaces it.
	if (event.getComponent() == widthField)
		{
		widthField.setCaretPosition(0);
		widthField.moveCaretPosition(widthField.getText().length());
		}
	else if (event.getComponent() == heightField)
		{
		heightField.setCaretPosition(0);
		heightField.moveCaretPosition(heightField.getText().length());
		}
	}
//
// interface: FocusListener
// Recalculate the opposite dimension.
//
public final void focusLost (FocusEvent event)
	{
	// Keeps the movie's proportions: for a 640x480 movie the aspect is 1.333, so a width of 320
	// sets the height to 240. Text that does not parse is ignored and the other field keeps its
	// value.
	double aspect = clip.getWidth() / (double)clip.getHeight();
	if (event.getComponent() == widthField)
		{
		try
			{
			int targetWidth = Integer.parseInt(widthField.getText());
			int targetHeight = (int)Math.round(targetWidth / aspect);
			heightField.setText(Integer.toString(targetHeight));
			}
		catch (Exception exception)
			{
			}
		}
	else if (event.getComponent() == heightField)
		{
		try
			{
			int targetHeight = Integer.parseInt(heightField.getText());
			int targetWidth = (int)Math.round(targetHeight * aspect);
			widthField.setText(Integer.toString(targetWidth));
			}
		catch (Exception exception)
			{
			}
		}
	}
//
// interface: ActionListener
// Respond to button presses.
//
public final void actionPerformed (ActionEvent event)
	{
	if (event.getSource() == browseButton)
		{
		// The chooser opens in the directory of the current output path.
		JFileChooser chooser = new JFileChooser(new File (outputPath).getParent());
		chooser.setDialogTitle(UiStrings.getString("FileExportGIFt"));
		chooser.setFileView(FileIconView.getInstance());
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.GIF));
		chooser.setFileFilter(VideoFileFilter.getInstance(VideoFileFilter.GIF));
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			{
			// The chosen directory becomes the default for the next showFor, and the chosen name
			// is forced to .gif.
			Preferences.setPreference("io.video.path", chooser.getSelectedFile().getParent());
			outputPath = VideoFileFilter.withExtension(VideoFileFilter.GIF, chooser.getSelectedFile().getAbsolutePath());
			pathField.setText(outputPath);
			}
		}
	else if (event.getSource() == cancelButton)
		{
		// If a worker thread is currently working on the GIF movie, cancel it.
		if (worker != null && worker.isAlive())
			cancelRequested = true;
		// The dialog hides at once. A running worker notices the flag before its next frame,
		// closes the writer and deletes the partial file.
		setVisible(false);
		}
	// OK, or Enter in the width or height field, unless an export is already running.
	else if (worker == null || !worker.isAlive())
		{
		try
			{
			// The path is read back from the field, so text typed there by hand takes precedence
			// over the last browse.
			outputPath = VideoFileFilter.withExtension(VideoFileFilter.GIF, pathField.getText());
			outputWidth = Integer.parseInt(widthField.getText());
			outputHeight = Integer.parseInt(heightField.getText());
			outputFps = Integer.parseInt(fpsField.getText());
			outputLoop = loopCheckBox.isSelected();
			// Out-of-range values throw the same exception as unparsable text, so both show the
			// same message. The frame rate must be from 1 to 25.
			if (outputWidth <= 0 || outputHeight <= 0 || outputFps <= 0 || outputFps > 25)
				throw new NumberFormatException();
			// Storing the larger side means the next showFor rebuilds this size for a movie of the
			// same shape.
			Preferences.setPreference ("io.gif.dim", Integer.toString(Math.max(outputWidth, outputHeight)));
			Preferences.setPreference ("io.gif.fps", Integer.toString(outputFps));
			Preferences.setPreference ("io.gif.loop", Boolean.toString(outputLoop));
			// A new thread is created for each export, because a finished Thread cannot be started
			// again.
			worker = new Thread(this, "FileExportGIF");
			worker.setPriority (Thread.MIN_PRIORITY);
			worker.start();
			}
		catch (NumberFormatException exception)
			{
			JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportGIFm0"), "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
			}
		catch (Exception exception)
			{
			// Any other exception raised while reading the settings, saving them or starting the
			// thread gets a separate message.
			JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportGIFm1"), "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
//
// interface: Runnable
// Create the GIF clip.
//
public final void run()
	{
	// Browse and OK stay disabled until the finally block, so the settings cannot be resubmitted
	// mid-export. The event thread changes the buttons and shows the messages.
	SwingUtilities.invokeLater(() ->
		{
		browseButton.setEnabled(false);
		okButton.setEnabled(false);
		});
	// Cleared on the worker at the start, so a cancel left over from an earlier export does not
	// stop this one.
	cancelRequested = false;
	// Declared outside the try block so the catch block can close a writer that was already
	// opened.
	GifWriter writer = null;
	try
		{
		// Create a watermark when the program is unlicensed or in trial mode.
		Watermark watermark = !LicenseManager.isLicensed() || LicenseManager.isTrial() ?
			new Watermark(outputWidth, outputHeight) : null;
		// Work with a private copy of the movie.
		Movie tempMovie = new Movie(clip.toBytes());
		// Integer division: 25 fps gives 40 ms per frame and 3 fps gives 333 ms.
		int frameStep = 1000 / outputFps;
		// Attempt to save the exported GIF to the destination location.
		writer = new GifWriter();
		writer.setOutputPath(outputPath);
		writer.setDelay(frameStep);
		// A looping export passes 0 to the writer and a single pass passes -1.
		writer.setRepeat(outputLoop ? 0 : -1);
		int endTime = (int)tempMovie.getDuration();
		// The end time is included. A 1000 ms movie at 10 fps takes frames at 0, 100, ..., 1000,
		// which is 11 frames.
		for (int t = 0; t <= endTime; t += frameStep)
			{
			// Cancellation is checked only between frames, so the frame in progress always
			// finishes first.
			if (cancelRequested)
				break;
			tempMovie.seek(t);
			BufferedImage frameImage = AppUtil.createImage(tempMovie, outputWidth, outputHeight, true, false);
			if (watermark != null)
				watermark.draw(frameImage);
			writer.addFrame(frameImage);
			// Progress is measured at the start of the next frame; a movie under a millisecond
			// counts as one, so it does not divide by zero.
			progressPercent = ((t + frameStep) * 100) / Math.max(1, endTime);
			SwingUtilities.invokeLater(new ProgressUpdateTask(this));
			}
		// The writer is closed before a canceled file is deleted.
		writer.close();
		// If the export was canceled, delete the incomplete file (if possible).
		if (cancelRequested)
			{
			try
				{
				(new File (outputPath)).delete();
				}
			catch (Exception exception)
				{
				// Log the failure; nothing else can be done about it.
				ErrorLogger.logError(exception, "FileExportGIF0", false);
				}
			}
		// Otherwise, the export was completed.
		else
			{
			// Set the progress indicator to 100%.
			SwingUtilities.invokeLater(new ProgressMaxTask(this));
			System.gc();
			// Report the result to the user, waiting until the message is closed.
			SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(this, UiStrings.getFormatted("FileExportGIFm2", outputPath),
				"Moviesoup", JOptionPane.INFORMATION_MESSAGE));
			}
		}
	// An error occurred during the export.
	catch (Exception exception)
		{
		// The file is closed after a failure too.
		try
			{
			// The writer is still null if the failure happened before it was created, for example
			// while copying the movie. A failure to close is ignored so that the original error is
			// the one reported.
			if (writer != null)
				writer.close();
			}
		catch (Exception closeException)
			{
			}
		try
			{
			// invokeAndWait holds the worker until the user dismisses the error message; a failure
			// to show it is ignored.
			SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(this, UiStrings.getString("FileExportGIFm3"), "Moviesoup", JOptionPane.ERROR_MESSAGE));
			}
		catch (Exception messageException)
			{
			}
		// The error is logged only after the message is dismissed.
		ErrorLogger.logError(exception, "FileExportGIF1", false);
		}
	// In all cases, re-enable the dialog box.
	finally
		{
		// Posted after every earlier invokeLater call, so it runs last on the event thread. Hiding
		// the dialog lets the blocked setVisible call in showFor return.
		SwingUtilities.invokeLater(() ->
			{
			browseButton.setEnabled(true);
			okButton.setEnabled(true);
			setVisible(false);
			});
		}
	}
	}
