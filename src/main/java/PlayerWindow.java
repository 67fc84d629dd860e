/*
 * Builds and shows a Swing player frame with File, Options and Help menus, a null-layout video
 * panel, and a control row holding a play/stop toggle, a 0–100 position slider and a time label.
 * openMedia loads a Movie, wires a PageRenderer to the video view and lays it out. It must run
 * before layoutVideo, updateTitle, stop or the playback methods, which all dereference mediaPlayer
 * and videoRenderer. startPlayback and stopPlayback flip the shared playing flag, enable or
 * disable actions and menus, attach or detach the mouse handler, and create or drop the
 * ClockThread used for movies with several layers.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.URL;
import java.util.Calendar;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.text.html.HTMLEditorKit;

// Player frame
final class PlayerWindow implements PlaybackControl, TagTable {
	// Frame window
	JFrame frame;

	// Top level content components
	private JMenuBar menuBar;
	private JPanel controlPanel;

	/**
	 * Fit factor computed by layoutVideo, passed to the renderer and shown as a percentage in the
	 * title.
	 */
	float scale;
	private JPanel videoPanel;             // holds video view
	/**
	 * Positioned by absolute bounds inside videoPanel, whose layout is null.
	 */
	JPanel videoView;
	PageRenderer videoRenderer;
	private Action openAction;             // open file
	private Action saveAction;             // save file
	private Action printAction;
	private Action exitAction;
	private Action soundAction;            // sound
	private Action loopAction;             // loop
	private Action aboutAction;            // about
	IconToggleButton playToggle;  // play/stop button toggle
	private JLabel timeLabel;      // current time label
	PlayerSlider positionSlider;          // position slider (0 to 100%)

	Cursor defaultCursor;
	Cursor actionCursor;
	PlayerMouseAdapter mouseHandler;
	boolean updatingSlider;  // true while slider position programatically updated

	boolean playing;  // true while playing
	boolean soundOn;  // sound option
	boolean loopOn = true;
	/**
	 * Null until openMedia; replaced on every open.
	 */
	Movie mediaPlayer;
	/**
	 * Exists only while a multi-layer movie plays; stopPlayback stops it and sets it to null.
	 */
	ClockThread repeater;

	// start with sound on
	public PlayerWindow() {
		soundOn = true;

		try {
			// cursors
			Toolkit tk = Toolkit.getDefaultToolkit();
			// Marks the click point inside the cursor image.
			Point hotSpot = new Point(8, 8);
			defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
			ImageIcon actionIcon = IconLoader.getCursorIcon("ActionSound");
			actionCursor = tk.createCustomCursor(actionIcon.getImage(), hotSpot, "ActionSound");

			// create trigger actions (menu items and buttons have associated actions)
			openAction = new PlayerOpenAction(this);
			saveAction = new PlayerSaveAsAction(this);
			printAction = new PlayerPrintAction(this);
			exitAction = new PlayerExitAction(this);
			soundAction = new PlayerSoundAction(this);
			loopAction = new PlayerLoopAction(this);
			aboutAction = new PlayerAboutAction(this);

			// create menu bar and menus
			menuBar = new JMenuBar();
			JMenu fileMenu = createMenu("File", KeyEvent.VK_F);
			menuBar.add(fileMenu);
			fileMenu.add(createMenuItem(openAction, "Open File...", KeyEvent.VK_O, KeyEvent.VK_O, Event.CTRL_MASK));
			fileMenu.addSeparator();
			fileMenu.add(createMenuItem(saveAction, "Save As...", KeyEvent.VK_A, KeyEvent.VK_A, Event.CTRL_MASK));
			fileMenu.add(createMenuItem(printAction, "Print...", KeyEvent.VK_P, KeyEvent.VK_P, Event.CTRL_MASK));
			fileMenu.addSeparator();
			// With key and mask both zero, createMenuItem sets no accelerator, so Exit has only
			// its mnemonic.
			fileMenu.add(createMenuItem(exitAction, "Exit", KeyEvent.VK_X, 0, 0));

			JMenu optionsMenu = createMenu("Options", KeyEvent.VK_O);
			menuBar.add(optionsMenu);
			optionsMenu.add(createCheckBoxItem(soundAction, "Sound", KeyEvent.VK_S, KeyEvent.VK_S, Event.CTRL_MASK, true));
			optionsMenu.addSeparator();
			optionsMenu.add(createCheckBoxItem(loopAction, "Loop", KeyEvent.VK_L, KeyEvent.VK_L, Event.CTRL_MASK, true));

			JMenu helpMenu = createMenu("Help", KeyEvent.VK_H);
			menuBar.add(helpMenu);
			// F1 with mask 0 still gets an accelerator, since createMenuItem needs only one of the
			// two to be non-zero.
			helpMenu.add(createMenuItem(aboutAction, "About", KeyEvent.VK_A, KeyEvent.VK_F1, 0));

			// create frame
			frame = new JFrame("Filmstew Player");
			ImageIcon frameIcon = IconLoader.getIcon("FluxPlay");
			frame.setIconImage(frameIcon.getImage());

			WindowEventHandler fwHandler = new WindowEventHandler(this);
			frame.addWindowListener(fwHandler);
			// One handler receives both window and component events.
			frame.addComponentListener(fwHandler);

			// video panel
			videoView = new PlayerVideoView(this);
			videoView.setOpaque(true);
			// Attached to the view only while playing; see startPlayback and stopPlayback.
			mouseHandler = new PlayerMouseAdapter(this);

			videoPanel = new JPanel();
			// With no layout manager, layoutVideo alone sets the view's position and size.
			videoPanel.setLayout(null);
			videoPanel.setOpaque(true);
			videoPanel.setBackground(Color.gray);
			videoPanel.add(videoView);

			// control panel: play/stop toggle, slider, and time label
			GridBagLayout gbl = new GridBagLayout();
			controlPanel = new JPanel();
			controlPanel.setOpaque(true);
			controlPanel.setLayout(gbl);
			controlPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

			playToggle = new IconToggleButton(this, "playerPlay", "playerStop", new TogglePlayListener(this));
			GridBagConstraints gbc = AppUtil.gridConstraints(0, 0, 1, 1, 0, 0);
			gbl.setConstraints(playToggle, gbc);
			controlPanel.add(playToggle);

			// Range 0 to 100 from 0, the same scale as the progress value stop copies in.
			positionSlider = new PlayerSlider(this, "playerThumb", 0, 100, 0);
			positionSlider.addChangeListener(new SliderChangeHandler(this));
			gbc = AppUtil.gridConstraints(1, 0, 1, 1, 100, 0);
			gbl.setConstraints(positionSlider, gbc);
			controlPanel.add(positionSlider);

			timeLabel = new AntialiasLabel(this);
			timeLabel.setBackground(AppMetalTheme.highlight);
			timeLabel.setForeground(AppMetalTheme.brown);
			timeLabel.setFont(timeLabel.getFont().deriveFont(Font.PLAIN, 18.0f));
			gbc = AppUtil.gridConstraints(2, 0, 1, 1, 0, 0);
			gbl.setConstraints(timeLabel, gbc);
			controlPanel.add(timeLabel);

			// layout top level components
			frame.setJMenuBar(menuBar);
			Container cpane = frame.getContentPane();
			cpane.setLayout(new BorderLayout());
			cpane.add(BorderLayout.CENTER, videoPanel);
			cpane.add(BorderLayout.SOUTH, controlPanel);

			// show frame screen relative
			Toolkit kit = Toolkit.getDefaultToolkit();
			Dimension dim = kit.getScreenSize();
			int frameWidth = 520;
			int frameHeight = 464;
			int screenWidth = dim.width;
			int screenHeight = dim.height;
			// Centres the frame: on a 1920×1080 screen it lands at (700, 308).
			int frameX = (screenWidth - frameWidth) / 2;
			int frameY = (screenHeight - frameHeight) / 2;

			frame.setBounds(frameX, frameY, frameWidth, frameHeight);
			frame.setVisible(true);
		} catch (Exception e) {
			// A failure is logged and the constructor returns with whatever was built so far.
			ErrorLogger.logError(e, "FluxPlay1", true);
		}

	} // player

	public final void openMedia(String selFile) {
		// With a null path the current movie is kept, or a blank 640×480 one is made if none
		// exists.
		if (selFile != null) {
			try {
				mediaPlayer = new Movie(selFile);
			} catch (Exception e) {
				// A failed load still yields a blank movie, so layout and drawing below have
				// something to use.
				mediaPlayer = new Movie(640, 480);
				JOptionPane.showMessageDialog(frame, UiStrings.getFormatted("FluxPlaym1", selFile),
						"Filmstew Player", JOptionPane.ERROR_MESSAGE);
			}
		}

		if (mediaPlayer == null) {
			mediaPlayer = new Movie(640, 480);
		}
		// Registers this window for the movie's callbacks through the PlaybackControl methods.
		mediaPlayer.setUpdateListener(this);

		videoRenderer = new PageRenderer(mediaPlayer);
		videoRenderer.setOverlayHidden(true);
		// layoutVideo also draws, so the redraw after the seek shows the rewound image at the new
		// scale.
		layoutVideo(0);  // layout video view and draw first image
		mediaPlayer.seek(0.0);  // rewind to the start
		videoRenderer.redraw();

		// move slider to the start
		updatingSlider = true;  // so the slider change is ignored
		positionSlider.setValue(0);
		updatingSlider = false;

		// automatically start playing when there are several layers
		if (mediaPlayer.hasMultipleLayers()) {
			// startPlayback calls setControlsEnabled itself, so both branches leave the controls
			// updated.
			startPlayback();
		} else {
			setControlsEnabled();
		}
	}

	/* These player window actions can be performed either from the menu,
	   buttons, or keyboard accellerator keys. This method updates all their
	   enabled/disabled states after playback starts and stops.  */
	final void setControlsEnabled() {
		// Every control follows the inverse of playing, so this runs after each change of playing.
		boolean enabled = !playing;
		openAction.setEnabled(enabled);   // disable during playback
		saveAction.setEnabled(enabled);
		printAction.setEnabled(enabled);
		exitAction.setEnabled(enabled);
		// Each top-level element is cast to JMenu; the three added in the constructor are, so
		// Options is also disabled while playing.
		MenuElement[] elems = menuBar.getSubElements();  // top level menus
		for (int i = 0; i < elems.length; i++) {
			((JMenu) elems[i]).setEnabled(enabled);
		}
		positionSlider.setEnabled(enabled);
		updateTimeLabel();
	}

	/* Defines Playback controller interface. */
	@Override
	public final void start() {
	}

	/**
	 * start and pause do nothing; playback is driven by startPlayback and stopPlayback.
	 */
	@Override
	public final void pause() {
	}

	@Override
	public final void stop() {
		updatingSlider = true;  // so the slider change is ignored
		// Copies the movie's progress into the 0–100 slider.
		positionSlider.setValue(mediaPlayer.getProgress());
		updateTimeLabel();
		updatingSlider = false;
	}

	/* Shows current time. */
	final void updateTimeLabel() {
		// Reads mediaPlayer, so a movie must be loaded first.
		timeLabel.setText(AppUtil.formatTime(mediaPlayer.getCurrentTime()));
	}

	/* Scales video view to fit the video panel and positions it within
	the panel. */
	void layoutVideo(int spacing) {
		// compute size for view
		float sx = (float) (videoPanel.getWidth() - spacing) / mediaPlayer.getWidth();
		float sy = (float) (videoPanel.getHeight() - spacing) / mediaPlayer.getHeight();
		// The smaller factor makes the whole image fit: a 500×400 panel and a 640×480 movie give
		// sx 0.78125 and sy about 0.833, so scale 0.78125.
		scale = Math.min(sx, sy);

		// reposition video view
		int videoX = videoView.getX();
		int videoY = videoView.getY();
		int videoWidth = Math.round(mediaPlayer.getWidth() * scale);
		// In that example the view becomes 500×375.
		int videoHeight = Math.round(mediaPlayer.getHeight() * scale);

		int panelWidth = videoPanel.getWidth();
		int panelHeight = videoPanel.getHeight();

		int newX;
		int newY;
		// The example view fits and is centred at x 0, y 13, since Math.round(12.5f) rounds up.
		if (videoWidth <= panelWidth && videoHeight <= panelHeight) {
			// 1st case: picture smaller than viewport, center it
			newX = Math.round((panelWidth - videoWidth) / 2.0f);
			newY = Math.round((panelHeight - videoHeight) / 2.0f);
		} else {
			// 2nd case: picture bigger than viewport, cling to edges
			float scaleX = (float) videoWidth / videoView.getWidth();
			// Ratio of new to current view size on each axis, used to move the view's corner.
			float scaleY = (float) videoHeight / videoView.getHeight();

			// use affine to compute new X,Y corner point
			float anchorX = videoX - 1.0f;  // anchor just above and left of the view corner
			float anchorY = videoY - 1.0f;
			AffineTransform scaling = new AffineTransform();
			scaling.setToTranslation(anchorX, anchorY);
			scaling.scale(scaleX, scaleY);
			// The corner is scaled about an anchor one pixel above and left of it: x −50 with
			// scaleX 2 becomes −51 + 2 = −49.
			scaling.translate(-anchorX, -anchorY);
			Point2D pt = new Point2D.Float(videoX, videoY);
			scaling.transform(pt, pt);

			newX = (int) Math.round(pt.getX());
			newY = (int) Math.round(pt.getY());

			// enforce edges limits
			if (videoWidth > panelWidth) {
				// maxX is 0
				if (newX >= 0) {
					// An overflowing axis is clamped so the view covers the panel: x stays between
					// panelWidth − videoWidth and 0.
					newX = 0;
				} else if ((newX + videoWidth) < panelWidth) {
					newX = panelWidth - videoWidth;  // cling to right edge
				}
			} else {
				// An axis that fits is centred whatever the anchored result was.
				newX = Math.round((panelWidth - videoWidth) / 2.0f);
			}

			if (videoHeight > panelHeight) {
				// maxY is 0
				if (newY >= 0) {
					newY = 0;
				} else if ((newY + videoHeight) < panelHeight) {
					newY = panelHeight - videoHeight;  // cling to bottom edge
				}
			} else {
				newY = Math.round((panelHeight - videoHeight) / 2.0f);
			}
		}

		videoView.setBounds(newX, newY, videoWidth, videoHeight);
		// The renderer gets the resized view and scale before the redraw, and the title then shows
		// the new percentage.
		videoRenderer.attachPanel(videoView, scale);
		videoRenderer.redraw();
		updateTitle();
	}

	/* Makes button state and labels look toggled. (Method can be called
	when replaying videoPlayer.) */
	final void startPlayback() {
		// this method may be called twice
		if (playing) {
			// Returning early stops a second call from adding the mouse handler twice or starting
			// a second ClockThread.
			return;
		}

		// Set before setControlsEnabled so the actions and menus are disabled.
		playing = true;
		playToggle.setSelected(true);

		setControlsEnabled();
		videoView.addMouseListener(mouseHandler);
		videoView.addMouseMotionListener(mouseHandler);
		// Sound follows the Options setting only during playback; stopPlayback turns preview off.
		mediaPlayer.setPreview(soundOn);

		if (mediaPlayer.hasMultipleLayers()) {
			// loopOn is read here when the thread is created; toggleLoop updates a thread already
			// running.
			repeater = new ClockThread(mediaPlayer, loopOn);
			repeater.restart();
		} else {
			// single layer: slider stays at the start
			updatingSlider = true;
			positionSlider.setValue(0);
			updatingSlider = false;
		}
	}

	/* Sets window title to file name followed by stats. */
	final void updateTitle() {
		// Only the file name part of the path goes into the title.
		File file = new File(mediaPlayer.getFilePath());
		StringBuffer sb = new StringBuffer(80);
		sb.append(file.getName());
		sb.append(" - [");
		sb.append(mediaPlayer.getWidth());
		sb.append("x");
		sb.append(mediaPlayer.getHeight());
		sb.append(" at ");
		// The cast truncates, so a scale of 0.78125 shows 78%.
		sb.append((int) (scale * 100.0f));
		sb.append("%]");
		sb.append(" - ");
		sb.append("Filmstew");
		sb.append(" Player");

		frame.setTitle(sb.toString());
	}

	// private utility methods to create menus
	private static JMenu createMenu(final String title, final int mnemonic) {
		JMenu m = new JMenu(title);
		m.setMnemonic(mnemonic);
		return m;
	}

	private static JMenuItem createMenuItem(Action action,
											final String text,
											final int mnemonic,
											final int accKey,
											final int accMask) {
		JMenuItem menuItem = new JMenuItem(action);
		menuItem.setText(text);
		menuItem.setMnemonic(mnemonic);
		// An accelerator is set when either the key or the mask is non-zero.
		if (accKey != 0 || accMask != 0) {
			menuItem.setAccelerator(KeyStroke.getKeyStroke(accKey, accMask));
		}
		return menuItem;
	}

	private static JCheckBoxMenuItem createCheckBoxItem(Action action,
														final String text,
														final int mnemonic,
														final int accKey,
														final int accMask,
														final boolean state) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
		item.setText(text);
		item.setMnemonic(mnemonic);
		// Both check items start selected, matching soundOn and loopOn, which are true after
		// construction; the accelerator always uses Ctrl.
		item.setSelected(true);
		item.setAccelerator(KeyStroke.getKeyStroke(accKey, Event.CTRL_MASK));
		return item;
	}

	/* Lets the user choose a movie file and opens it. */
	void openFile() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(UiStrings.getFormatted("FluxPlayt1", "Filmstew Player"));
		chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTC));
		// Only the movie filter is offered.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileView(FileIconView.getInstance());
		PreviewPanel preview = new PreviewPanel(chooser, new Dimension(180, 180));
		chooser.setAccessory(preview);
		int result = chooser.showOpenDialog(frame);
		// Released whether or not a file was chosen.
		preview.releaseMedia();
		if (result == JFileChooser.APPROVE_OPTION) {
			String path = chooser.getSelectedFile().getAbsolutePath();
			// A chosen name without the movie extension is ignored with no message.
			if (VideoFileFilter.hasExtension(VideoFileFilter.FTC, path)) {
				openMedia(path);
			}
		}
	}

	/* Saves the movie under a new name; restores the old location on failure. */
	void saveFile() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(UiStrings.getFormatted("FluxPlayt2", "Filmstew Player"));
		chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTC));
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileView(FileIconView.getInstance());
		int result = chooser.showSaveDialog(frame);
		if (result == JFileChooser.APPROVE_OPTION) {
			// withExtension gives the chosen path the movie extension.
			String path = VideoFileFilter.withExtension(VideoFileFilter.FTC, chooser.getSelectedFile().getAbsolutePath());
			// Kept so a failed save can restore the old location before returning.
			URL oldUrl = mediaPlayer.getFileUrl();
			mediaPlayer.setFilePath(path);
			try {
				mediaPlayer.save();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(frame, UiStrings.getFormatted("FluxPlaym2", path),
						"Filmstew Player", JOptionPane.ERROR_MESSAGE);
				// The title is left unchanged on failure, so it still shows the old name.
				mediaPlayer.setFileUrl(oldUrl);
				return;
			}
			updateTitle();
		}
	}

	/* Prints the current image, landscape when wider than high. */
	void printMovie() {
		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			PageFormat format = new PageFormat();
			// Square images print in portrait.
			if (mediaPlayer.getWidth() > mediaPlayer.getHeight()) {
				format.setOrientation(PageFormat.LANDSCAPE);
			} else {
				format.setOrientation(PageFormat.PORTRAIT);
			}
			// The printer job adjusts the requested format to one it supports.
			PageFormat validFormat = job.validatePage(format);
			job.setJobName(mediaPlayer.getFilePath());
			// The renderer draws the page, so the print shows the current image.
			job.setPrintable(videoRenderer, validFormat);
			job.setCopies(1);
			// Nothing prints if the user cancels the dialog.
			if (job.printDialog()) {
				job.print();
			}
			// Brings the player back in front after the print dialog closes.
			frame.toFront();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(frame, UiStrings.getFormatted("FluxPlaym3", mediaPlayer.getFileName()),
					"Filmstew Player", JOptionPane.ERROR_MESSAGE);
			ErrorLogger.logError(e, "14.1", false);
		}
	}

	void exitPlayer() {
		if (repeater != null) {
			// The clock thread is stopped before the process exits.
			repeater.stop();
		}
		System.exit(0);
	}

	void toggleSound() {
		soundOn = !soundOn;
		if (mediaPlayer != null) {
			// Takes effect at once on the current movie; startPlayback also applies soundOn when
			// playback begins.
			mediaPlayer.setPreview(soundOn);
		}
	}

	void toggleLoop() {
		loopOn = !loopOn;
		if (repeater != null) {
			// Updates a running thread; otherwise the next startPlayback passes loopOn to the new
			// thread.
			repeater.setRepeat(loopOn);
		}
	}

	void showAbout() {
		// The year comes from the clock when the dialog opens and fills the text built from string
		// resources.
		String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
		String text = UiStrings.getString("info1a") + "Filmstew Player".toLowerCase() + UiStrings.getString("info2") + "1.0.0.6"
				+ UiStrings.getString("info3") + "http://filmstew.example" + UiStrings.getFormatted("info4", year);
		JEditorPane pane = new JEditorPane();
		pane.setEditorKit(new HTMLEditorKit());
		pane.setEditable(false);
		pane.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
		pane.setText(text);
		// Handles clicks on the link in the HTML text.
		pane.addHyperlinkListener(new PlayerWebsiteLinkListener(this));
		JOptionPane.showMessageDialog(frame, pane, "Filmstew Player", JOptionPane.PLAIN_MESSAGE);
	}

	/* Ends playback and rewinds when the movie has finished. */
	void stopPlayback() {
		// Does nothing when not playing, so repeated calls are harmless.
		if (playing) {
			if (repeater != null) {
				repeater.stop();
				// Cleared so exitPlayer and toggleLoop skip it and the next startPlayback creates
				// a fresh thread.
				repeater = null;
			}
			mediaPlayer.setStepListener(null);
			mediaPlayer.setPreview(false);
			videoView.removeMouseListener(mouseHandler);
			videoView.removeMouseMotionListener(mouseHandler);
			playing = false;
			playToggle.setSelected(false);
			// Only a movie that reached its end is rewound; stop then moves the slider and time
			// label back to match.
			if (mediaPlayer.isAtEnd()) {
				mediaPlayer.seek(0.0);
				videoRenderer.redraw();
				stop();
			}
			// Re-enables every control and refreshes the time label.
			setControlsEnabled();
		}
	}
}
