/*
 * Builds and runs the main editor window. The constructor creates the tool cursors, one Action per
 * command, the menu bar, the toolbars, the canvas inside a holder panel that it positions by hand,
 * and the colour sliders, then restores the tooltip and window-bounds preferences. openMovie,
 * loadFile, newMovie and newScene install a Movie, and showMovie attaches it, builds a
 * PageRenderer for it, fits the canvas and refreshes the controls. Command methods change the
 * current movie and then call start(), stop() or updateMenus() to bring the sliders and action
 * enablement back in line. modeState and narrationState decide which actions are live. Play,
 * record and narration swap the canvas mouse handlers and share playbackTimer.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Main editor window. It builds the menus, toolbars, canvas and color sliders, and routes every
 * menu and button action to the current Movie. modeState tracks playback and movie recording, and
 * narrationState tracks narration.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class MainWindow implements PlaybackControl, TagTable, javax.swing.SwingConstants
{
	// Top-level window, and the parent of every dialog and message box shown by this class.
	JFrame frame;
	private JMenuBar menuBar;
	private JPanel toolPanel;
	private JPanel topPanel;
	private JPanel bottomPanel;
	// Canvas scale factor, where 1 means one movie pixel per screen pixel. zoomIn and zoomOut keep
	// it between 0.01 and 100, and updateTitle shows it as a truncated percentage.
	float zoom;
	// Holder with a null layout, so the canvas inside it is sized and moved only by positionCanvas
	// through setBounds.
	JPanel canvasHolder;
	JPanel canvas;
	private Action fileNewAction;
	private Action fileOpenAction;
	private Action fileSaveAction;
	private Action fileSaveAsAction;
	private Action saveStillAction;
	private Action saveObjectAction;
	private Action exportStillAction;
	private Action exportMovieAction;
	private Action exportGifAction;
	private Action exportPictureAction;
	private Action importLibraryAction;
	private Action printAction;
	private Action exitAction;
	Action undoAction;
	Action redoAction;
	private Action cutAction;
	private Action copyAction;
	Action pasteAction;
	Action selectAllAction;
	Action invertSelectionAction;
	private Action zoomInAction;
	private Action zoomOutAction;
	private Action zoomFitAction;
	private Action zoomOriginalAction;
	private Action viewSelectionAction;
	private Action groupAction;
	private Action ungroupAction;
	private Action textAction;
	private Action magicAction;
	private Action freezeAction;
	private Action deleteAction;
	private Action mirrorAction;
	private Action flipAction;
	private Action turnRightAction;
	private Action turnLeftAction;
	private Action zForeAction;
	private Action zBackAction;
	private Action narrateAction;
	private Action clearSoundAction;
	private Action newSceneAction;
	private Action playAction;
	private Action recordAction;
	private Action stopAction;
	Action timeAction;
	private Action trimAction;
	private Action stepPreviousAction;
	private Action stepNextAction;
	private Action contentHelpAction;
	private Action tooltipsAction;
	private Action onlineHelpAction;
	private Action aboutAction;
	ToggleIconButton playToggle;
	ToggleIconButton recordToggle;
	private IconButton stopButton;
	private IconButton newButton;
	private IconButton openButton;
	private IconButton saveButton;
	private IconButton newSceneButton;
	private IconButton stepPreviousButton;
	IconButton stepNextButton;
	private IconButton timeButton;
	private IconButton trimButton;
	private IconButton undoButton;
	private IconButton redoButton;
	private IconButton cutButton;
	private IconButton copyButton;
	private IconButton pasteButton;
	HotAreaToggleButton pointerTool;
	HotAreaToggleButton newShapeTool;
	HotAreaToggleButton moveTool;
	HotAreaToggleButton scaleTool;
	HotAreaToggleButton rotateTool;
	HotAreaToggleButton pipetteTool;
	HotAreaToggleButton fillTool;
	private ColorPickerPanel colorTable;
	HotAreaToggleButton narrateToggle;
	private IconButton clearSoundButton;
	private JLabel statusIcon;
	private JLabel statusText;
	IconSlider thumbnailSlider;
	IconSlider colorSliderR;
	IconSlider colorSliderG;
	IconSlider colorSliderB;
	IconSlider colorSliderA;
	// Current slider values, each from 0 to 255, loaded by start() from the movie or from
	// baseColor.
	int colorR;
	int colorG;
	int colorB;
	int colorA;		// NOTE: alpha is INVERTED (0=opaque ... 255=transparent)
	// Snapshot of the four slider values, taken by start() each time it reloads the colour.
	int savedColorR;
	int savedColorG;
	int savedColorB;
	int savedColorA;
	int deltaR, deltaG, deltaB, deltaA;
	// Colour handed to the library dialog in editText and pickFromLibrary; start() shows it
	// instead of the layer colour when mode is 6.
	Color baseColor = new Color(0, 0, 0, 255);
	AudioRecorder recorder;

	int mode = 0;	// current tool mode

	// Tool cursors in creation order: index 0 is the default cursor, followed by NewShape, Move,
	// Scale, Rotate, ColorPipette, ColorFill and ActionSound, eight in all.
	ArrayList cursors;
	// Last value accepted by pickFromLibrary. It is replaced only when a pick succeeds and any
	// password prompt is accepted.
	Object pickedValue;
	JCheckBoxMenuItem tooltipsItem;
	private JMenu fileMenu;
	// file recently used
	ArrayList recentItems;
	// Paths behind the recent-file menu items, in the same order as recentItems. setRecentFiles
	// replaces the whole list on each call.
	ArrayList recentFiles;
	private SimpleRecentFileListener recentListener;
	SimpleEditMouseHandler mouseHandler;
	SimplePlayMouseHandler playHandler;
	ToolModeListener toolSelector;
	private SliderChangeListener colorListener;
	AutoRepeatMouseHandler timeRepeater;
	// Movie time at which narration began; the recorded sound track is placed at this time.
	double recordStartTime;
	// While narrating, this holds the wall-clock start in milliseconds. When narration stops it is
	// overwritten with the elapsed length.
	long recordElapsed;
	// Objects last cut or copied. start() enables paste only when this list is non-empty.
	ArrayList clipboard;
	// Despite its name, this holds redo entries: undo() pushes each list it undoes here and redo()
	// pops from the end, so the newest undone step is redone first.
	ArrayList undoStack;
	// Held true while code moves the sliders, so that a change made by code can be told apart from
	// a user drag by anything that reads the flag.
	boolean updating;
	// True from a successful narration start until the end of the stop branch of toggleNarration.
	boolean narrating;
	// Playback and movie-recording mode, as used by play(), record() and stopPlayOrRecord().
	ModeState modeState;
	// Narration mode, kept apart from modeState so narration is gated on its own. updateIcon shows
	// its mode name whenever it is not idle.
	ModeState narrationState;
	Movie movie;
	PageRenderer player;
	ClockThread playbackTimer;		// playback or narration clock


	// Builds every control inside one try block. If any step throws, such as a missing cursor icon
	// or a window-bounds preference that does not parse, the remaining steps are skipped and the
	// error is only logged. The last setBounds, fed from preferences, overrides the centred
	// 800x600 bounds set earlier.
	public MainWindow()
	{
		// loads the tool cursors
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Hot spot used for every custom cursor: 8 pixels in from the top-left corner of the
		// cursor image.
		Point pt = new Point(8, 8);
		String name;
		ImageIcon icon;
		Image cim;

		try {
			cursors = new ArrayList(18);
			name = "NewShape";
			cursors.add(new Cursor(Cursor.DEFAULT_CURSOR));
			icon = IconLoader.getCursorIcon(name);
			cursors.add(toolkit.createCustomCursor(icon.getImage(), pt, name));
			name = "Move";
			cim = IconLoader.getCursorIcon(name).getImage();
			cursors.add(toolkit.createCustomCursor(cim, pt, name));
			name = "Scale";
			cim = IconLoader.getCursorIcon(name).getImage();
			cursors.add(toolkit.createCustomCursor(cim, pt, name));
			name = "Rotate";
			cim = IconLoader.getCursorIcon(name).getImage();
			cursors.add(toolkit.createCustomCursor(cim, pt, name));
			name = "ColorPipette";
			cim = IconLoader.getCursorIcon(name).getImage();
			cursors.add(toolkit.createCustomCursor(cim, pt, name));
			name = "ColorFill";
			cim = IconLoader.getCursorIcon(name).getImage();
			cursors.add(toolkit.createCustomCursor(cim, pt, name));
			name = "ActionSound";
			cim = IconLoader.getCursorIcon(name).getImage();
			cursors.add(toolkit.createCustomCursor(cim, pt, name));

			//
			fileNewAction = new SimpleNewMovieAction(this, "FileNew");
			fileOpenAction = new SimpleOpenAction(this, "FileOpen");
			fileSaveAction = new SimpleSaveAction(this, "FileSave");
			fileSaveAsAction = new SimpleSaveAsAction(this, "FileSaveAs");
			saveStillAction = new SaveStillAction(this, "FileSaveStill");
			saveObjectAction = new SaveObjectAction(this, "FileSaveObject");
			exportStillAction = new SimpleExportStillAction(this, "FileExportStill");
			exportMovieAction = new SimpleExportMovAction(this, "FileExportMOV");
			exportGifAction = new SimpleExportGifAction(this, "FileExportGIF");
			exportPictureAction = new SimpleExportPicAction(this, "FileExportPIC");
			printAction = new SimplePrintAction(this, "FilePrint");
			importLibraryAction = new SimpleImportLibraryAction(this, "FileImportLib");
			exitAction = new SimpleExitAction(this, "FileExit");
			undoAction = new SimpleUndoAction(this, "EditUndo");
			redoAction = new SimpleRedoAction(this, "EditRedo");
			cutAction = new SimpleCutAction(this, "EditCut");
			copyAction = new SimpleCopyAction(this, "EditCopy");
			pasteAction = new SimplePasteAction(this, "EditPaste");
			selectAllAction = new SimpleSelectAllAction(this, "EditSelAll");
			invertSelectionAction = new SimpleInvertSelectionAction(this, "EditSelInvert");
			zoomInAction = new SimpleZoomInAction(this, "ViewZoomIn");
			zoomOutAction = new SimpleZoomOutAction(this, "ViewZoomOut");
			zoomFitAction = new SimpleZoomFitAction(this, "ViewZoomFit");
			zoomOriginalAction = new SimpleZoomOriginalAction(this, "ViewZoomOrg");
			viewSelectionAction = new SimpleViewSelectionAction(this, "ViewSelection");
			groupAction = new SimpleGroupAction(this, "ObjectGroup");
			ungroupAction = new SimpleUngroupAction(this, "ObjectUngroup");
			textAction = new SimpleEditTextAction(this, "ObjectText");
			magicAction = new SimpleMagicAction(this, "ObjectMagic");
			freezeAction = new SimpleFreezeAction(this, "ObjectFreeze");
			deleteAction = new SimpleDeleteAction(this, "ObjectDelete");
			mirrorAction = new SimpleMirrorAction(this, "ObjectMirror");
			flipAction = new SimpleFlipAction(this, "ObjectFlip");
			turnRightAction = new SimpleTurnRightAction(this, "ObjectTurnRight");
			turnLeftAction = new SimpleTurnLeftAction(this, "ObjectTurnLeft");
			zForeAction = new SimpleBringForwardAction(this, "ObjectZFore");
			zBackAction = new SimpleSendBackwardAction(this, "ObjectZBack");
			newSceneAction = new SimpleNewSceneAction(this, "MovieNewScene");
			playAction = new SimplePlayAction(this, "MoviePlay");
			recordAction = new SimpleRecordAction(this, "MovieRecord");
			stopAction = new SimpleStopAction(this, "MovieStop");
			timeAction = new SimpleTimeMarkAction(this, "MovieTime");
			trimAction = new SimpleTrimAction(this, "MovieTrim");
			stepPreviousAction = new SimpleStepPrevAction(this, "MovieStepPrev");
			stepNextAction = new SimpleStepNextAction(this, "MovieStepNext");
			narrateAction = new SimpleNarrateAction(this, "SoundNarrate");
			clearSoundAction = new SimpleClearSoundsAction(this, "SoundClearAll");
			contentHelpAction = new SimpleHelpContentAction(this, "HelpContent");
			tooltipsAction = new SimpleTooltipsAction(this, "HelpTooltips");
			onlineHelpAction = new SimpleOnlineHelpAction(this, "HelpOnline");
			aboutAction = new SimpleAboutAction(this, "HelpAbout");

			// initializes menus and menu items
			JMenu menu;
			JMenuItem item;

			// Each createMenuItem call pairs an action with the same key it was built with, so the
			// menu text and the action use one string key. A code and mask of 0, 0 gives an item
			// with no accelerator.
			menuBar = new JMenuBar();
			menu = createMenu("File", KeyEvent.VK_F);
			menuBar.add(menu);
			item = createMenuItem(fileNewAction, "FileNew", KeyEvent.VK_N, KeyEvent.VK_N, KeyEvent.CTRL_MASK);
			menu.add(item);
			item = createMenuItem(fileOpenAction, "FileOpen", KeyEvent.VK_O, KeyEvent.VK_O, KeyEvent.CTRL_MASK);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(fileSaveAction, "FileSave", KeyEvent.VK_S, KeyEvent.VK_S, KeyEvent.CTRL_MASK);
			menu.add(item);
			item = createMenuItem(fileSaveAsAction, "FileSaveAs", KeyEvent.VK_A, KeyEvent.VK_A, KeyEvent.CTRL_MASK);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(saveStillAction, "FileSaveStill", KeyEvent.VK_I, KeyEvent.VK_I, KeyEvent.CTRL_MASK);
			menu.add(item);
			item = createMenuItem(saveObjectAction, "FileSaveObject", KeyEvent.VK_J, KeyEvent.VK_J, KeyEvent.CTRL_MASK);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(exportStillAction, "FileExportStill", KeyEvent.VK_L, 0, 0);
			menu.add(item);
			JMenu submenu = createMenu("FileExport", KeyEvent.VK_E);
			item = createMenuItem(exportMovieAction, "FileExportMOV", KeyEvent.VK_Q, 0, 0);
			submenu.add(item);
			item = createMenuItem(exportGifAction, "FileExportGIF", KeyEvent.VK_A, 0, 0);
			submenu.add(item);
			item = createMenuItem(exportPictureAction, "FileExportPIC", KeyEvent.VK_I, 0, 0);
			submenu.add(item);
			menu.add(submenu);
			menu.addSeparator();
			item = createMenuItem(importLibraryAction, "FileImportLib", KeyEvent.VK_M, 0, 0);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(printAction, "FilePrint", KeyEvent.VK_P, KeyEvent.VK_P, KeyEvent.CTRL_MASK);
			menu.add(item);
			// recent files are inserted between these separators
			menu.addSeparator();
			// fileMenu is captured after the first of the two separators that frame the
			// recent-file items. setRecentFiles counts back from the end of this menu, so the two
			// separators and the Exit item must stay last.
			fileMenu = menu;
			menu.addSeparator();
			item = createMenuItem(exitAction, "FileExit", KeyEvent.VK_X, 0, 0);
			menu.add(item);

			menu = createMenu("Edit", KeyEvent.VK_E);
			menuBar.add(menu);
			item = createMenuItem(undoAction, "EditUndo", KeyEvent.VK_U, KeyEvent.VK_Z, KeyEvent.CTRL_MASK);
			menu.add(item);
			item = createMenuItem(redoAction, "EditRedo", KeyEvent.VK_R, KeyEvent.VK_Y, KeyEvent.CTRL_MASK);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(cutAction, "EditCut", KeyEvent.VK_T, KeyEvent.VK_X, KeyEvent.CTRL_MASK);
			menu.add(item);
			item = createMenuItem(copyAction, "EditCopy", KeyEvent.VK_C, KeyEvent.VK_C, KeyEvent.CTRL_MASK);
			menu.add(item);
			item = createMenuItem(pasteAction, "EditPaste", KeyEvent.VK_P, KeyEvent.VK_V, KeyEvent.CTRL_MASK);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(selectAllAction, "EditSelAll", KeyEvent.VK_A, 0, 0);
			menu.add(item);
			item = createMenuItem(invertSelectionAction, "EditSelInvert", KeyEvent.VK_I, 0, 0);
			menu.add(item);

			menu = createMenu("View", KeyEvent.VK_V);
			menuBar.add(menu);
			item = createMenuItem(zoomInAction, "ViewZoomIn", KeyEvent.VK_N, KeyEvent.VK_UP, KeyEvent.CTRL_MASK);
			menu.add(item);
			item = createMenuItem(zoomOutAction, "ViewZoomOut", KeyEvent.VK_T, KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK);
			menu.add(item);
			item = createMenuItem(zoomFitAction, "ViewZoomFit", KeyEvent.VK_W, KeyEvent.VK_W, KeyEvent.CTRL_MASK);
			menu.add(item);
			item = createMenuItem(zoomOriginalAction, "ViewZoomOrg", KeyEvent.VK_R, KeyEvent.VK_L, KeyEvent.CTRL_MASK);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(viewSelectionAction, "ViewSelection", KeyEvent.VK_S, 0, 0);
			menu.add(item);

			menu = createMenu("Object", KeyEvent.VK_O);
			menuBar.add(menu);
			item = createMenuItem(groupAction, "ObjectGroup", KeyEvent.VK_G, KeyEvent.VK_G, KeyEvent.CTRL_MASK);
			menu.add(item);
			item = createMenuItem(ungroupAction, "ObjectUngroup", KeyEvent.VK_U, KeyEvent.VK_U, KeyEvent.CTRL_MASK);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(textAction, "ObjectText", KeyEvent.VK_T, KeyEvent.VK_T, KeyEvent.CTRL_MASK);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(magicAction, "ObjectMagic", KeyEvent.VK_M, KeyEvent.VK_M, KeyEvent.CTRL_MASK);
			menu.add(item);
			item = createMenuItem(freezeAction, "ObjectFreeze", KeyEvent.VK_F, KeyEvent.VK_F, KeyEvent.CTRL_MASK);
			menu.add(item);
			item = createMenuItem(deleteAction, "ObjectDelete", KeyEvent.VK_D, KeyEvent.VK_DELETE, 0);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(mirrorAction, "ObjectMirror", KeyEvent.VK_I, 0, 0);
			menu.add(item);
			item = createMenuItem(flipAction, "ObjectFlip", KeyEvent.VK_P, 0, 0);
			menu.add(item);
			item = createMenuItem(turnRightAction, "ObjectTurnRight", KeyEvent.VK_R, 0, 0);
			menu.add(item);
			item = createMenuItem(turnLeftAction, "ObjectTurnLeft", KeyEvent.VK_L, 0, 0);
			menu.add(item);
			item = createMenuItem(zForeAction, "ObjectZFore", KeyEvent.VK_O, 0, 0);
			menu.add(item);
			item = createMenuItem(zBackAction, "ObjectZBack", KeyEvent.VK_A, 0, 0);
			menu.add(item);

			menu = createMenu("Movie", KeyEvent.VK_M);
			menuBar.add(menu);
			item = createMenuItem(newSceneAction, "MovieNewScene", KeyEvent.VK_E, KeyEvent.VK_E, KeyEvent.CTRL_MASK);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(playAction, "MoviePlay", KeyEvent.VK_P, KeyEvent.VK_F5, 0);
			menu.add(item);
			item = createMenuItem(recordAction, "MovieRecord", KeyEvent.VK_R, KeyEvent.VK_F6, 0);
			menu.add(item);
			item = createMenuItem(stopAction, "MovieStop", KeyEvent.VK_O, KeyEvent.VK_F7, 0);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(timeAction, "MovieTime", KeyEvent.VK_I, 0, 0);
			menu.add(item);
			item = createMenuItem(trimAction, "MovieTrim", KeyEvent.VK_T, 0, 0);
			menu.add(item);

			menu = createMenu("Sound", KeyEvent.VK_S);
			menuBar.add(menu);
			item = createMenuItem(narrateAction, "SoundNarrate", KeyEvent.VK_N, 0, 0);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(clearSoundAction, "SoundClearAll", KeyEvent.VK_C, 0, 0);
			menu.add(item);

			menu = createMenu("Help", KeyEvent.VK_H);
			menuBar.add(menu);
			item = createMenuItem(contentHelpAction, "HelpContent", KeyEvent.VK_C, KeyEvent.VK_F1, 0);
			menu.add(item);
			menu.addSeparator();
			// create checkbox menu item
			item = new JCheckBoxMenuItem(tooltipsAction);
			// The tooltips item is built as a checkbox directly, so Swing flips its selected state
			// before tooltipsAction runs, and toggleTooltips then reads that state.
			item.setText(UiStrings.getMenuString("HelpTooltips"));
			item.setMnemonic(KeyEvent.VK_C);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
			tooltipsItem = (JCheckBoxMenuItem) item;
			menu.add(tooltipsItem);
			menu.addSeparator();
			item = createMenuItem(onlineHelpAction, "HelpOnline", KeyEvent.VK_O, 0, 0);
			menu.add(item);
			menu.addSeparator();
			item = createMenuItem(aboutAction, "HelpAbout", KeyEvent.VK_A, 0, 0);
			menu.add(item);

			// One listener serves all seven tool buttons. timeRepeater drives auto-repeat on the
			// time button, and addTimeMark and record also use it.
			toolSelector = new ToolModeListener(this);
			timeRepeater = new AutoRepeatMouseHandler(this);
			// The previous-step and next-step buttons share one handler class, told apart by the
			// boolean.
			RepeatButtonHandler repeatPrevHandler = new RepeatButtonHandler(this, false);
			RepeatButtonHandler repeatNextHandler = new RepeatButtonHandler(this, true);

			// initializes file buttons
			newButton = new IconButton(fileNewAction);
			openButton = new IconButton(fileOpenAction);
			saveButton = new IconButton(fileSaveAction);
			// initializes playback buttons
			recordToggle = new ToggleIconButton(recordAction);
			playToggle = new ToggleIconButton(playAction);
			stopButton = new IconButton(stopAction);
			stepPreviousButton = new IconButton(stepPreviousAction, repeatPrevHandler);
			stepNextButton = new IconButton(stepNextAction, repeatNextHandler);
			timeButton = new IconButton(timeAction, timeRepeater);
			trimButton = new IconButton(trimAction);
			// initializes misc buttons
			undoButton = new IconButton(undoAction);
			redoButton = new IconButton(redoAction);
			cutButton = new IconButton(cutAction);
			copyButton = new IconButton(copyAction);
			pasteButton = new IconButton(pasteAction);
			newSceneButton = new IconButton(newSceneAction);
			// initializes tools
			newShapeTool = new HotAreaToggleButton("NewShape", toolSelector);
			pointerTool = new HotAreaToggleButton("Pointer", toolSelector);
			moveTool = new HotAreaToggleButton("Move", toolSelector);
			scaleTool = new HotAreaToggleButton("Scale", toolSelector);
			rotateTool= new HotAreaToggleButton("Rotate", toolSelector);
			pipetteTool = new HotAreaToggleButton("ColorPipette", toolSelector);
			fillTool = new HotAreaToggleButton("ColorFill", toolSelector);
			colorTable = new ColorPickerPanel("colortable", new SimpleColorTableListener(this));
			narrateToggle = new HotAreaToggleButton(narrateAction);
			clearSoundButton = new IconButton(clearSoundAction);
			// creates button group for tools
			ButtonGroup modeGroup = new ButtonGroup();
			// The group makes the seven tools mutually exclusive. narrateToggle stays outside the
			// group, so it can be on together with any tool.
			modeGroup.add(newShapeTool);
			modeGroup.add(pointerTool);
			modeGroup.add(moveTool);
			modeGroup.add(scaleTool);
			modeGroup.add(rotateTool);
			modeGroup.add(pipetteTool);
			modeGroup.add(fillTool);

			// creates main window frame
			frame = new JFrame("Moviesoup");
			frame.setIconImage(IconLoader.loadIconResource("FluxTime").getImage());
			ViewerWindowListener wndListener = new ViewerWindowListener(this);
			frame.addWindowListener(wndListener);
			frame.addComponentListener(wndListener);
			// creates top panel, using standard layout
			topPanel = new JPanel();
			topPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
			// adds file buttons
			topPanel.add(newButton);
			topPanel.add(Box.createHorizontalStrut(5));
			topPanel.add(openButton);
			topPanel.add(Box.createHorizontalStrut(5));
			topPanel.add(saveButton);
			topPanel.add(Box.createHorizontalGlue());
			// adds undo-redo buttons
			topPanel.add(undoButton);
			topPanel.add(Box.createHorizontalStrut(5));
			topPanel.add(redoButton);
			topPanel.add(Box.createHorizontalGlue());
			// adds playback buttons
			topPanel.add(recordToggle);
			topPanel.add(Box.createHorizontalStrut(5));
			topPanel.add(playToggle);
			topPanel.add(Box.createHorizontalStrut(5));
			topPanel.add(stopButton);
			topPanel.add(Box.createHorizontalStrut(8));

			// sets up canvas
			canvas = new SimpleCanvasPanel(this);
			canvas.setOpaque(true);
			// Both handlers are built once. Only mouseHandler starts attached; play and
			// toggleNarration swap the pair in and out.
			mouseHandler = new SimpleEditMouseHandler(this);
			playHandler = new SimplePlayMouseHandler(this);
			canvas.addMouseListener(mouseHandler);
			canvas.addMouseMotionListener(mouseHandler);

			// initializes canvas holder panel
			canvasHolder = new JPanel();
			// A null layout lets positionCanvas place the canvas anywhere, including at negative
			// offsets when the canvas is zoomed larger than the holder.
			canvasHolder.setLayout(null);
			canvasHolder.setOpaque(true);
			canvasHolder.setBackground(Color.gray);
			canvasHolder.add(canvas);

			GridBagLayout layout = new GridBagLayout();

			bottomPanel = new JPanel();
			bottomPanel.setOpaque(true);
			bottomPanel.setLayout(layout);
			bottomPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 1, 0));
			GridBagConstraints gbc = AppUtil.gridConstraints(0, 0, 1, 1, 0, 0);

			layout.setConstraints(stepPreviousButton, gbc);
			bottomPanel.add(stepPreviousButton);
			// The slider runs from 0 to 100, and stop() sets it from movie.getProgress().
			thumbnailSlider = new IconSlider("MovieThumb", HORIZONTAL, 0, 100);
			thumbnailSlider.addChangeListener(new PlaybackSliderListener(this));
			// A weight of 100 on the slider column gives it all spare width, so the step, time and
			// trim buttons keep their preferred size.
			gbc = AppUtil.gridConstraints(1, 0, 1, 1, 100, 0);

			layout.setConstraints(thumbnailSlider, gbc);
			bottomPanel.add(thumbnailSlider);
			gbc = AppUtil.gridConstraints(2, 0, 1, 1, 0, 0);

			layout.setConstraints(stepNextButton, gbc);
			bottomPanel.add(stepNextButton);
			gbc = AppUtil.gridConstraints(3, 0, 1, 1, 0, 0);

			layout.setConstraints(timeButton, gbc);
			bottomPanel.add(timeButton);
			gbc = AppUtil.gridConstraints(4, 0, 1, 1, 0, 0);

			layout.setConstraints(trimButton, gbc);
			bottomPanel.add(trimButton);

		
			layout = new GridBagLayout();
			toolPanel = new JPanel();
			toolPanel.setBorder(BorderFactory.createEmptyBorder());
			toolPanel.setLayout(layout);
			gbc = AppUtil.gridConstraints(0, 1, 1, 1, 0, 0);

			layout.setConstraints(pointerTool, gbc);
			toolPanel.add(pointerTool);
			gbc = AppUtil.gridConstraints(1, 1, 1, 1, 0, 0);

			layout.setConstraints(newShapeTool, gbc);
			toolPanel.add(newShapeTool);
			gbc = AppUtil.gridConstraints(2, 1, 1, 1, 0, 0);

			layout.setConstraints(newSceneButton, gbc);
			toolPanel.add(newSceneButton);
			gbc = AppUtil.gridConstraints(0, 2, 1, 1, 0, 0);

			layout.setConstraints(cutButton, gbc);
			toolPanel.add(cutButton);
			gbc = AppUtil.gridConstraints(1, 2, 1, 1, 0, 0);

			layout.setConstraints(copyButton, gbc);
			toolPanel.add(copyButton);
			gbc = AppUtil.gridConstraints(2, 2, 1, 1, 0, 0);

			layout.setConstraints(pasteButton, gbc);
			toolPanel.add(pasteButton);

			gbc = AppUtil.gridConstraints(0, 3, 1, 1, 0, 0);
			layout.setConstraints(moveTool, gbc);
			toolPanel.add(moveTool);
			gbc = AppUtil.gridConstraints(1, 3, 1, 1, 0, 0);
			layout.setConstraints(scaleTool, gbc);
			toolPanel.add(scaleTool);
			gbc = AppUtil.gridConstraints(2, 3, 1, 1, 0, 0);
			layout.setConstraints(rotateTool, gbc);
			toolPanel.add(rotateTool);

			Component sep = new SeparatorLine(4, 2, 5, 2);

			gbc = AppUtil.gridConstraints(0, 4, 3, 1, 0, 0);
			layout.setConstraints(sep, gbc);
			toolPanel.add(sep); // divider

			JPanel container;

			colorListener = new SliderChangeListener(this);
			GridBagLayout colorLayout = new GridBagLayout();
			container = new JPanel();
			container.setBorder(BorderFactory.createEmptyBorder());
			container.setLayout(colorLayout);
			// A weight of 100 in y lets the colour sliders stretch vertically with the panel.
			gbc = AppUtil.gridConstraints(0, 0, 1, 1, 0, 100);

			colorSliderR = new IconSlider("ColorThumbR", VERTICAL, 0, 255);
			colorSliderR.addChangeListener(colorListener);
			colorLayout.setConstraints(colorSliderR, gbc);
			container.add(colorSliderR);
			gbc = AppUtil.gridConstraints(1, 0, 1, 1, 0, 100);
			colorSliderG = new IconSlider("ColorThumbG", VERTICAL, 0, 255);
			colorSliderG.addChangeListener(colorListener);
			colorLayout.setConstraints(colorSliderG, gbc);
			container.add(colorSliderG);
			gbc = AppUtil.gridConstraints(2, 0, 1, 1, 0, 100);
			colorSliderB = new IconSlider("ColorThumbB", VERTICAL, 0, 255);
			colorSliderB.addChangeListener(colorListener);
			colorLayout.setConstraints(colorSliderB, gbc);
			container.add(colorSliderB);
			gbc = AppUtil.gridConstraints(3, 0, 1, 1, 0, 100);
			// opacity is a INVERTED slider
			colorSliderA = new SimpleInvertedSlider(this, "ColorThumbA", VERTICAL, 0, 255);
			colorSliderA.addChangeListener(colorListener);
			colorLayout.setConstraints(colorSliderA, gbc);
			container.add(colorSliderA);

			gbc = AppUtil.gridConstraints(0, 5, 3, 1, 0, 100);

			layout.setConstraints(container, gbc);
			toolPanel.add(container);



			gbc = AppUtil.gridConstraints(0, 6, 3, 1, 0, 0);
			sep = new SeparatorLine(5, 2, 6, 2);
			layout.setConstraints(sep, gbc);
			toolPanel.add(sep); // divider


			gbc = AppUtil.gridConstraints(0, 7, 1, 1, 0, 0);

			layout.setConstraints(pipetteTool, gbc);
			toolPanel.add(pipetteTool);

			gbc = AppUtil.gridConstraints(1, 7, 1, 1, 0, 0);

			layout.setConstraints(fillTool, gbc);
			toolPanel.add(fillTool);

			gbc = AppUtil.gridConstraints(2, 7, 1, 1, 0, 0);

			layout.setConstraints(colorTable, gbc);
			toolPanel.add(colorTable);

			gbc = AppUtil.gridConstraints(0, 8, 3, 1, 0, 0);
			sep = new SeparatorLine(6, 2, 8, 2);
			layout.setConstraints(sep, gbc);
			toolPanel.add(sep); // divider

			gbc = AppUtil.gridConstraints(0, 9, 3, 1, 0, 0);
			layout.setConstraints(narrateToggle, gbc);
			toolPanel.add(narrateToggle);

			gbc = AppUtil.gridConstraints(0, 10, 3, 1, 0, 0);
			layout.setConstraints(clearSoundButton, gbc);
			toolPanel.add(clearSoundButton);

			sep = Box.createRigidArea(new Dimension(3, 3));
			gbc = AppUtil.gridConstraints(0, 11, 1, 1, 0, 0);
			layout.setConstraints(sep, gbc);
			toolPanel.add(sep);

			// Selects the pointer tool before the frame is shown, so the tool group starts with
			// exactly one tool chosen.
			toolSelector.select(pointerTool);


			frame.setJMenuBar(menuBar); // adds main bar menu
			// adds padding around tool panel using a rounded panel
			RoundedPanel alignPanel = new RoundedPanel();
			alignPanel.add(toolPanel, BorderLayout.CENTER);

			// this panel holds the top buttons, the canvas and the bottom slider
			JPanel mainPanelHolder = new JPanel();
			mainPanelHolder.setLayout(new BorderLayout());
			mainPanelHolder.add(BorderLayout.NORTH, topPanel);
			mainPanelHolder.add(BorderLayout.CENTER, canvasHolder);
			mainPanelHolder.add(BorderLayout.SOUTH, bottomPanel);

			// this panel holds the status line and the tools
			JPanel rightPanel = new JPanel();
			rightPanel.setLayout(new BorderLayout());
			// uses custom label class to get antialiasing
			statusIcon = new JLabel();
			statusIcon.setBackground(AppMetalTheme.highlight);

			statusText = new SimpleAntialiasedLabel(this);
			statusText.setBackground(AppMetalTheme.highlight);
			statusText.setForeground(AppMetalTheme.brown);
			Font font = statusText.getFont().deriveFont(Font.PLAIN, 20);
			statusText.setFont(font);

			JPanel statusPanel = new JPanel();
			statusPanel.setBorder(BorderFactory.createLineBorder(AppMetalTheme.white, 8));
			statusPanel.setBackground(AppMetalTheme.highlight);
			statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
			statusPanel.add(Box.createRigidArea(new Dimension(12, 1)));
			statusPanel.add(statusIcon);
			statusPanel.add(Box.createRigidArea(new Dimension(18, 1)));
			statusPanel.add(statusText);
			rightPanel.add(BorderLayout.NORTH, statusPanel);

			rightPanel.add(BorderLayout.CENTER, alignPanel);

			Container cp = frame.getContentPane();
			cp.setLayout(new BorderLayout());
			cp.add(BorderLayout.CENTER, mainPanelHolder);
			cp.add(BorderLayout.EAST, rightPanel);
			// sets up screen bounds for main window
			int width = 800;
			int height = 600;
			// Centres an 800x600 window; on a 1920x1080 screen that gives x = 560 and y = 240.
			Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
			int x = (scrDim.width - width) / 2;
			int y = (scrDim.height - height) / 2;
			frame.setBounds(x, y, width, height);
			WindowServices.initialize(frame);

			clipboard = new ArrayList();
			undoStack = new ArrayList();
			// Both mode states are created only here, after all controls exist; updateMenus and
			// updateIcon read them.
			modeState = new ModeState(this);
			narrationState = new ModeState(this);

			// Tooltip popups are made heavyweight. They appear after 150 ms, reshow after 50 ms
			// and stay up to 30 s.
			ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
			ToolTipManager.sharedInstance().setInitialDelay(150);
			ToolTipManager.sharedInstance().setReshowDelay(50);
			ToolTipManager.sharedInstance().setDismissDelay(30000);	// 30 seconds
			// The preference holds the text written by toggleTooltips. Boolean.valueOf gives false
			// for anything except a case-insensitive "true", including null.
			String tt = Preferences.getPreference("ui.tooltips.on");
			boolean on = Boolean.valueOf(tt).booleanValue();
			ToolTipManager.sharedInstance().setEnabled(on);
			tooltipsItem.setSelected(on);

			// Paste starts disabled because nothing has been cut or copied yet.
			pasteAction.setEnabled(false);


			// The argument is the non-null field, so setBaseColor only assigns it and the colour
			// table is not touched.
			setBaseColor(baseColor);
			// The bounds stored at the last exit replace the centred bounds. A missing or
			// non-numeric value throws and lands in the catch below.
			frame.setBounds(
					Integer.parseInt(Preferences.getPreference("ui.wnd.x")),
					Integer.parseInt(Preferences.getPreference("ui.wnd.y")),
					Integer.parseInt(Preferences.getPreference("ui.wnd.dx")),
					Integer.parseInt(Preferences.getPreference("ui.wnd.dy")));
		}
		catch (Exception ex) {
			ErrorLogger.logError(ex, "MainSimple0", false);
		}
	}

	// Shows the frame before any movie is attached, so canvasHolder has its laid-out size when
	// showMovie fits the canvas. With no file, the recent-file menu is filled and a blank movie is
	// made at the size stored in ui.doc.dx and ui.doc.dy. With a file, loadFile takes over,
	// including its fallback to a blank movie.
	public final void openMovie(String sceneFile)
	{
		// opens the given file, or a new movie if none
		frame.setVisible(true);
		if (sceneFile == null)	{
			setRecentFiles(Preferences.getRecentFiles());
			int dx = Integer.parseInt(Preferences.getPreference("ui.doc.dx"));
			int dy = Integer.parseInt(Preferences.getPreference("ui.doc.dy"));
			movie = new Movie(dx, dy);
			showMovie();
		}
		else {
			loadFile(sceneFile);
		}

		MainWindow wnd = this;

		// The activation dialog appears whenever the licence is missing or is a trial, after the
		// movie is already on screen.
		LicenseManager.loadLicense();
		if (!LicenseManager.isLicensed() || LicenseManager.isTrial()) {
			ActivationDialog activation = new ActivationDialog(wnd.frame);
			AppUtil.centerOn(activation, wnd.frame);
			activation.setVisible(true);
		}

		// runs the start-up listener once, after a second
		ActionListener initialListener = new SimpleStartupFitListener(this);
		// Repeats are off, so the listener fires once, after the one-second initial delay; the 100
		// ms delay never comes into play.
		Timer timer = new Timer(100, initialListener);
		timer.setInitialDelay(1000);
		timer.setRepeats(false);
		timer.start();
	}

	// Opens url as the current movie. Non-null extra data means the file needs a password, which
	// the user is asked for; a declined prompt or any load exception leaves newMovie null. The
	// current movie then stays, or, if there is none yet, a blank movie of the preferred document
	// size is made.
	public final void loadFile(String url)
	{
		// opens movie file
		Movie newMovie = null;
		try {
			newMovie = new Movie(url);
			byte[] pass;
			pass = newMovie.getExtraData();
			if (pass != null) {
				PasswordDialog dlg = WindowServices.getPasswordDialog();
				AppUtil.centerOn(dlg, canvasHolder);
				dlg.prompt(pass);
				if (!dlg.isAccepted())
					newMovie = null;
			}
		}
		catch (Exception ex) {
				String text = UiStrings.getFormatted("Mainm0", url);
				JOptionPane.showMessageDialog(frame, text, "Moviesoup", JOptionPane.ERROR_MESSAGE);
				newMovie = null;
		}
		// Only a successful load adds the path to the recent-file list and rebuilds that menu. The
		// legacy notice comes after the movie is already shown.
		if (newMovie != null) {
			movie = newMovie;
			showMovie();
			// adds file to recent files, sets menu items
			setRecentFiles(Preferences.addRecentFile(url));
			if (movie.isLegacy()) {
				String text = UiStrings.getFormatted("Mainm1", "Moviesoup");
				JOptionPane.showMessageDialog(frame, text, "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		else if (movie == null) {
			int dx = Integer.parseInt(Preferences.getPreference("ui.doc.dx"));
			int dy = Integer.parseInt(Preferences.getPreference("ui.doc.dy"));
			movie = new Movie(dx, dy);
			showMovie();
		}
	}

	// Attaches the current movie. Both mode states are reset, a new PageRenderer replaces the old
	// one, and fitToWindow runs before loadSettings. The renderer must exist before fitting,
	// because positionCanvas attaches it to the canvas and redraws. After rewinding to time 0, the
	// slider, undo and redo, the tool and the menus are brought in line with the new movie.
	final void showMovie()
	{
		// attaches the current movie to the window
		movie.setUpdateListener(this);
		modeState.reset();
		narrationState.reset();

		// initializes player
		player = new PageRenderer(movie);
		fitToWindow(true);
		player.loadSettings();
		// rewinds and update view
		movie.seek(0.0);
		movie.resetEdit();

		// updating is raised around this slider move made by code, as everywhere else the sliders
		// are set from code.
		updating = true;
		thumbnailSlider.setValue(0);
		updating = false;

		clearUndoRedo();
		toolSelector.select(pointerTool);
		updateIcon();
		updateMenus();

	}

	// Rebuilds the recent-file items on the File menu from recentList. The old items are removed
	// first, so getItemCount() - 2 is computed on a menu that ends with separator, separator,
	// Exit. Inserting at that index puts the new items between the two separators, in list order.
	private void setRecentFiles(ArrayList recentList)
	{
		// creates listener on first call
		if (recentListener == null)
			recentListener = new SimpleRecentFileListener(this);
		else {
			// removes current menu items
			ListIterator iterator = recentItems.listIterator();

			while (iterator.hasNext()) {
				JMenuItem menuItem = (JMenuItem) iterator.next();

				fileMenu.remove(menuItem);
			}
		}
		StringBuffer label;
		String fileName;
		JMenuItem menuItem;
		// adds recent files on file menu
		int recentLen = recentList.size();
		// Example: if the menu has 20 entries, the last separator is at index 18 and Exit at 19,
		// so item i goes to 18 + i, ahead of that separator.
		int startIndex = fileMenu.getItemCount() - 2;

		recentFiles = recentList;
		recentItems = new ArrayList(recentLen);
		for (int i = 0; i < recentLen; i++) {
			String filePath = (String) recentList.get(i);
			// shows the file name only
			int pos = filePath.lastIndexOf(File.separatorChar);

			// For a path ending in name.ext the first item reads "1 name.ext". If the path has no
			// separator, lastIndexOf gives -1 and the whole path is used.
			label = new StringBuffer(80);
			label.append(i + 1);
			label.append(" ");
			fileName = filePath.substring(pos + 1);
			label.append(fileName);
			menuItem = new JMenuItem(label.toString(), IconLoader.loadIconResource("FluxTime"));
			menuItem.addActionListener(recentListener);
			// The mnemonic is the character '1' + i, so the first nine items get the digits 1 to
			// 9.
			menuItem.setMnemonic(i + '1');
			recentItems.add(menuItem);
			fileMenu.insert(menuItem, startIndex + i);
		}
	}

	// Recomputes enablement from the two mode states and the movie. enableBack (both states idle)
	// gates the file commands. enableMenubar (not playing and no narration) gates whole menus,
	// editing, zoom and the tools, so recording still allows editing while playback does not.
	// Exports, freeze, trim, stepping and the slider also need more than one layer. The method
	// ends by calling start() when editing is allowed, hiding the overlay otherwise, and
	// refreshing the icon.
	final void updateMenus()
	{
		// enables actions according to the play and narration states
		boolean enableBack = modeState.isIdle() && narrationState.isIdle();
		boolean enableMenubar = !modeState.isPlaying() && narrationState.isIdle();
		// updates file menu
		fileNewAction.setEnabled(enableBack);
		fileOpenAction.setEnabled(enableBack);
		fileSaveAction.setEnabled(enableBack);
		fileSaveAsAction.setEnabled(enableBack);
		saveObjectAction.setEnabled(enableBack);
		saveStillAction.setEnabled(enableBack);
		exportStillAction.setEnabled(enableBack);
		exportMovieAction.setEnabled(enableBack && movie.hasMultipleLayers());
		exportGifAction.setEnabled(enableBack && movie.hasMultipleLayers());
		exportPictureAction.setEnabled(enableBack && movie.hasMultipleLayers());
		printAction.setEnabled(enableBack);
		importLibraryAction.setEnabled(enableBack);
		newSceneAction.setEnabled(enableBack);
		// updates playback menu
		enableBack = narrationState.isIdle();
		// Play, record and stop depend only on narration being idle, so they stay live during
		// playback or recording.
		playAction.setEnabled(enableBack);
		recordAction.setEnabled(enableBack);
		stopAction.setEnabled(enableBack);

		boolean enableAdvanced = modeState.isIdle();

		// Narrate is live when no playback or recording runs and either narration is idle or the
		// toggle is on, which keeps it usable for stopping a narration.
		narrateAction.setEnabled(enableAdvanced && (narrationState.isIdle() || narrateToggle.isSelected()));
		enableBack = modeState.isIdle() && narrationState.isIdle();
		clearSoundAction.setEnabled(enableBack);
		// update menubar
		MenuElement[] subMenus = menuBar.getSubElements();
		// Every top-level entry of the bar was added as a JMenu, so the cast holds for each
		// sub-element.
		for (int i = 0; i < subMenus.length; i++)
			((JMenu) subMenus[i]).setEnabled(enableMenubar);

		// The time-mark action is usable only while recording.
		timeAction.setEnabled(modeState.isRecording());
		// enables other menu items selectively
		enableAdvanced = movie.hasMultipleLayers() && modeState.isIdle() && narrationState.isIdle();
		freezeAction.setEnabled(enableAdvanced);
		trimAction.setEnabled(enableAdvanced);
		stepPreviousAction.setEnabled(enableAdvanced);
		stepNextAction.setEnabled(enableAdvanced);
		thumbnailSlider.setEnabled(enableAdvanced);

		enableMenubar = !modeState.isPlaying() && narrationState.isIdle();
		// edit actions are only disabled here; start() enables them
		if (!enableMenubar) {
			cutAction.setEnabled(enableMenubar);
			copyAction.setEnabled(enableMenubar);
			pasteAction.setEnabled(enableMenubar);
			selectAllAction.setEnabled(enableMenubar);
			invertSelectionAction.setEnabled(enableMenubar);
			groupAction.setEnabled(enableMenubar);
			ungroupAction.setEnabled(enableMenubar);
			textAction.setEnabled(enableMenubar);
			magicAction.setEnabled(enableMenubar);
			deleteAction.setEnabled(enableMenubar);
			colorSliderA.setEnabled(enableMenubar);
		}
		// Undo follows movie.hasPendingChanges(), and redo follows the redo entries held in
		// undoStack.
		enableBack = enableMenubar && movie.hasPendingChanges();
		undoAction.setEnabled(enableBack);
		enableBack = enableMenubar && undoStack.size() > 0;
		redoAction.setEnabled(enableBack);
		mirrorAction.setEnabled(enableMenubar);
		flipAction.setEnabled(enableMenubar);
		turnRightAction.setEnabled(enableMenubar);
		turnLeftAction.setEnabled(enableMenubar);
		zForeAction.setEnabled(enableMenubar);
		zBackAction.setEnabled(enableMenubar);
		zoomInAction.setEnabled(enableMenubar);
		zoomOutAction.setEnabled(enableMenubar);
		zoomFitAction.setEnabled(enableMenubar);
		zoomOriginalAction.setEnabled(enableMenubar);
		viewSelectionAction.setEnabled(enableMenubar);
		colorSliderR.setEnabled(enableMenubar);
		colorSliderG.setEnabled(enableMenubar);
		colorSliderB.setEnabled(enableMenubar);
		// The tool buttons follow the same flag as the menus, so none can be pressed during
		// playback or narration.
		pointerTool.setEnabled(enableMenubar);
		pipetteTool.setEnabled(enableMenubar);
		fillTool.setEnabled(enableMenubar);
		newShapeTool.setEnabled(enableMenubar);
		moveTool.setEnabled(enableMenubar);
		scaleTool.setEnabled(enableMenubar);
		rotateTool.setEnabled(enableMenubar);
		if (enableMenubar)
			start();
		// hides the overlay while editing is off
		player.setOverlayHidden(!enableMenubar);
		// updates state and cursor
		updateIcon();
	}

	// Implements the PlaybackControl start hook: reloads the colour sliders and refreshes the
	// actions that depend on the selection. Most edit commands here call it after changing the
	// movie.
	@Override
	public final void start()
	{	// updates color sliders and selection dependent actions
		updating = true;
		// reads main color from movie, using opposite alpha value
		// special case: keep paint color in paint mode
		Color color = mode == 6 ? baseColor : movie.getCurrent().getColor();
		colorR = color.getRed();
		colorG = color.getGreen();
		colorB = color.getBlue();
		// Alpha is stored inverted as 255 minus the colour's alpha: an opaque colour with alpha
		// 255 gives 0, and alpha 64 gives 191.
		colorA = 255 - color.getAlpha();
		// restores initial base color
		savedColorR = colorR;
		savedColorG = colorG;
		savedColorB = colorB;
		savedColorA = colorA;

		colorSliderR.setValue(colorR);
		colorSliderG.setValue(colorG);
		colorSliderB.setValue(colorB);
		colorSliderA.setValue(colorA);

		// updates menu items
		boolean selectionEmpty = movie.isSelectionEmpty();
		// Group is enabled whenever the selection is not a single object, which includes an empty
		// selection. Magic needs exactly one object, and the alpha slider opens for any selection
		// or for a single image.
		boolean singleObject = movie.hasSingleSelection();
		boolean singleText = movie.isSingleTextSelected();
		boolean singleImage = movie.isSingleImageSelected();
		cutAction.setEnabled(!selectionEmpty);
		copyAction.setEnabled(!selectionEmpty);
		// paste is enabled if buffer holds at least one object
		pasteAction.setEnabled(clipboard.size() > 0);
		selectAllAction.setEnabled(true);
		invertSelectionAction.setEnabled(true);
		groupAction.setEnabled(!singleObject);
		ungroupAction.setEnabled(movie.hasLockedGroup());
		textAction.setEnabled(singleText);
		magicAction.setEnabled(singleObject && !selectionEmpty);
		deleteAction.setEnabled(!selectionEmpty);
		// currently, a single image's opacity is editable
		colorSliderA.setEnabled(!selectionEmpty || singleImage);
		updating = false;
	}

	// Implements the PlaybackControl stop hook: moves the thumbnail slider to movie.getProgress()
	// and refreshes the time label. freeze, the end of narration and the end of recording also
	// call it directly.
	@Override
	public final void stop()
	{
		// updates the slider and time label to the movie progress
		updating = true;
		int time = movie.getProgress();
		thumbnailSlider.setValue(time);
		// updates status
		updateTimeLabel();
		updating = false;
	}

	@Override
	public final void pause() { } // don't care


	// Uses the narration state's mode name whenever narration is not idle, and otherwise the
	// play/record state's name. The time label is refreshed as well.
	private void updateIcon()
	{
		// shows the icon of the active mode
		String name = narrationState.isIdle() ? modeState.getModeName() : narrationState.getModeName();

		statusIcon.setIcon(IconLoader.loadIconResource(name));
		updateTimeLabel();
	}

	final void updateTimeLabel()
	{
		double now = movie.getCurrentTime();
		statusText.setText(AppUtil.formatTime(now));
	}

	// With null, the colour is read from the current layer and also pushed into the colour table.
	// With a colour, only the field changes.
	void setBaseColor(Color color)
	{
		// sets new main color, using given or from current layer
		if (color == null) {
			color = movie.getCurrent().getColor();
			this.baseColor = color;
			colorTable.setColor(color);
		}
		else
			this.baseColor = color;
	}
	// Saves to the movie's existing file. Pending edits are committed first, and undo and redo are
	// cleared after that. Unused data tracks and list objects are pruned before writing. A failed
	// save shows an error and keeps the current URL. A movie with no URL goes to saveMovieAs
	// instead.
	final void saveMovie()
	{
		// saves movie which does have a name
		if (movie.getFileUrl() != null) {
			if (movie.hasPendingEdits()) {
				movie.commit();
				movie.resetEdit();
				clearUndoRedo();
			}
			movie.pruneDataTracks();
			removeListObjects();
			try {
				movie.save();
			}
			catch (Exception ex) {
				String text = UiStrings.getFormatted("Mainm2", movie.getFileUrl().getPath());
				JOptionPane.showMessageDialog(frame, text, "Moviesoup", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			// saves as new file
			saveMovieAs();
		}
	}

	// Asks for a target file, offering only the document filter. The chosen folder is stored as
	// io.save.path before saving, and withExtension adds the extension when it is missing. The
	// movie's URL is switched to the new path before save(); on failure the old URL is put back
	// and the method returns before the title changes.
	final void saveMovieAs()
	{
		// opens dialog to get target file name
		JFileChooser chooser;
		String path;
		String name = Preferences.getPreference("io.save.path");

		chooser = new JFileChooser(new File(name));
		chooser.setDialogTitle(UiStrings.getString("FileSaveAst"));
		// adds file filter
		chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTC));
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileView(FileIconView.getInstance());

		int status = chooser.showSaveDialog(frame);
		if (status == JFileChooser.APPROVE_OPTION) {
			path = chooser.getSelectedFile().getAbsolutePath();

			Preferences.setPreference("io.save.path", chooser.getSelectedFile().getParent());
			// appends the file extension if needed
			String fileName = VideoFileFilter.withExtension(VideoFileFilter.FTC, path);
			if (movie.hasPendingEdits()) {
				movie.commit();
				movie.resetEdit();
				clearUndoRedo();
			}

			movie.pruneDataTracks();
			removeListObjects();
			// saves movie, restoring previous URL if error
			URL oldUrl = movie.getFileUrl();
			movie.setFilePath(fileName);
			try {
				movie.save();
				// updates menu items
				setRecentFiles(Preferences.addRecentFile(fileName));
			}
			catch (Exception ex) {
				String text = UiStrings.getFormatted("Mainm2", fileName);
				JOptionPane.showMessageDialog(frame, text, "Moviesoup", JOptionPane.ERROR_MESSAGE);
				movie.setFileUrl(oldUrl);
				return;
			}
			updateTitle();
		}
	}



	// With zoomToClip true and the movie larger than the holder in either dimension, zooms to fit
	// with an 8-pixel margin; otherwise resets to 100% and centres. Example: a 1024x768 movie in a
	// 900x700 holder is fitted, and a 640x480 one is shown at 100%.
	void fitToWindow(boolean zoomToClip)
	{
		// zooms out to fit a movie larger than the client area, else shows it at 100%
		if (zoomToClip && (movie.getWidth() > canvasHolder.getWidth() ||
						movie.getHeight() > canvasHolder.getHeight())) {
			fitToMargin(8);
		}
		else {
			zoom = 1f;
			// centers canvas
			positionCanvas(-1f, -1f);
		}
	}

	// Picks the largest zoom at which both dimensions fit. Example: a 1400x800 movie in a 700x500
	// holder with margin 8 gives 692/1400 = 0.494 and 492/800 = 0.615, so zoom becomes 0.494 and
	// the title shows 49%.
	private void fitToMargin(int margin)
	{
		int width = movie.getWidth();
		int height = movie.getHeight();
		// changes zoom to fit within given margin
		float factorX = (float) (canvasHolder.getWidth() - margin) / width;
		float factorY = (float) (canvasHolder.getHeight() - margin) / height;
		// fits on smaller dimension
		zoom = Math.min(factorX, factorY);
		positionCanvas(-1f, -1f);
	}

	// Sizes the canvas to the movie size times zoom and places it in the holder. When the canvas
	// fits, it is centred and the arguments are not used. When it is larger, the old top-left
	// corner is scaled by the new-to-old size ratio about (centerX, centerY), given relative to
	// the canvas, so that point stays fixed on screen. Each overflowing axis is then clamped so no
	// gap shows at either edge, and a fitting axis is centred. Callers pass -1, -1 to just
	// recentre.
	void positionCanvas(float centerX, float centerY)
	{
		// centers on box center in local coordinates
		float mx = centerX;
		float my = centerY;

		// calculates position and limits movie current zoom
		int left = canvas.getX();
		int top = canvas.getY();
		int width = Math.round(movie.getWidth() * zoom);
		int height = Math.round(movie.getHeight() * zoom);
		int clipWidth = canvasHolder.getWidth();
		int clipHeight = canvasHolder.getHeight();

		// centers main canvas if smaller than client
		if (width <= clipWidth && height <= clipHeight) {
			// Example: a 300x200 canvas in a 600x400 holder goes to left 150, top 100.
			left = Math.round((clipWidth - width) / 2f);
			top = Math.round((clipHeight - height) / 2f);
		}
		else {
			// for larger picture, centers on parameter location
			float scaleX = (float) width / canvas.getWidth();
			float scaleY = (float) height / canvas.getHeight();

			mx += left;
			my += top;
			AffineTransform transform = new AffineTransform();
			transform.setToTranslation(mx, my);
			transform.scale(scaleX, scaleY);
			transform.translate(-mx, -my);
			Point2D pt = new Point2D.Float(left, top);

			// Example: a canvas 800 wide at left 0, zoomed in by 1.25 about x 300: mx = 300,
			// scaleX = 1000/800 = 1.25, and the new left = 300 + (0 - 300) * 1.25 = -75.
			transform.transform(pt, pt);
			// sets position rounding to pixel coordinates
			left = (int) Math.round(pt.getX());
			top = (int) Math.round(pt.getY());
			// Continuing the example with a 600-wide holder: -75 is below 0 and -75 + 1000 = 925
			// still reaches 600, so -75 stays. A left of -500 would end at 500 and would be moved
			// to 600 - 1000 = -400.
			if (width > clipWidth) {
					// horizontal left limit
					if (left >= 0)
						left = 0;
					// horizontal right limit
					else if ((left + width) < clipWidth)
						left = clipWidth - width;
			}
			// centers horizontally
			else
				left = Math.round((clipWidth - width) / 2f);
			if (height > clipHeight) {
					// vertical top limit
					if (top >= 0)
						top = 0;
					// vertical bottom limit
					else if ((top + height) < clipHeight)
						top = clipHeight - height;
			}
			// centers vertically
			else
				top = Math.round((clipHeight - height) / 2f);
		}
		// The renderer is reattached with the new zoom before redrawing, and the title is
		// refreshed because it shows the zoom.
		canvas.setBounds(left, top, width, height);
		// attaches rendering to main canvas and draws it
		player.attachPanel(canvas, zoom);
		player.redraw();
		updateTitle();
	}


	// Ends whichever of playback or movie recording is active. It does nothing when modeState is
	// idle and does not touch narration.
	final void stopPlayOrRecord()
	{
		// stops playback or recording

		if (modeState.isPlaying()) {
			// The clock exists only when play started it for a multi-layer movie, hence the null
			// check.
			if (playbackTimer != null) {
				playbackTimer.stop();
				playbackTimer = null;
			}
			movie.setStepListener(null);
			movie.setPreview(false);
			// restores the edit mouse handlers
			canvas.removeMouseListener(playHandler);
			canvas.removeMouseMotionListener(playHandler);
			canvas.addMouseListener(mouseHandler);
			canvas.addMouseMotionListener(mouseHandler);
			modeState.resetState();
			playToggle.setSelected(false);
			movie.resetEdit();
			// updates menu status
			updateMenus();
		}
		else if (modeState.isRecording()) {
			// in any case, finishes recording
			if (movie.hasPendingEdits()) {
				// A recording with pending edits is kept, and stop() syncs the slider; a recording
				// with none is cancelled.
				movie.stopRecording();
				stop();
			}
			else
				movie.cancelRecording();
			// restores edit mode
			modeState.resetState();
			recordToggle.setSelected(false);
			movie.resetEdit();
			// clears undo stacks and updates menu
			clearUndoRedo();
			updateMenus();
		}
	}

	// Returns true when the caller may drop the current movie, and a clean movie passes at once.
	// For a dirty movie, Yes (whose value equals OK_OPTION) saves and passes only if the movie is
	// clean afterwards, and No passes without saving.
	final boolean confirmDiscard()
	{
		// checks whether to discard changes or not
		if (movie.isDirty()) {
			int option = JOptionPane.showConfirmDialog(frame,
								UiStrings.getString("Mainm32"), "Moviesoup",  JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (option == JOptionPane.OK_OPTION) {
				saveMovie();
				return !movie.isDirty();
			}
			else if (option == JOptionPane.NO_OPTION)
				return true;
			// Cancel, or closing the dialog, keeps the current movie, as does a save that did not
			// happen.
			return false;
		}
		return true;
	}

	// Removes each track reported by movie.findUnusedTracks() from the movie's track collection,
	// one by one; an empty list changes nothing.
	private void removeListObjects()
	{
		// removes unused resources from the movie
		ArrayList trakList = movie.findUnusedTracks();

		if (trakList.size() > 0) {
			ListIterator iterator = trakList.listIterator();

			while (iterator.hasNext()) {
				BinaryResource image = (BinaryResource) iterator.next();

				movie.getTracks().remove(image);
			}
		}
	}


	// Example: a 640x480 movie at zoom 0.494 gets a title ending in "- [640x480 at 49%]", because
	// the percentage is truncated, not rounded.
	private void updateTitle()
	{
		// sets up title string and current zoom
		StringBuffer title = new StringBuffer(80);
		title.append("Moviesoup");
		title.append(" - ");
		title.append(movie.getFileName());
		title.append(" - [");
		title.append(movie.getWidth());
		title.append("x");
		title.append(movie.getHeight());
		title.append(" at ");
		title.append((int) (zoom * 100f));
		title.append("%]");
		// updates main window title
		frame.setTitle(title.toString());
	}



	// Empties the redo entries kept in undoStack and disables redo. The edit commands here call it
	// after each new change, so redo can never replay over that change.
	final void clearRedo()
	{
		// clears redo stack, disabling redo button
		if (undoStack.size() > 0)
			undoStack.clear();
		redoAction.setEnabled(false);
	}

	// Also disables undo; updateMenus later enables it again from movie.hasPendingChanges().
	final void clearUndoRedo()
	{
		// clears undo/redo stack and disables buttons
		clearRedo();
		undoAction.setEnabled(false);
	}

	// The menu text comes from the string table under name, and code becomes the mnemonic.
	private static JMenu createMenu(String name, int code)
	{
		// initializes from string
		JMenu menu = new JMenu(UiStrings.getMenuString(name));

		menu.setMnemonic(code);
		return menu;
	}

	// Builds an item for action with localized text and mnemonic mnemo. Passing 0, 0 for code and
	// mask gives no accelerator; a non-zero code with mask 0, as for Delete or F5, gives a bare
	// key.
	static JMenuItem createMenuItem(Action action, String name, int mnemo, int code, int mask)
	{
		JMenuItem menuItem = new JMenuItem(action);

		menuItem.setText(UiStrings.getMenuString(name));
		menuItem.setMnemonic(mnemo);
		// if code and mask are 0, it has no accelerator key
		if (code != 0 || mask != 0)
			menuItem.setAccelerator(KeyStroke.getKeyStroke(code, mask));
		return menuItem;
	}

	// Stops the playback clock first, then asks about unsaved changes, and only after that stores
	// the window bounds and exits the VM. The bounds go into the same keys the constructor reads
	// back at start-up.
	final void exitApplication()
	{
		// offers to save, stores window bounds and quits
		if (playbackTimer != null)
			playbackTimer.stop();
		// Only Yes saves. No goes on to exit; Cancel, closing the dialog and a save that did not
		// happen keep the window open.
		if (movie.isDirty()) {
			int option = JOptionPane.showConfirmDialog(frame, UiStrings.getString("Mainm5"), "Moviesoup",
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (option == JOptionPane.YES_OPTION)
				saveMovie();
			if (option != JOptionPane.NO_OPTION && movie.isDirty())
				return;
		}
		Rectangle bounds = frame.getBounds();
		Preferences.setPreference("ui.wnd.x", Integer.toString(bounds.x));
		Preferences.setPreference("ui.wnd.y", Integer.toString(bounds.y));
		Preferences.setPreference("ui.wnd.dx", Integer.toString(bounds.width));
		Preferences.setPreference("ui.wnd.dy", Integer.toString(bounds.height));
		Preferences.save();
		System.exit(0);
	}

	// Replaces the movie through the new-document dialog, once confirmDiscard allows it. Zoom is
	// set to 1 before the dialog and, if the dialog is cancelled, restored with a recentre. A
	// Movie result is used as is, an image becomes a new Movie, and a Dimension becomes a blank
	// movie; any other result is logged.
	final void newMovie()
	{
		if (confirmDiscard()) {
			float oldZoom = zoom;
			zoom = 1.0F;
			NewSceneDialog dialog = WindowServices.getNewDocumentDialog();
			AppUtil.centerOn(dialog, canvasHolder);
			dialog.open("0", null);
			if (dialog.isAccepted()) {
				Object result = dialog.getResult();
				if (result instanceof Movie) {
					movie = (Movie) result;
					showMovie();
				}
				else if (result instanceof CompatibleImage) {
					movie = new Movie((CompatibleImage) result, true);
					showMovie();
				}
				else {
					// The dialog result is a Movie, a CompatibleImage or a Dimension. A Dimension
					// gives a blank movie of that size.
					if (!(result instanceof Dimension)) {
						ErrorLogger.logError(new Exception(), "MainSimple14", false);
						return;
					}
					Dimension size = (Dimension) result;
					movie = new Movie(size.width, size.height);
					showMovie();
				}
			}
			else {
				// restores the previous view
				zoom = oldZoom;
				positionCanvas(-1f, -1f);
			}
		}
	}

	// Shows a chooser with a 180x180 preview accessory, whose media is released as soon as the
	// dialog closes, whatever the choice. A chosen path without the document extension is ignored
	// without a message; otherwise the folder is remembered and loadFile opens the file.
	final void openFileDialog()
	{
		if (confirmDiscard()) {
			String name = Preferences.getPreference("io.open.path");
			JFileChooser chooser = new JFileChooser(new File(name));
			chooser.setDialogTitle(UiStrings.getString("FileOpent"));
			chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTC));
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setFileView(FileIconView.getInstance());
			PreviewPanel preview = new PreviewPanel(chooser, new Dimension(180, 180));
			chooser.setAccessory(preview);
			int status = chooser.showOpenDialog(frame);
			preview.releaseMedia();
			if (status == JFileChooser.APPROVE_OPTION) {
				String path = chooser.getSelectedFile().getAbsolutePath();
				if (VideoFileFilter.hasExtension(VideoFileFilter.FTC, path)) {
					Preferences.setPreference("io.open.path", chooser.getSelectedFile().getParent());
					loadFile(path);
				}
			}
		}
	}

	// Writes a new Movie built from the current one to the chosen path. The current movie's own
	// path, the title and the recent-file list are not changed, and a failure only shows an error.
	final void saveStill()
	{
		// saves a copy of the current movie
		String name = Preferences.getPreference("io.save.path");
		JFileChooser chooser = new JFileChooser(new File(name));
		chooser.setDialogTitle(UiStrings.getString("FileSaveStillt"));
		chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTC));
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileView(FileIconView.getInstance());
		if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
			String path = chooser.getSelectedFile().getAbsolutePath();
			Preferences.setPreference("io.save.path", chooser.getSelectedFile().getParent());
			String fileName = VideoFileFilter.withExtension(VideoFileFilter.FTC, path);
			Movie still = new Movie(movie);
			still.setFilePath(fileName);
			try {
				still.save();
			}
			catch (Exception ex) {
				String text = UiStrings.getFormatted("Mainm2", fileName);
				JOptionPane.showMessageDialog(frame, text, "Moviesoup", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	// Saves the first selected object on its own as a new movie. An empty selection, or a first
	// object whose getId() is 0, shows a notice instead. The chooser starts in io.clip.path and
	// shows a 175x175 rendering of the object.
	final void saveObject()
	{
		// saves the first selected object as a movie
		ShapeBase object = null;
		if (movie.getSelection().size() > 0
				&& (object = (ShapeBase) movie.getSelection().get(0)).getId() == 0)
			object = null;
		if (object == null) {
			JOptionPane.showMessageDialog(frame, UiStrings.getString("Mainm3"), "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String name = Preferences.getPreference("io.clip.path");
		JFileChooser chooser = new JFileChooser(new File(name));
		chooser.setDialogTitle(UiStrings.getString("FileSaveObjectt"));
		chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTC));
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileView(FileIconView.getInstance());
		chooser.setAccessory(new JLabel(AppUtil.renderIcon(object, 175, 175)));
		if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
			String path = chooser.getSelectedFile().getAbsolutePath();
			Preferences.setPreference("io.clip.path", chooser.getSelectedFile().getParent());
			String fileName = VideoFileFilter.withExtension(VideoFileFilter.FTC, path);
			Movie clip = new Movie(object, true);
			clip.setFilePath(fileName);
			try {
				clip.save();
			}
			catch (Exception ex) {
				String text = UiStrings.getFormatted("Mainm2", fileName);
				JOptionPane.showMessageDialog(frame, text, "Moviesoup", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	final void exportStill()
	{
		ExportStillDialog dialog = WindowServices.getStillExportDialog();
		AppUtil.centerOn(dialog, canvasHolder);
		dialog.open(movie);
	}

	// Commits pending edits and clears undo and redo, then opens the export dialog that matches
	// format. The values 6, 5 and 11 each select one dialog; any other value returns after the
	// commit.
	final void exportMovie(int format)
	{
		if (movie.hasPendingEdits()) {
			movie.commit();
			movie.resetEdit();
			clearUndoRedo();
		}
		if (format == 6) {
			MovieExportDialog dialog = WindowServices.getMovieExportDialog();
			AppUtil.centerOn(dialog, canvasHolder);
			dialog.setVideo(movie);
			return;
		}
		if (format == 5) {
			GifExportDialog dialog = WindowServices.getAnimationExportDialog();
			AppUtil.centerOn(dialog, canvasHolder);
			dialog.showFor(movie);
			return;
		}
		if (format == 11) {
			SequenceExportDialog dialog = WindowServices.getSequenceExportDialog();
			AppUtil.centerOn(dialog, canvasHolder);
			dialog.open(movie);
		}
	}

	// Example: 800x600 prints in landscape, while 600x800 or 500x500 print in portrait.
	// validatePage may adjust the format for the printer, and the renderer serves as the
	// Printable. Printing runs only if the print dialog is confirmed, the frame is brought back to
	// the front either way, and any exception is shown and logged.
	final void printMovie()
	{
		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			PageFormat format = new PageFormat();
			// wide movies print in landscape
			if (movie.getWidth() > movie.getHeight())
				format.setOrientation(PageFormat.LANDSCAPE);
			else
				format.setOrientation(PageFormat.PORTRAIT);
			PageFormat validFormat = job.validatePage(format);
			job.setJobName(movie.getFileName());
			job.setPrintable(player, validFormat);
			job.setCopies(1);
			if (job.printDialog())
				job.print();
			frame.toFront();
		}
		catch (Exception ex) {
			String text = UiStrings.getFormatted("Mainm4", movie.getFileName());
			JOptionPane.showMessageDialog(frame, text, "Moviesoup", JOptionPane.ERROR_MESSAGE);
			ErrorLogger.logError(ex, "MainSimple1", false);
		}
	}

	// Adds a shape library file chosen with the library filter, then refreshes both dialogs that
	// list library content so they show it at once. The success message has no parent window.
	final void importLibrary()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(UiStrings.getString("FileImportLibt"));
		chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTL));
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileView(FileIconView.getInstance());
		if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
			String path = chooser.getSelectedFile().getAbsolutePath();
			try {
				ShapeLibrary.addLibrary(path);
				WindowServices.getNewDocumentDialog().refreshLibrary();
				WindowServices.getLibraryDialog().populateLibrary();
				JOptionPane.showMessageDialog(null, UiStrings.getString("FTL"), "Moviesoup", JOptionPane.PLAIN_MESSAGE);
			}
			catch (Exception ex) {
				JOptionPane.showMessageDialog(frame, UiStrings.getString("Mainm39"), "Moviesoup", JOptionPane.ERROR_MESSAGE);
				ErrorLogger.logError(ex, "Main39", false);
			}
		}
	}

	// movie.undoPending() returns the undone step, or null when nothing is pending; null just
	// disables undo. The returned list is pushed onto undoStack for redo.
	final void undo()
	{
		ArrayList list = movie.undoPending();
		if (list == null) {
			undoAction.setEnabled(false);
			return;
		}
		start();
		undoStack.add(list);
		redoAction.setEnabled(true);
	}

	// Pops the newest undone step and hands it back to the movie, and disables redo once the stack
	// empties. Example: undo, undo, redo leaves one entry, so redo stays on.
	final void redo()
	{
		if (undoStack.size() > 0) {
			movie.restorePending((ArrayList) undoStack.remove(undoStack.size() - 1));
			start();
			undoAction.setEnabled(true);
			if (undoStack.size() == 0)
				redoAction.setEnabled(false);
		}
	}

	// Asks before cutting. An empty selection, or a single selected object with getId() 0, leaves
	// option at NO and nothing happens. With more than one layer the question includes the current
	// time. On Yes the cut objects replace the clipboard, and redo is cleared because the cut is a
	// new edit.
	final void cut()
	{
		// cuts only after the user confirms
		int option = JOptionPane.NO_OPTION;
		if (movie.getSelection().size() == 1) {
			ShapeBase object = (ShapeBase) movie.getSelection().get(0);
			if (object.getId() != 0) {
				String text = UiStrings.getString("Mainm6");
				if (movie.hasMultipleLayers())
					text = UiStrings.getFormatted("Mainm7", AppUtil.formatTime(movie.getCurrentTime()));
				option = JOptionPane.showConfirmDialog(frame, text, "Moviesoup", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, AppUtil.renderIcon(object, 100, 100));
			}
		}
		else if (movie.getSelection().size() > 1) {
			String text = UiStrings.getString("Mainm8");
			if (movie.hasMultipleLayers())
				text = UiStrings.getFormatted("Mainm9", AppUtil.formatTime(movie.getCurrentTime()));
			option = JOptionPane.showConfirmDialog(frame, text, "Moviesoup", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
		}
		if (option == JOptionPane.YES_OPTION) {
			clipboard = movie.cut();
			pasteAction.setEnabled(true);
			undoAction.setEnabled(true);
			start();
			clearRedo();
		}
	}

	// Replaces the clipboard without a prompt; undo and redo are left as they are.
	final void copy()
	{
		clipboard = movie.copy();
		pasteAction.setEnabled(true);
	}

	// Pastes the clipboard list, enables undo and clears redo as for every new edit; start() then
	// refreshes the sliders and the selection-dependent actions.
	final void paste()
	{
		movie.paste(clipboard);
		undoAction.setEnabled(true);
		start();
		clearRedo();
	}

	// Undo and redo are left alone. start() refreshes the selection-dependent actions, and the
	// redraw shows the new selection.
	final void selectAll()
	{
		movie.selectAll();
		start();
		player.redraw();
	}

	final void invertSelection()
	{
		movie.invertSelection();
		start();
		player.redraw();
	}

	// Multiplies zoom by 1.25, capped at 100. zoomOut's 0.8 is its inverse, so one step in and one
	// out returns to the same zoom up to float rounding. Example: 1.0 goes to 1.25, then to
	// 1.5625.
	final void zoomIn(float centerX, float centerY)
	{
		zoom *= 1.25F;
		if (zoom > 100.0F)
			zoom = 100.0F;
		positionCanvas(centerX, centerY);
	}

	// The 0.01 floor keeps zoom positive. Example: 1.0 goes to 0.8, then to 0.64.
	final void zoomOut(float centerX, float centerY)
	{
		zoom *= 0.8F;
		if (zoom < 0.01F)
			zoom = 0.01F;
		positionCanvas(centerX, centerY);
	}

	final void zoomFit(int margin)
	{
		fitToMargin(margin);
	}

	// The renderer reloads its settings only when the dialog is confirmed.
	final void showViewSelection()
	{
		SelectionOutlineDialog dialog = WindowServices.getViewSettingsDialog();
		AppUtil.centerOn(dialog, canvasHolder);
		dialog.loadSettings();
		if (dialog.isConfirmed())
			player.loadSettings();
	}

	// Follows the same pattern as paste: the grouping is a new edit, so undo is enabled and redo
	// is cleared.
	final void group()
	{
		movie.group();
		undoAction.setEnabled(true);
		start();
		clearRedo();
	}

	// Visits each selected object, and for each GroupShape may ask first. With more than one layer
	// the question shows the current time. Otherwise a non-zero scale-x, skew or rotation brings a
	// different warning, and without either it proceeds without asking. Each go-ahead calls
	// movie.ungroup() and counts as a new edit.
	final void ungroup()
	{
		ListIterator iterator = movie.getSelection().listIterator();
		while (iterator.hasNext()) {
			ShapeBase object = (ShapeBase) iterator.next();
			if (object instanceof GroupShape) {
				boolean proceed = true;
				String text = null;
				if (movie.hasMultipleLayers())
					text = UiStrings.getFormatted("Mainm37", AppUtil.formatTime(movie.getCurrentTime()));
				else if (object.getScaleX() != 0.0 || object.getSkew() != 0.0 || object.getRotation() != 0.0)
					text = UiStrings.getString("Mainm36");
				if (text != null) {
					proceed = JOptionPane.showConfirmDialog(frame, text, "Moviesoup", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, AppUtil.renderIcon(object, 150, 150)) == JOptionPane.YES_OPTION;
				}
				if (proceed) {
					movie.ungroup();
					undoAction.setEnabled(true);
					start();
					clearRedo();
				}
			}
		}
	}

	// Reopens the library dialog on its text tab, seeded with baseColor and the selected text's
	// state. An accepted result is a Movie whose first root child, after a seek to 0, is taken as
	// the new text, and its state replaces the old text by id. Any exception, such as a result of
	// another type, is logged.
	final void editText()
	{
		TextShape text = movie.getSelectedText();
		if (text != null) {
			NewShapeDialog dialog = WindowServices.getLibraryDialog();
			AppUtil.centerOn(dialog, canvasHolder);
			dialog.open(baseColor, "0", "dlgTabText", text.getState());
			if (dialog.isAccepted()) {
				try {
					Movie result = (Movie) dialog.getResult();
					result.seek(0.0);
					TextShape newText = (TextShape) result.getRoot().getChildren().get(0);
					movie.replaceText(text.getId(), newText.getState());
				}
				catch (Exception ex) {
					ErrorLogger.logError(ex, "MainSimple2", false);
				}
			}
		}
	}

	final void applyMagic()
	{
		ObjectMagicDialog dialog = WindowServices.getMagicDialog();
		AppUtil.centerOn(dialog, canvasHolder);
		dialog.apply(movie);
	}

	// Needs a selection. It asks with the current time and a picture of the first object, then
	// calls movie.removeFromLayers(); stop() moves the slider to the new progress, and updateMenus
	// re-checks the actions that depend on layers.
	final void freeze()
	{
		ShapeBase object = null;
		if (movie.getSelection().size() > 0)
			object = (ShapeBase) movie.getSelection().get(0);
		if (object == null) {
			JOptionPane.showMessageDialog(frame, UiStrings.getString("Mainm3"), "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String text = UiStrings.getFormatted("Mainm11", AppUtil.formatTime(movie.getCurrentTime()));
		if (JOptionPane.showConfirmDialog(frame, text, "Moviesoup", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, AppUtil.renderIcon(object, 100, 100)) == JOptionPane.YES_OPTION) {
			movie.removeFromLayers();
			stop();
			updateMenus();
		}
	}

	// Uses the same confirmation rules as cut, with its own messages. Confirmed objects are hidden
	// through movie.hideSelection() and do not go to the clipboard.
	final void deleteSelection()
	{
		// deletes only after the user confirms
		int option = JOptionPane.NO_OPTION;
		if (movie.getSelection().size() == 1) {
			ShapeBase object = (ShapeBase) movie.getSelection().get(0);
			if (object.getId() != 0) {
				String text = UiStrings.getString("Mainm12");
				if (movie.hasMultipleLayers())
					text = UiStrings.getFormatted("Mainm13", AppUtil.formatTime(movie.getCurrentTime()));
				option = JOptionPane.showConfirmDialog(frame, text, "Moviesoup", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, AppUtil.renderIcon(object, 100, 100));
			}
		}
		else if (movie.getSelection().size() > 1) {
			String text = UiStrings.getString("Mainm14");
			if (movie.hasMultipleLayers())
				text = UiStrings.getFormatted("Mainm15", AppUtil.formatTime(movie.getCurrentTime()));
			option = JOptionPane.showConfirmDialog(frame, text, "Moviesoup", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
		}
		if (option == JOptionPane.YES_OPTION) {
			movie.hideSelection();
			updateMenus();
		}
	}

	// The flag picks the direction: false here, true in flip.
	final void mirror()
	{
		movie.flip(false);
	}

	final void flip()
	{
		movie.flip(true);
	}

	// false turns right and true, in turnLeft, turns left; bringForward and sendBackward pass
	// false and true to reorder in the same way.
	final void turnRight()
	{
		movie.turn(false);
	}

	final void turnLeft()
	{
		movie.turn(true);
	}

	final void bringForward()
	{
		movie.reorder(false);
	}

	final void sendBackward()
	{
		movie.reorder(true);
	}

	// At time 0 the dialog opens with key "0" and no size, and the result replaces the movie
	// through showMovie. Later in the movie it opens with the current movie size, everything from
	// the current time to the end is cut, and the scene is appended. Example: a 10 s movie at 4 s
	// loses 4 to 10 s, and the scene follows. Undo and redo are then cleared.
	final void newScene()
	{
		// at time zero the new scene replaces the movie, else it is appended
		boolean atStart = movie.getCurrentTime() == 0.0;
		NewSceneDialog dialog = WindowServices.getNewDocumentDialog();
		AppUtil.centerOn(dialog, canvasHolder);
		if (atStart)
			dialog.open("0", null);
		else
			dialog.open("1", new Dimension(movie.getWidth(), movie.getHeight()));
		if (dialog.isAccepted()) {
			Object result = dialog.getResult();
			Movie scene = null;
			if (result instanceof Movie)
				scene = (Movie) result;
			else if (result instanceof CompatibleImage)
				scene = new Movie((CompatibleImage) result, true);
			else if (result instanceof Dimension)
				scene = new Movie(((Dimension) result).width, ((Dimension) result).height);
			else
				ErrorLogger.logError(new Exception(), "MainSimple13", true);
			if (atStart) {
				movie = scene;
				showMovie();
				return;
			}
			movie.cutRange(movie.getCurrentTime(), movie.getDuration());
			movie.append(scene);
			movie.resetEdit();
			player.redraw();
			clearUndoRedo();
			updateMenus();
		}
	}

	// Starts playback unless it is already running. A running recording is ended first; otherwise
	// pending edits are committed. The pointer tool is selected and the canvas switches to the
	// play mouse handler. A multi-layer movie gets a ClockThread and returns; a single-layer one
	// just has its slider reset to 0.
	final void play()
	{
		if (!modeState.isPlaying()) {
			if (modeState.isRecording())
				stopPlayOrRecord();
			else if (movie.hasPendingEdits())
				movie.commit();
			updateTimeLabel();
			clearUndoRedo();
			toolSelector.select(pointerTool);
			modeState.beginPlay();
			playToggle.setSelected(true);
			// updateMenus runs after beginPlay so that it sees the playing state and disables
			// editing.
			updateMenus();
			// switches to the playback mouse handlers
			canvas.removeMouseListener(mouseHandler);
			canvas.removeMouseMotionListener(mouseHandler);
			canvas.addMouseListener(playHandler);
			canvas.addMouseMotionListener(playHandler);
			movie.setPreview(true);
			if (movie.hasMultipleLayers()) {
				playbackTimer = new ClockThread(movie, true);
				playbackTimer.start();
				return;
			}
			updating = true;
			thumbnailSlider.setValue(0);
			updating = false;
		}
	}

	// Starts movie recording only from idle, committing pending edits and clearing undo and redo
	// first. The same interval, 40.0, goes to the time button's repeat delay and to
	// startRecording, so both use one value.
	final void record()
	{
		if (modeState.isIdle()) {
			if (movie.hasPendingEdits()) {
				movie.commit();
				clearUndoRedo();
			}
			double interval = 40.0;
			timeRepeater.setRepeatDelay(interval);
			movie.startRecording(interval);
			modeState.beginRecord();
			recordToggle.setSelected(true);
			updateMenus();
		}
	}

	// When auto-repeat has already fired, clearing armed consumes the click that ends the press,
	// so one press never adds an extra mark.
	final void addTimeMark()
	{
		// skips the click that follows an auto-repeat
		if (timeRepeater.armed) {
			timeRepeater.armed = false;
			return;
		}
		movie.addSpace();
	}

	// Refuses with a message while recording, while playing or for a single-layer movie, checked
	// in that order. Otherwise the dialog offers the current time: with custom time chosen the
	// part from 0 to now is cut, else the part from now to the end. Example: at 3 s in a 10 s
	// movie, the first keeps 3 to 10 s and the second keeps 0 to 3 s.
	final void trim()
	{
		String text = null;
		if (modeState.isRecording())
			text = UiStrings.getString("Mainm28");
		else if (modeState.isPlaying())
			text = UiStrings.getString("Mainm29");
		else if (!movie.hasMultipleLayers())
			text = UiStrings.getString("Mainm30");
		if (text == null) {
			double now = movie.getCurrentTime();
			TrimDialog dialog = WindowServices.getTrimDialog();
			AppUtil.centerOn(dialog, canvasHolder);
			dialog.showFor(AppUtil.formatTime(now));
			if (dialog.isAccepted()) {
				if (dialog.isUseCustomTime())
					movie.cutRange(0.0, now);
				else
					movie.cutRange(now, movie.getDuration());
				movie.resetEdit();
				player.redraw();
				clearUndoRedo();
				updateMenus();
			}
			return;
		}
		JOptionPane.showMessageDialog(frame, text, "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
	}

	// Starts narration when narrating is false and stops it otherwise. The start path commits
	// pending edits, loads a message movie for the dialog icon (a load failure is logged and
	// nothing starts) and asks for confirmation; on cancel the toggle is reset later on the event
	// queue. The stop path saves the recording as a new sound track placed at recordStartTime.
	final void toggleNarration()
	{
		if (!narrating) {
			if (movie.hasPendingEdits())
				movie.commit();
			Movie message;
			try {
				message = new Movie(IconLoader.getResourcePath("SoundNarrateMsg"));
				message.seek(0.0);
			}
			catch (Exception ex) {
				ErrorLogger.logError(ex, "Main7", false);
				return;
			}
			String text = UiStrings.getFormatted("Mainm16", AppUtil.formatTime(movie.getCurrentTime()));
			if (JOptionPane.showConfirmDialog(frame, text, "Moviesoup", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE,
					new ImageIcon(AppUtil.createImage(message, 175, 175, true))) != JOptionPane.OK_OPTION) {
				SwingUtilities.invokeLater(new UncheckAction(this));
				return;
			}
			narrateToggle.setSelected(true);
			try {
				// The movie time and the wall clock are both captured before the recorder starts,
				// so the length of the recording can be measured later.
				recordStartTime = movie.getCurrentTime();
				recordElapsed = System.currentTimeMillis();
				recorder = new AudioRecorder();
				recorder.start();
				narrationState.beginRecord();
				// The edit mouse handlers are removed and no play handler is added, so the canvas
				// takes no mouse input while narrating.
				canvas.removeMouseListener(mouseHandler);
				canvas.removeMouseMotionListener(mouseHandler);
				if (movie.hasMultipleLayers()) {
					movie.setPreview(true);
					playbackTimer = new ClockThread(movie, false);
					playbackTimer.start();
				}
				else {
					updating = true;
					thumbnailSlider.setValue(0);
					updating = false;
				}
				narrating = true;
			}
			catch (Exception ex) {
				// Rolls back each step that may have run: stops any recorder, resets the narration
				// state, restores the edit handlers and clears undo and redo; narrating stays
				// false.
				if (recorder != null) {
					recorder.stopRecording();
					recorder = null;
				}
				narrationState.resetState();
				canvas.addMouseListener(mouseHandler);
				canvas.addMouseMotionListener(mouseHandler);
				movie.resetEdit();
				clearUndoRedo();
				SwingUtilities.invokeLater(new SimpleDeselectTask(this));
				ErrorLogger.logError(ex, "MainSimple3", false);
			}
			finally {
				updateMenus();
			}
		}
		else {
			if (recorder != null) {
				try {
					recorder.stopRecording();
					// Example: a narration started at 1,000,000 ms and stopped at 1,004,500 ms
					// gives a length of 4500 ms.
					recordElapsed = System.currentTimeMillis() - recordElapsed;
					if (playbackTimer != null) {
						playbackTimer.stop();
						playbackTimer = null;
						movie.setPreview(false);
						movie.setStepListener(null);
					}
					canvas.addMouseListener(mouseHandler);
					canvas.addMouseMotionListener(mouseHandler);
					narrationState.resetState();
					updateMenus();
					AudioClipPlayer sound = recorder.getRecording();
					recorder = null;
					// finds a sound name not used yet
					String name = UiStrings.getString("Mainm20");
					int index;
					// Tries the suffixes 1, 2, 3 and so on until no track has that name; if the
					// names ending in 1 and 2 exist, the new sound uses 3.
					for (index = 1; null != movie.getTracks().findTrack(VideoFileFilter.withExtension(VideoFileFilter.WAV, name + index)); index++) {}
					sound.setName(VideoFileFilter.withExtension(VideoFileFilter.WAV, name + index));
					movie.getTracks().put(sound);
					Timeline clip = movie.addTrack(sound.getName(), 1, recordStartTime, recordElapsed);
					// Seeking to 0 first and then to the end of the clip leaves the playhead just
					// after the new narration.
					movie.seek(0.0);
					movie.seek(clip.getStartTime() + clip.getDuration());
					stop();
					movie.resetEdit();
					clearUndoRedo();
				}
				catch (Exception ex) {
					ErrorLogger.logError(ex, "MainSimple4", false);
				}
			}
			// Cleared even when saving the recording failed, so the next call starts a new
			// narration.
			narrating = false;
		}
	}

	// Loads a message movie only to render the dialog icon. If it cannot load, the error is logged
	// and no sounds are cleared; OK removes all tracks through movie.clearTracks().
	final void clearSounds()
	{
		Movie message;
		try {
			message = new Movie(IconLoader.getResourcePath("SoundClearAllMsg"));
			message.seek(0.0);
		}
		catch (Exception ex) {
			ErrorLogger.logError(ex, "Main7", false);
			return;
		}
		if (JOptionPane.showConfirmDialog(frame, UiStrings.getString("Mainm27"), "Moviesoup",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
				new ImageIcon(AppUtil.createImage(message, 175, 175, true))) == JOptionPane.OK_OPTION)
			movie.clearTracks();
	}

	final void showHelp()
	{
		AppUtil.openBrowser("http://animation-app.example/help/index.html");
	}

	// Reads the checkbox state that Swing has already flipped, applies it to all tooltips and
	// stores it as "true" or "false", the text the constructor parses at start-up.
	final void toggleTooltips()
	{
		boolean selected = tooltipsItem.isSelected();
		ToolTipManager.sharedInstance().setEnabled(selected);
		Preferences.setPreference("ui.tooltips.on", Boolean.toString(selected));
	}

	final void showOnlineHelp()
	{
		AppUtil.openBrowser("http://animation-app.example");
	}

	// Builds HTML from pieces of the string table plus the current year, shows it in a read-only
	// editor pane, and routes link clicks to SimpleWebsiteLinkListener.
	final void showAbout()
	{
		String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
		String text = UiStrings.getString("info0") + "FluxTime" + UiStrings.getString("info1")
				+ "Moviesoup".toLowerCase() + UiStrings.getString("info2") + "1.0.0.6"
				+ UiStrings.getString("info3") + "http://animation-app.example" + UiStrings.getFormatted("info4", year);
		JEditorPane pane = new JEditorPane();
		pane.setEditorKit(new HTMLEditorKit());
		pane.setEditable(false);
		pane.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
		pane.setText(text);
		pane.addHyperlinkListener(new SimpleWebsiteLinkListener(this));
		JOptionPane.showMessageDialog(frame, pane, "Moviesoup", JOptionPane.PLAIN_MESSAGE);
	}

	// For a single selected path or text, walks the root's shapes backward while building covered,
	// the union of the shapes already passed that touch the selection's bounds. For each such
	// shape, its visible part is its path minus covered; if that part contains the whole selected
	// path, the selection is hidden. A message is queued only when AppUtil.colorsSimilar finds the
	// two colours within 8, and either way the walk stops at the first hiding shape.
	final void checkShapeVisibility()
	{
		// notifies when the selected shape is fully covered by a shape of nearly the same color
		if (movie.isSinglePathSelected() || movie.isSingleTextSelected()) {
			// Text objects take the same path as shapes and are cast to ColoredShape.
			ColoredShape selected = (ColoredShape) movie.getSelection().get(0);
			Rectangle2D bounds = selected.getBounds();
			Area covered = new Area();
			ArrayList objects = movie.getRoot().getChildren();
			// listIterator(size() - 1) followed by previous() makes the first shape examined the
			// one at index size() - 2.
			ListIterator iterator = objects.listIterator(objects.size() - 1);
			while (iterator.hasPrevious()) {
				ColoredShape other = (ColoredShape) iterator.previous();
				Rectangle2D otherBounds = other.getBounds();
				if (otherBounds.intersects(bounds)) {
					Area visible = new Area(other.getPath());
					visible.subtract(covered);
					Area rest = new Area(selected.getPath());
					rest.subtract(visible);
					if (rest.isEmpty()) {
						if (AppUtil.colorsSimilar(selected.getColor(), other.getColor(), 8))
							SwingUtilities.invokeLater(new ShowMessageTask(this));
						return;
					}
					covered.add(new Area(other.getPath()));
				}
			}
		}
	}

	// Opens the library dialog on the tab named by key, with baseColor. It returns true and stores
	// the result in pickedValue only when a value is accepted and, for a password-protected Movie,
	// the password is accepted too; start() then refreshes the sliders and actions. Cancelling
	// either dialog returns false.
	final boolean pickFromLibrary(String key)
	{
		Object result = null;
		NewShapeDialog dialog = WindowServices.getLibraryDialog();
		AppUtil.centerOn(dialog, canvasHolder);
		dialog.open(baseColor, key, null, null);
		if (dialog.isAccepted())
			result = dialog.getResult();
		if (result != null) {
			byte[] pass;
			// A movie carrying extra data needs its password. A declined prompt leaves the
			// picked value untouched.
			if (result instanceof Movie && (pass = ((Movie) result).getExtraData()) != null) {
				PasswordDialog dlg = WindowServices.getPasswordDialog();
				AppUtil.centerOn(dlg, canvasHolder);
				dlg.prompt(pass);
				if (!dlg.isAccepted())
					return false;
			}
			pickedValue = result;
			start();
			return true;
		}
		return false;
	}

	static JMenuItem createPlainMenuItem(Action action, String name, int mnemo, int code, int mask)
	{
		return createMenuItem(action, name, 0, 0, 0);
	}
}
