/*
 * Builds the whole editor window (menus, top and bottom toolbars, the zoomable canvas and the
 * Tools, Color and Sound tabs) and then acts as the controller that every constructed action and
 * listener is given a reference to. The open Movie in document is the central shared state.
 * Commands change it and then resync the UI through start (color and selection controls), stop
 * (seek slider and time label), pause (sound list) and updateEnableStates (which controls the
 * current mode allows). Two EditModeState objects gate behaviour: modeState for movie playback or
 * recording, and soundState for narration, sound recording and sound playback, with soundBusy
 * choosing between the start and stop branch of each sound toggle. Each replacement of document is
 * followed by initDocument, which builds a fresh renderer and resets modes, undo state and tool
 * selection.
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
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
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
import java.util.BitSet;
import java.util.Calendar;
import java.util.ListIterator;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Application frame and top-level controller. Owns the menu, toolbars, canvas,
 * document, and all tool handlers, and coordinates editing, recording and
 * playback modes across the UI.
 */
final class MovieEditor implements PlaybackControl, TagTable, SwingConstants {

    /**
     * The close button does nothing by itself (DO_NOTHING_ON_CLOSE), so a close request reaches
     * only the window listener registered in the constructor; exitApplication saves the bounds
     * under ui.wnd.* and the end of the constructor reads them back.
     */
    JFrame frame;

    private JMenuBar menuBar;
    IconTabBar tabs;
    private JPanel toolsPanel;
    private JPanel colorPanel;
    private JPanel soundPanel;
    private JPanel topPanel;
    private JPanel bottomPanel;

    /**
     * Factor from document pixels to canvas pixels. layoutCanvas sizes the canvas as
     * round(document size × zoom), so a 640×480 document at zoom 1.25 becomes an 800×600 canvas.
     * zoomIn and zoomOut keep it between 0.01 and 100, and updateTitle shows it as a truncated
     * percentage.
     */
    float zoom;
    /**
     * Has a null layout, so the canvas inside it keeps whatever bounds layoutCanvas or panCanvas
     * give it. Its own width and height are the viewport that fitCanvas and layoutCanvas compare
     * the scaled document against.
     */
    JPanel canvasHolder;
    JPanel canvas;

    private Action newAction;
    private Action openAction;
    private Action saveAction;
    private Action saveAsAction;
    private Action saveStillAction;
    private Action saveObjectAction;
    private Action exportStillAction;
    private Action exportMovieAction;
    private Action exportGifAction;
    private Action exportPicAction;
    private Action importLibAction;
    private Action printAction;
    private Action exitAction;

    /**
     * Cut, paste, group, ungroup and redo enable it directly, resetUndoState disables it, and
     * updateEnableStates recomputes it from document.hasPendingChanges whenever the modes change.
     */
    Action undoAction;
    Action redoAction;
    private Action cutAction;
    private Action copyAction;
    Action pasteAction;

    Action selectAllAction;
    Action selectInvertAction;
    private Action zoomInAction;
    private Action zoomOutAction;
    Action zoomFitAction;
    Action zoomOrgAction;
    private Action viewSelectionAction;
    private Action groupAction;
    private Action ungroupAction;
    private Action isolateAction;
    private Action textAction;
    private Action magicAction;
    private Action freezeAction;
    private Action deleteAction;

    private Action narrateAction;
    private Action recordSoundAction;
    private Action addSoundAction;
    Action testSoundAction;
    Action deleteSoundAction;
    Action playSoundAction;
    Action loopSoundAction;
    private Action clearSoundsAction;

    private Action newSceneAction;
    private Action trackspeedAction;

    private Action playAction;
    private Action recordAction;
    private Action stopAction;
    Action timeAction;
    private Action trimAction;
    private Action stepPrevAction;
    private Action stepNextAction;

    private Action helpContentAction;
    private Action helpTooltipsAction;
    private Action helpOnlineAction;
    private Action helpAboutAction;

    ToggleIconButton playToggle;
    ToggleIconButton recordToggle;
    private IconButton stopButton;
    private IconButton newButton;
    private IconButton openButton;
    private IconButton saveButton;
    private IconButton newSceneButton;
    private IconButton saveObjectButton;

    private IconButton stepPrevButton;
    IconButton stepNextButton;
    private IconButton timeButton;
    private IconButton trimButton;

    private IconButton undoButton;
    private IconButton redoButton;
    private IconButton cutButton;
    private IconButton copyButton;
    private IconButton pasteButton;
    private IconButton magicButton;
    private IconButton freezeButton;
    private IconButton deleteButton;
    private IconButton groupButton;
    private IconButton ungroupButton;

    /**
     * Set together with isolateOn and isolateMenuItem by toggleIsolate and resetTool, so the
     * toolbar toggle and the Object menu check item show the same state.
     */
    HotAreaToggleButton isolateToggle;
    /**
     * Each field from here to fillTool is one of nineteen tool buttons. The constructor puts all
     * nineteen in one ButtonGroup, so selecting one deselects the others, and all of them report
     * to toolSelector.
     */
    HotAreaToggleButton pointerTool;
    HotAreaToggleButton zoomTool;
    HotAreaToggleButton panTool;

    HotAreaToggleButton newShapeTool;
    HotAreaToggleButton cameraTool;
    HotAreaToggleButton xMoveTool;
    HotAreaToggleButton xScaleTool;
    HotAreaToggleButton xRotateTool;
    HotAreaToggleButton moveTool;
    HotAreaToggleButton scaleTool;
    HotAreaToggleButton rotateTool;
    HotAreaToggleButton mirrorTool;
    HotAreaToggleButton turnTool;
    HotAreaToggleButton zOrderTool;
    HotAreaToggleButton shapeEditTool;
    HotAreaToggleButton shapeAddTool;
    HotAreaToggleButton shapeSubTool;
    HotAreaToggleButton pipetteTool;
    HotAreaToggleButton fillTool;
    private ColorPickerPanel colorTable;

    /**
     * Each sound toggle is selected while its own activity runs. updateEnableStates keeps a
     * selected toggle enabled even though soundState is busy, so the same button can stop what it
     * started.
     */
    HotAreaToggleButton narrateToggle;
    HotAreaToggleButton recordSoundToggle;
    private IconButton addSoundButton;
    private IconButton deleteSoundButton;
    HotAreaToggleButton testSoundToggle;
    HotAreaToggleButton playSoundToggle;
    HotAreaToggleButton loopSoundToggle;
    private IconButton clearSoundsButton;

    private JLabel iconLabel;
    private JLabel timeLabel;
    IconSlider movieSlider;

    /**
     * Channel lock toggles. Their selection mirrors bits 0 to 3 of channelMask (red, green, blue,
     * alpha), and the toggle*Channel methods and limitChannelSelection always write a toggle and
     * its bit together.
     */
    HotAreaToggleButton redToggle;
    HotAreaToggleButton greenToggle;
    HotAreaToggleButton blueToggle;
    HotAreaToggleButton alphaToggle;
    IconSlider redSlider;
    IconSlider greenSlider;
    IconSlider blueSlider;
    IconSlider alphaSlider;

    /**
     * Current channel values as the sliders show them, 0 to 255. alpha is held inverted: start
     * stores 255 minus the color's alpha, so an opaque color reads 0 and a color with alpha 64
     * reads 191.
     */
    int red;
    int green;
    int blue;
    int alpha;

    /**
     * Baselines for the adjust* methods. Each call computes the new value from its baseline plus
     * the requested delta and then moves the baseline to the result. start resets all four
     * baselines to the color it loads.
     */
    int prevRed;
    int prevGreen;
    int prevBlue;
    int prevAlpha;

    /**
     * Change applied by the last adjust* call for each channel. It is measured after
     * AppUtil.clampByte, as new value minus old baseline, rather than copied from the requested
     * delta.
     */
    int deltaRed;
    int deltaGreen;
    int deltaBlue;
    int deltaAlpha;

    /**
     * Bit i is set while channel toggle i is selected (0 red, 1 green, 2 blue, 3 alpha).
     * limitChannelSelection clears the last remaining bit when fewer than two are set.
     */
    BitSet channelMask = new BitSet(4);
    /**
     * Starts as opaque black. When toolMode is 18, start loads the sliders from this color instead
     * of from the current object. setPenColor(null) refills it from the current object and pushes
     * it to colorTable; a non-null argument is only stored.
     */
    Color penColor = new Color(0, 0, 0, 255);

    JList soundList;
    DefaultListModel soundListModel;
    /**
     * The sound that test, play, loop and delete work on. pause sets it to null each time it
     * rebuilds the sound list, and updateEnableStates disables those four actions while it is
     * null.
     */
    MediaSource currentSound;
    AudioRecorder recorder;
    /**
     * Compared with 18 in start to decide whether the sliders show penColor.
     */
    int toolMode = 0;

    /**
     * Filled in a fixed order: the default cursor at index 0, then nineteen custom cursors in the
     * order of the createCustomCursor calls, all with hotspot (8, 8). Any code that picks a cursor
     * by position depends on that order.
     */
    ArrayList cursors;
    /**
     * Holds the result of the last accepted library pick. pickFromLibrary sets it only after any
     * password check on the pick has passed.
     */
    Object pickedValue;

    JCheckBoxMenuItem isolateMenuItem;
    JCheckBoxMenuItem trackspeedMenuItem;
    JCheckBoxMenuItem tooltipsMenuItem;
    private JMenu fileMenu;

    /**
     * The JMenuItems currently inserted in the File menu for recent files. They are kept so that
     * updateRecentFiles can remove exactly these items before it inserts a new set.
     */
    ArrayList recentItems;
    /**
     * The path list last passed to updateRecentFiles. Entry i belongs to the menu item labelled i
     * + 1.
     */
    ArrayList recentFiles;

    private RecentFileListener recentListener;
    EditMouseHandler canvasMouseListener;
    PlayMouseHandler playMouseListener;
    ToolbarActionListener toolSelector;
    private ButtonDispatchListener channelListener;
    private ColorSliderListener sliderListener;
    RepeatMouseAdapter timeRepeater;
    MotionTimer cameraTracker;
    MotionTimer xMoveTracker;
    MotionTimer xScaleTracker;
    MotionTimer rotateTracker;
    SelectionListener soundSelection;
    SoundTestEndListener soundTestListener;
    private SoundEndListener soundEndListener;

    /**
     * Document time at which narration or sound playback started. The timeline event added when
     * the activity ends is placed at this time.
     */
    double startTime;
    /**
     * Holds System.currentTimeMillis() when narration or sound playback starts, and is overwritten
     * with the elapsed milliseconds when it ends. Started at 10 000 and ended at 13 500, it
     * becomes 3 500, the length passed to document.addTrack.
     */
    long startMillis;
    /**
     * 1 for play and 2 for loop. It is passed to addTrack, selects which toggle
     * finishSoundPlayback clears, and with 2 makes beginRecording pass true as seek's second
     * argument.
     */
    int recordMode;

    /**
     * Result of the last cut or copy. pasteClipboard passes it to document.paste, and start
     * enables paste whenever it is non-empty.
     */
    ArrayList clipboard;
    /**
     * Redo list. Each undo appends the state document.undoPending() returned, redo removes the last
     * one, and any new edit empties it.
     */
    ArrayList undoStack;

    /**
     * Set true only while this class writes slider values itself (start, stop, initDocument, the
     * adjust* methods and the playback or narration starts) and set back to false right after each
     * write. Swing fires change listeners inside setValue, so a change event that arrives while it
     * is true comes from code and not from a drag.
     */
    boolean updating;
    /**
     * True while isolation is on. start keeps isolateAction enabled while it is set, even when no
     * group is selected, so that isolation can be turned off.
     */
    boolean isolateOn;
    /**
     * True while narration, sound recording, a sound test, or sound play or loop is running. Each
     * toggle method reads it to decide whether the call starts or stops its activity, and the stop
     * paths set it back to false.
     */
    boolean soundBusy;

    /**
     * Movie edit mode (playing or recording the movie). soundState tracks sound and narration
     * activity, and both must be idle for file and sound-list actions.
     */
    EditModeState modeState;
    EditModeState soundState;

    /**
     * The open movie. launch, openFile, newDocument and newScene replace it, and each replacement
     * is followed by initDocument.
     */
    Movie document;
    /**
     * initDocument creates a new renderer for each document. layoutCanvas and panCanvas hand it
     * the canvas and zoom before redrawing, and printDocument uses it as the Printable.
     */
    PageRenderer renderer;
    /**
     * Null unless a clock is running. Playback, narration and sound play or loop create one only
     * when the document has multiple layers, and their stop paths stop it and set the field back
     * to null.
     */
    ClockThread playbackTimer;

    /**
     * Builds the entire UI inside one try block, and any exception is logged under Main0, leaving
     * the editor built only as far as it got. Order matters here: the actions exist before the
     * menu items and buttons that wrap them, toolSelector exists before the tool buttons that
     * report to it, and clipboard, undoStack and both mode states exist before launch calls
     * initDocument. The window is first centred at 800×600 and then moved to the saved ui.wnd.*
     * bounds.
     */
    public MovieEditor() {
        try {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // Every custom cursor shares this hotspot, so the active point sits 8 pixels right of
            // and below the top left corner of each cursor image.
            Point hotspot = new Point(8, 8);
            this.cursors = new ArrayList(18);

            // Index 0 holds the standard cursor, and the custom cursors follow in the order of the
            // calls below.
            this.cursors.add(new Cursor(Cursor.DEFAULT_CURSOR));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("Zoom").getImage(), hotspot, "Zoom"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("Pan").getImage(), hotspot, "Pan"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("Camera").getImage(), hotspot, "Camera"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("XMove").getImage(), hotspot, "XMove"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("XScale").getImage(), hotspot, "XScale"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("XRotate").getImage(), hotspot, "XRotate"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("Move").getImage(), hotspot, "Move"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("Scale").getImage(), hotspot, "Scale"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("Rotate").getImage(), hotspot, "Rotate"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("Mirror").getImage(), hotspot, "Mirror"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("Turn").getImage(), hotspot, "Turn"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("ZOrder").getImage(), hotspot, "ZOrder"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("ShapeEdit").getImage(), hotspot, "ShapeEdit"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("ShapeAdd").getImage(), hotspot, "ShapeAdd"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("ShapeSub").getImage(), hotspot, "ShapeSub"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("NewShape").getImage(), hotspot, "NewShape"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("ColorPipette").getImage(), hotspot, "ColorPipette"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("ColorFill").getImage(), hotspot, "ColorFill"));
            this.cursors.add(toolkit.createCustomCursor(IconLoader.getCursorIcon("ActionSound").getImage(), hotspot, "ActionSound"));
            // Each action is created with the editor and a key string. The same key is passed to
            // createMenuItem below, which looks up the visible menu text with
            // UiStrings.getMenuString.
            this.newAction = new NewDocumentAction(this, "FileNew");
            this.openAction = new OpenDocumentAction(this, "FileOpen");
            this.saveAction = new SaveDocumentAction(this, "FileSave");
            this.saveAsAction = new SaveDocumentAsAction(this, "FileSaveAs");
            this.saveStillAction = new SaveStillMovieAction(this, "FileSaveStill");
            this.saveObjectAction = new SaveShapeAction(this, "FileSaveObject");
            this.exportStillAction = new ExportStillAction(this, "FileExportStill");
            this.exportMovieAction = new ExportMovAction(this, "FileExportMOV");
            this.exportGifAction = new ExportGifAction(this, "FileExportGIF");
            this.exportPicAction = new ExportPicAction(this, "FileExportPIC");
            this.importLibAction = new ImportLibraryAction(this, "FileImportLib");
            this.printAction = new PrintAction(this, "FilePrint");
            this.exitAction = new ExitAction(this, "FileExit");
            this.undoAction = new UndoStepAction(this, "EditUndo");
            this.redoAction = new RedoStepAction(this, "EditRedo");
            this.cutAction = new CutAction(this, "EditCut");
            this.copyAction = new CopyAction(this, "EditCopy");
            this.pasteAction = new PasteAction(this, "EditPaste");
            this.selectAllAction = new SelectAllAction(this, "EditSelAll");
            this.selectInvertAction = new InvertSelectionAction(this, "EditSelInvert");
            this.zoomInAction = new ZoomInAction(this, "ViewZoomIn");
            this.zoomOutAction = new ZoomOutAction(this, "ViewZoomOut");
            this.zoomFitAction = new ZoomFitAction(this, "ViewZoomFit");
            this.zoomOrgAction = new ZoomOriginalAction(this, "ViewZoomOrg");
            this.viewSelectionAction = new ViewSelectionAction(this, "ViewSelection");
            this.groupAction = new GroupAction(this, "ObjectGroup");
            this.ungroupAction = new UngroupAction(this, "ObjectUngroup");
            this.isolateAction = new IsolateAction(this, "ObjectIsolate");
            this.textAction = new EditTextAction(this, "ObjectText");
            this.magicAction = new MagicAction(this, "ObjectMagic");
            this.freezeAction = new FreezeAction(this, "ObjectFreeze");
            this.deleteAction = new DeleteAction(this, "ObjectDelete");
            this.newSceneAction = new NewSceneAction(this, "MovieNewScene");
            this.trackspeedAction = new TrackspeedSettingAction(this, "MovieTrackspeed");
            this.playAction = new PlayAction(this, "MoviePlay");
            this.recordAction = new RecordAction(this, "MovieRecord");
            this.stopAction = new StopAction(this, "MovieStop");
            this.timeAction = new TimeMarkAction(this, "MovieTime");
            this.trimAction = new TrimAction(this, "MovieTrim");
            this.stepPrevAction = new StepPrevAction(this, "MovieStepPrev");
            this.stepNextAction = new StepNextAction(this, "MovieStepNext");
            this.narrateAction = new NarrateAction(this, "SoundNarrate");
            this.recordSoundAction = new RecordSoundAction(this, "SoundRecord");
            this.addSoundAction = new AddSoundAction(this, "SoundAdd");
            this.testSoundAction = new TestSoundAction(this, "SoundTest");
            this.deleteSoundAction = new DeleteSoundAction(this, "SoundDelete");
            this.playSoundAction = new PlaySoundAction(this, "SoundPlay");
            this.loopSoundAction = new LoopSoundAction(this, "SoundLoop");
            this.clearSoundsAction = new ClearSoundsAction(this, "SoundClearAll");
            this.helpContentAction = new HelpContentAction(this, "HelpContent");
            this.helpTooltipsAction = new TooltipsAction(this, "HelpTooltips");
            this.helpOnlineAction = new OnlineHelpAction(this, "HelpOnline");
            this.helpAboutAction = new AboutAction(this, "HelpAbout");
            this.menuBar = new JMenuBar();

            // In each createMenuItem call below, the third argument is the menu mnemonic and the
            // fourth and fifth are the accelerator key and modifiers; a pair of zeros means the
            // item gets no accelerator.
            JMenu fileMenuLocal = createMenu("File", KeyEvent.VK_F);
            this.menuBar.add(fileMenuLocal);

            fileMenuLocal.add(createMenuItem(this.newAction, "FileNew", KeyEvent.VK_N, KeyEvent.VK_N, KeyEvent.CTRL_MASK));
            fileMenuLocal.add(createMenuItem(this.openAction, "FileOpen", KeyEvent.VK_O, KeyEvent.VK_O, KeyEvent.CTRL_MASK));
            fileMenuLocal.addSeparator();

            fileMenuLocal.add(createMenuItem(this.saveAction, "FileSave", KeyEvent.VK_S, KeyEvent.VK_S, KeyEvent.CTRL_MASK));
            fileMenuLocal.add(createMenuItem(this.saveAsAction, "FileSaveAs", KeyEvent.VK_A, KeyEvent.VK_A, KeyEvent.CTRL_MASK));
            fileMenuLocal.addSeparator();

            fileMenuLocal.add(createMenuItem(this.saveStillAction, "FileSaveStill", KeyEvent.VK_I, KeyEvent.VK_I, KeyEvent.CTRL_MASK));
            fileMenuLocal.add(createMenuItem(this.saveObjectAction, "FileSaveObject", KeyEvent.VK_J, KeyEvent.VK_J, KeyEvent.CTRL_MASK));
            fileMenuLocal.addSeparator();

            fileMenuLocal.add(createMenuItem(this.exportStillAction, "FileExportStill", KeyEvent.VK_L, 0, 0));

            JMenu exportMenu = createMenu("FileExport", KeyEvent.VK_E);
            exportMenu.add(createMenuItem(this.exportMovieAction, "FileExportMOV", KeyEvent.VK_Q, 0, 0));
            exportMenu.add(createMenuItem(this.exportGifAction, "FileExportGIF", KeyEvent.VK_A, 0, 0));
            exportMenu.add(createMenuItem(this.exportPicAction, "FileExportPIC", KeyEvent.VK_I, 0, 0));
            fileMenuLocal.add(exportMenu);

            fileMenuLocal.addSeparator();
            fileMenuLocal.add(createMenuItem(this.importLibAction, "FileImportLib", KeyEvent.VK_M, 0, 0));
            fileMenuLocal.addSeparator();
            fileMenuLocal.add(createMenuItem(this.printAction, "FilePrint", KeyEvent.VK_P, KeyEvent.VK_P, KeyEvent.CTRL_MASK));
            fileMenuLocal.addSeparator();
            // recent files are inserted between these two separators
            this.fileMenu = fileMenuLocal;
            fileMenuLocal.addSeparator();
            fileMenuLocal.add(createMenuItem(this.exitAction, "FileExit", KeyEvent.VK_X, 0, 0));

            JMenu editMenuLocal = createMenu("Edit", KeyEvent.VK_E);
            this.menuBar.add(editMenuLocal);
            editMenuLocal.add(createMenuItem(this.undoAction, "EditUndo", KeyEvent.VK_U, KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
            editMenuLocal.add(createMenuItem(this.redoAction, "EditRedo", KeyEvent.VK_R, KeyEvent.VK_Y, KeyEvent.CTRL_MASK));
            editMenuLocal.addSeparator();
            editMenuLocal.add(createMenuItem(this.cutAction, "EditCut", KeyEvent.VK_T, KeyEvent.VK_X, KeyEvent.CTRL_MASK));
            editMenuLocal.add(createMenuItem(this.copyAction, "EditCopy", KeyEvent.VK_C, KeyEvent.VK_C, KeyEvent.CTRL_MASK));
            editMenuLocal.add(createMenuItem(this.pasteAction, "EditPaste", KeyEvent.VK_P, KeyEvent.VK_V, KeyEvent.CTRL_MASK));
            editMenuLocal.addSeparator();
            editMenuLocal.add(createMenuItem(this.selectAllAction, "EditSelAll", KeyEvent.VK_A, 0, 0));
            editMenuLocal.add(createMenuItem(this.selectInvertAction, "EditSelInvert", KeyEvent.VK_I, 0, 0));

            JMenu viewMenu = createMenu("View", KeyEvent.VK_V);
            this.menuBar.add(viewMenu);
            viewMenu.add(createMenuItem(this.zoomInAction, "ViewZoomIn", KeyEvent.VK_N, KeyEvent.VK_UP, KeyEvent.CTRL_MASK));
            viewMenu.add(createMenuItem(this.zoomOutAction, "ViewZoomOut", KeyEvent.VK_T, KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK));
            viewMenu.add(createMenuItem(this.zoomFitAction, "ViewZoomFit", KeyEvent.VK_W, KeyEvent.VK_W, KeyEvent.CTRL_MASK));
            viewMenu.add(createMenuItem(this.zoomOrgAction, "ViewZoomOrg", KeyEvent.VK_R, KeyEvent.VK_L, KeyEvent.CTRL_MASK));
            viewMenu.addSeparator();
            viewMenu.add(createMenuItem(this.viewSelectionAction, "ViewSelection", KeyEvent.VK_S, 0, 0));

            JMenu objectMenu = createMenu("Object", KeyEvent.VK_O);
            this.menuBar.add(objectMenu);
            objectMenu.add(createMenuItem(this.groupAction, "ObjectGroup", KeyEvent.VK_G, KeyEvent.VK_G, KeyEvent.CTRL_MASK));
            objectMenu.add(createMenuItem(this.ungroupAction, "ObjectUngroup", KeyEvent.VK_U, KeyEvent.VK_U, KeyEvent.CTRL_MASK));
            objectMenu.addSeparator();
            // These three check items keep their own selected state. isolateMenuItem is written
            // together with isolateToggle, and trackspeedMenuItem and tooltipsMenuItem are loaded
            // from preferences near the end of the constructor.
            this.isolateMenuItem = createCheckMenuItem(this.isolateAction, "ObjectIsolate", KeyEvent.VK_I, 0, 0);
            objectMenu.add(this.isolateMenuItem);
            objectMenu.addSeparator();
            objectMenu.add(createMenuItem(this.textAction, "ObjectText", KeyEvent.VK_T, KeyEvent.VK_T, KeyEvent.CTRL_MASK));
            objectMenu.addSeparator();
            objectMenu.add(createMenuItem(this.magicAction, "ObjectMagic", KeyEvent.VK_M, KeyEvent.VK_M, KeyEvent.CTRL_MASK));
            objectMenu.add(createMenuItem(this.freezeAction, "ObjectFreeze", KeyEvent.VK_F, KeyEvent.VK_F, KeyEvent.CTRL_MASK));
            // Delete has no modifier. createMenuItem still installs the accelerator, because the
            // keyCode alone is non-zero.
            objectMenu.add(createMenuItem(this.deleteAction, "ObjectDelete", KeyEvent.VK_D, KeyEvent.VK_DELETE, 0));

            JMenu movieMenu = createMenu("Movie", KeyEvent.VK_M);
            this.menuBar.add(movieMenu);
            movieMenu.add(createMenuItem(this.newSceneAction, "MovieNewScene", KeyEvent.VK_E, KeyEvent.VK_E, KeyEvent.CTRL_MASK));
            this.trackspeedMenuItem = createCheckMenuItem(this.trackspeedAction, "MovieTrackspeed", KeyEvent.VK_C, 0, 0);
            movieMenu.add(this.trackspeedMenuItem);
            movieMenu.addSeparator();
            // Play, record and stop use the bare F5, F6 and F7 keys, with no modifier.
            movieMenu.add(createMenuItem(this.playAction, "MoviePlay", KeyEvent.VK_P, KeyEvent.VK_F5, 0));
            movieMenu.add(createMenuItem(this.recordAction, "MovieRecord", KeyEvent.VK_R, KeyEvent.VK_F6, 0));
            movieMenu.add(createMenuItem(this.stopAction, "MovieStop", KeyEvent.VK_O, KeyEvent.VK_F7, 0));
            movieMenu.addSeparator();
            movieMenu.add(createMenuItem(this.timeAction, "MovieTime", KeyEvent.VK_I, 0, 0));
            movieMenu.add(createMenuItem(this.trimAction, "MovieTrim", KeyEvent.VK_T, 0, 0));

            JMenu soundMenu = createMenu("Sound", KeyEvent.VK_S);
            this.menuBar.add(soundMenu);
            soundMenu.add(createMenuItem(this.narrateAction, "SoundNarrate", KeyEvent.VK_N, 0, 0));
            soundMenu.addSeparator();
            soundMenu.add(createMenuItem(this.addSoundAction, "SoundAdd", KeyEvent.VK_A, 0, 0));
            soundMenu.add(createMenuItem(this.recordSoundAction, "SoundRecord", KeyEvent.VK_R, 0, 0));
            soundMenu.add(createMenuItem(this.testSoundAction, "SoundTest", KeyEvent.VK_T, 0, 0));
            soundMenu.add(createMenuItem(this.deleteSoundAction, "SoundDelete", KeyEvent.VK_D, 0, 0));
            soundMenu.addSeparator();
            soundMenu.add(createMenuItem(this.playSoundAction, "SoundPlay", KeyEvent.VK_P, 0, 0));
            soundMenu.add(createMenuItem(this.loopSoundAction, "SoundLoop", KeyEvent.VK_L, 0, 0));
            soundMenu.add(createMenuItem(this.clearSoundsAction, "SoundClearAll", KeyEvent.VK_C, 0, 0));

            JMenu helpMenu = createMenu("Help", KeyEvent.VK_H);
            this.menuBar.add(helpMenu);
            helpMenu.add(createMenuItem(this.helpContentAction, "HelpContent", KeyEvent.VK_C, KeyEvent.VK_F1, 0));
            helpMenu.addSeparator();
            this.tooltipsMenuItem = createCheckMenuItem(this.helpTooltipsAction, "HelpTooltips", KeyEvent.VK_C, KeyEvent.VK_F2, 0);
            helpMenu.add(this.tooltipsMenuItem);
            helpMenu.addSeparator();
            helpMenu.add(createMenuItem(this.helpOnlineAction, "HelpOnline", KeyEvent.VK_O, 0, 0));
            helpMenu.addSeparator();
            helpMenu.add(createMenuItem(this.helpAboutAction, "HelpAbout", KeyEvent.VK_A, 0, 0));

            // A single listener serves every tool button. The constructor calls its fireSelected
            // with pointerTool once the buttons are laid out, which makes the pointer the starting
            // tool.
            this.toolSelector = new ToolbarActionListener(this);
            this.timeRepeater = new RepeatMouseAdapter(this);
            // Two handlers that differ only in their boolean flag, one for each step button.
            RepeatMouseHandler leftRepeat = new RepeatMouseHandler(this, false);
            RepeatMouseHandler rightRepeat = new RepeatMouseHandler(this, true);
            this.newButton = new IconButton(this.newAction);
            this.openButton = new IconButton(this.openAction);
            this.saveButton = new IconButton(this.saveAction);
            this.recordToggle = new ToggleIconButton(this.recordAction);
            this.playToggle = new ToggleIconButton(this.playAction);
            this.stopButton = new IconButton(this.stopAction);
            this.stepPrevButton = new IconButton(this.stepPrevAction, leftRepeat);
            this.stepNextButton = new IconButton(this.stepNextAction, rightRepeat);
            // The time button uses timeRepeater, whose repeating flag advanceTime reads and then
            // clears.
            this.timeButton = new IconButton(this.timeAction, this.timeRepeater);
            this.trimButton = new IconButton(this.trimAction);
            this.undoButton = new IconButton(this.undoAction);
            this.redoButton = new IconButton(this.redoAction);
            this.cutButton = new IconButton(this.cutAction);
            this.copyButton = new IconButton(this.copyAction);
            this.pasteButton = new IconButton(this.pasteAction);
            this.groupButton = new IconButton(this.groupAction);
            this.ungroupButton = new IconButton(this.ungroupAction);
            this.isolateToggle = new HotAreaToggleButton(this.isolateAction);
            this.magicButton = new IconButton(this.magicAction);
            this.freezeButton = new IconButton(this.freezeAction);
            this.deleteButton = new IconButton(this.deleteAction);
            this.newSceneButton = new IconButton(this.newSceneAction);
            this.newShapeTool = new HotAreaToggleButton("NewShape", this.toolSelector);
            this.saveObjectButton = new IconButton(this.saveObjectAction);
            this.pointerTool = new HotAreaToggleButton("Pointer", this.toolSelector);
            this.zoomTool = new HotAreaToggleButton("Zoom", this.toolSelector);
            this.panTool = new HotAreaToggleButton("Pan", this.toolSelector);
            this.cameraTool = new HotAreaToggleButton("Camera", this.toolSelector);
            this.xMoveTool = new HotAreaToggleButton("XMove", this.toolSelector);
            this.xScaleTool = new HotAreaToggleButton("XScale", this.toolSelector);
            this.xRotateTool = new HotAreaToggleButton("XRotate", this.toolSelector);
            this.moveTool = new HotAreaToggleButton("Move", this.toolSelector);
            this.scaleTool = new HotAreaToggleButton("Scale", this.toolSelector);
            this.rotateTool = new HotAreaToggleButton("Rotate", this.toolSelector);
            this.mirrorTool = new HotAreaToggleButton("Mirror", this.toolSelector);
            this.turnTool = new HotAreaToggleButton("Turn", this.toolSelector);
            this.zOrderTool = new HotAreaToggleButton("ZOrder", this.toolSelector);
            this.shapeEditTool = new HotAreaToggleButton("ShapeEdit", this.toolSelector);
            this.shapeAddTool = new HotAreaToggleButton("ShapeAdd", this.toolSelector);
            this.shapeSubTool = new HotAreaToggleButton("ShapeSub", this.toolSelector);
            this.pipetteTool = new HotAreaToggleButton("ColorPipette", this.toolSelector);
            this.fillTool = new HotAreaToggleButton("ColorFill", this.toolSelector);
            this.colorTable = new ColorPickerPanel("colortable", new ColorTableListener(this));
            this.narrateToggle = new HotAreaToggleButton(this.narrateAction);
            this.recordSoundToggle = new HotAreaToggleButton(this.recordSoundAction);
            this.addSoundButton = new IconButton(this.addSoundAction);
            this.testSoundToggle = new HotAreaToggleButton(this.testSoundAction);
            this.deleteSoundButton = new IconButton(this.deleteSoundAction);
            this.playSoundToggle = new HotAreaToggleButton(this.playSoundAction);
            this.loopSoundToggle = new HotAreaToggleButton(this.loopSoundAction);
            this.clearSoundsButton = new IconButton(this.clearSoundsAction);

            // Grouping makes the tool buttons mutually exclusive. The isolate, channel and sound
            // toggles stay outside the group, and this class sets their selection itself.
            ButtonGroup toolGroup = new ButtonGroup();
            toolGroup.add(this.newShapeTool);
            toolGroup.add(this.pointerTool);
            toolGroup.add(this.zoomTool);
            toolGroup.add(this.panTool);
            toolGroup.add(this.cameraTool);
            toolGroup.add(this.xMoveTool);
            toolGroup.add(this.xScaleTool);
            toolGroup.add(this.xRotateTool);
            toolGroup.add(this.moveTool);
            toolGroup.add(this.scaleTool);
            toolGroup.add(this.rotateTool);
            toolGroup.add(this.mirrorTool);
            toolGroup.add(this.turnTool);
            toolGroup.add(this.zOrderTool);
            toolGroup.add(this.shapeEditTool);
            toolGroup.add(this.shapeAddTool);
            toolGroup.add(this.shapeSubTool);
            toolGroup.add(this.pipetteTool);
            toolGroup.add(this.fillTool);
            this.frame = new JFrame("Moviesoup");
            this.frame.setIconImage(IconLoader.getIcon("FluxTime").getImage());
            // Closing does nothing by itself. The close request goes to the window listener added
            // below, which also receives component events.
            this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

            DocumentResizeListener docListener = new DocumentResizeListener(this);
            this.frame.addWindowListener(docListener);
            this.frame.addComponentListener(docListener);
            this.topPanel = new JPanel();
            this.topPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            this.topPanel.setLayout(new BoxLayout(this.topPanel, BoxLayout.X_AXIS));
            this.topPanel.add((Component) this.newButton);
            this.topPanel.add(Box.createHorizontalStrut(5));
            this.topPanel.add((Component) this.openButton);
            this.topPanel.add(Box.createHorizontalStrut(5));
            this.topPanel.add((Component) this.saveButton);
            this.topPanel.add(Box.createHorizontalGlue());
            this.topPanel.add((Component) this.undoButton);
            this.topPanel.add(Box.createHorizontalStrut(5));
            this.topPanel.add((Component) this.redoButton);
            this.topPanel.add(Box.createHorizontalGlue());
            this.topPanel.add((Component) this.recordToggle);
            this.topPanel.add(Box.createHorizontalStrut(5));
            this.topPanel.add((Component) this.playToggle);
            this.topPanel.add(Box.createHorizontalStrut(5));
            this.topPanel.add((Component) this.stopButton);
            this.topPanel.add(Box.createHorizontalStrut(8));
            // Edit input reaches the canvas through canvasMouseListener. Playback, narration and
            // sound playback remove this listener; playback installs playMouseListener in its
            // place, and each stop path puts the edit listener back.
            this.canvas = new CanvasPanel(this);
            this.canvas.setOpaque(true);
            this.canvasMouseListener = new EditMouseHandler(this);
            this.playMouseListener = new PlayMouseHandler(this);
            this.canvas.addMouseListener(this.canvasMouseListener);
            this.canvas.addMouseMotionListener(this.canvasMouseListener);
            // With a null layout, Swing does not size the canvas; only layoutCanvas and panCanvas
            // set its bounds.
            this.canvasHolder = new JPanel();
            this.canvasHolder.setLayout(null);
            this.canvasHolder.setOpaque(true);
            this.canvasHolder.setBackground(Color.gray);
            this.canvasHolder.add(this.canvas);

            GridBagLayout gridbagLayout = new GridBagLayout();
            this.bottomPanel = new JPanel();
            this.bottomPanel.setOpaque(true);
            this.bottomPanel.setLayout(gridbagLayout);
            this.bottomPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 1, 0));
            GridBagConstraints gbc = AppUtil.gridConstraints(0, 0, 1, 1, 0, 0);
            gridbagLayout.setConstraints((Component) this.stepPrevButton, gbc);
            this.bottomPanel.add((Component) this.stepPrevButton);
            // The position is a percentage of the movie; stop() sets it from getProgress.
            this.movieSlider = new IconSlider("MovieThumb", HORIZONTAL, 0, 100);
            this.movieSlider.addChangeListener(new SeekBarListener(this));
            gbc = AppUtil.gridConstraints(1, 0, 1, 1, 100, 0);
            gridbagLayout.setConstraints((Component) this.movieSlider, gbc);
            this.bottomPanel.add((Component) this.movieSlider);
            gbc = AppUtil.gridConstraints(2, 0, 1, 1, 0, 0);
            gridbagLayout.setConstraints((Component) this.stepNextButton, gbc);
            this.bottomPanel.add((Component) this.stepNextButton);
            gbc = AppUtil.gridConstraints(3, 0, 1, 1, 0, 0);
            gridbagLayout.setConstraints((Component) this.timeButton, gbc);
            this.bottomPanel.add((Component) this.timeButton);
            gbc = AppUtil.gridConstraints(4, 0, 1, 1, 0, 0);
            gridbagLayout.setConstraints((Component) this.trimButton, gbc);
            this.bottomPanel.add((Component) this.trimButton);

            GridBagLayout gridbagLayout2 = new GridBagLayout();
            this.toolsPanel = new JPanel();
            this.toolsPanel.setBorder(BorderFactory.createEmptyBorder());
            this.toolsPanel.setLayout(gridbagLayout2);
            GridBagConstraints c = AppUtil.gridConstraints(0, 1, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.newShapeTool, c);
            this.toolsPanel.add((Component) this.newShapeTool);
            c = AppUtil.gridConstraints(1, 1, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.saveObjectButton, c);
            this.toolsPanel.add((Component) this.saveObjectButton);
            c = AppUtil.gridConstraints(2, 1, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.newSceneButton, c);
            this.toolsPanel.add((Component) this.newSceneButton);
            c = AppUtil.gridConstraints(0, 2, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.cutButton, c);
            this.toolsPanel.add((Component) this.cutButton);
            c = AppUtil.gridConstraints(1, 2, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.copyButton, c);
            this.toolsPanel.add((Component) this.copyButton);
            c = AppUtil.gridConstraints(2, 2, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.pasteButton, c);
            this.toolsPanel.add((Component) this.pasteButton);
            c = AppUtil.gridConstraints(0, 3, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.groupButton, c);
            this.toolsPanel.add((Component) this.groupButton);
            c = AppUtil.gridConstraints(1, 3, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.ungroupButton, c);
            this.toolsPanel.add((Component) this.ungroupButton);
            c = AppUtil.gridConstraints(2, 3, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.isolateToggle, c);
            this.toolsPanel.add((Component) this.isolateToggle);
            c = AppUtil.gridConstraints(0, 4, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.magicButton, c);
            this.toolsPanel.add((Component) this.magicButton);
            c = AppUtil.gridConstraints(1, 4, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.freezeButton, c);
            this.toolsPanel.add((Component) this.freezeButton);
            c = AppUtil.gridConstraints(2, 4, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.deleteButton, c);
            this.toolsPanel.add((Component) this.deleteButton);
            c = AppUtil.gridConstraints(0, 5, 4, 1, 0, 0);
            SeparatorLine separatorLocal = new SeparatorLine(4, 2, 5, 2);
            gridbagLayout2.setConstraints((Component) separatorLocal, c);
            this.toolsPanel.add((Component) separatorLocal);
            c = AppUtil.gridConstraints(0, 6, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.pointerTool, c);
            this.toolsPanel.add((Component) this.pointerTool);
            c = AppUtil.gridConstraints(1, 6, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.zoomTool, c);
            this.toolsPanel.add((Component) this.zoomTool);
            c = AppUtil.gridConstraints(2, 6, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.panTool, c);
            this.toolsPanel.add((Component) this.panTool);
            c = AppUtil.gridConstraints(0, 7, 4, 1, 0, 0);
            SeparatorLine separatorLocal2 = new SeparatorLine(5, 2, 4, 2);
            gridbagLayout2.setConstraints((Component) separatorLocal2, c);
            this.toolsPanel.add((Component) separatorLocal2);
            c = AppUtil.gridConstraints(0, 8, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.cameraTool, c);
            this.toolsPanel.add((Component) this.cameraTool);
            c = AppUtil.gridConstraints(0, 9, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.xMoveTool, c);
            this.toolsPanel.add((Component) this.xMoveTool);
            c = AppUtil.gridConstraints(1, 9, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.xScaleTool, c);
            this.toolsPanel.add((Component) this.xScaleTool);
            c = AppUtil.gridConstraints(2, 9, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.xRotateTool, c);
            this.toolsPanel.add((Component) this.xRotateTool);
            c = AppUtil.gridConstraints(0, 10, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.moveTool, c);
            this.toolsPanel.add((Component) this.moveTool);
            c = AppUtil.gridConstraints(1, 10, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.scaleTool, c);
            this.toolsPanel.add((Component) this.scaleTool);
            c = AppUtil.gridConstraints(2, 10, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.rotateTool, c);
            this.toolsPanel.add((Component) this.rotateTool);
            c = AppUtil.gridConstraints(0, 11, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.mirrorTool, c);
            this.toolsPanel.add((Component) this.mirrorTool);
            c = AppUtil.gridConstraints(1, 11, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.turnTool, c);
            this.toolsPanel.add((Component) this.turnTool);
            c = AppUtil.gridConstraints(2, 11, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.zOrderTool, c);
            this.toolsPanel.add((Component) this.zOrderTool);
            c = AppUtil.gridConstraints(0, 12, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.shapeEditTool, c);
            this.toolsPanel.add((Component) this.shapeEditTool);
            c = AppUtil.gridConstraints(1, 12, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.shapeAddTool, c);
            this.toolsPanel.add((Component) this.shapeAddTool);
            c = AppUtil.gridConstraints(2, 12, 1, 1, 0, 0);
            gridbagLayout2.setConstraints((Component) this.shapeSubTool, c);
            this.toolsPanel.add((Component) this.shapeSubTool);
            c = AppUtil.gridConstraints(0, 13, 3, 1, 0, 100);
            Component glue = Box.createVerticalGlue();
            gridbagLayout2.setConstraints(glue, c);
            this.toolsPanel.add(glue);
            // Makes the pointer the initial tool; initDocument and startPlayback select it again
            // in the same way.
            this.toolSelector.fireSelected(this.pointerTool);
            this.channelListener = new ButtonDispatchListener(this);
            this.sliderListener = new ColorSliderListener(this);

            GridBagLayout gridbagLayout3 = new GridBagLayout();
            this.colorPanel = new JPanel();
            this.colorPanel.setBorder(BorderFactory.createEmptyBorder());
            this.colorPanel.setLayout(gridbagLayout3);

            c = AppUtil.gridConstraints(0, 1, 1, 1, 0, 0);
            // Rollover is turned off on the four channel toggles, so their look changes only with
            // selection.
            this.redToggle = new HotAreaToggleButton("cctR", this.channelListener);
            this.redToggle.setRolloverEnabled(false);
            gridbagLayout3.setConstraints((Component) this.redToggle, c);
            this.colorPanel.add((Component) this.redToggle);
            c = AppUtil.gridConstraints(1, 1, 1, 1, 0, 0);
            this.greenToggle = new HotAreaToggleButton("cctG", this.channelListener);
            this.greenToggle.setRolloverEnabled(false);
            gridbagLayout3.setConstraints((Component) this.greenToggle, c);
            this.colorPanel.add((Component) this.greenToggle);
            c = AppUtil.gridConstraints(2, 1, 1, 1, 0, 0);
            this.blueToggle = new HotAreaToggleButton("cctB", this.channelListener);
            this.blueToggle.setRolloverEnabled(false);
            gridbagLayout3.setConstraints((Component) this.blueToggle, c);
            this.colorPanel.add((Component) this.blueToggle);
            c = AppUtil.gridConstraints(3, 1, 1, 1, 0, 0);
            this.alphaToggle = new HotAreaToggleButton("cctA", this.channelListener);
            this.alphaToggle.setRolloverEnabled(false);
            gridbagLayout3.setConstraints((Component) this.alphaToggle, c);
            this.colorPanel.add((Component) this.alphaToggle);
            c = AppUtil.gridConstraints(0, 2, 1, 1, 0, 100);
            this.redSlider = new IconSlider("ColorThumbR", VERTICAL, 0, 255);
            this.redSlider.addChangeListener(this.sliderListener);
            gridbagLayout3.setConstraints((Component) this.redSlider, c);
            this.colorPanel.add((Component) this.redSlider);
            c = AppUtil.gridConstraints(1, 2, 1, 1, 0, 100);
            this.greenSlider = new IconSlider("ColorThumbG", VERTICAL, 0, 255);
            this.greenSlider.addChangeListener(this.sliderListener);
            gridbagLayout3.setConstraints((Component) this.greenSlider, c);
            this.colorPanel.add((Component) this.greenSlider);
            c = AppUtil.gridConstraints(2, 2, 1, 1, 0, 100);
            this.blueSlider = new IconSlider("ColorThumbB", VERTICAL, 0, 255);
            this.blueSlider.addChangeListener(this.sliderListener);
            gridbagLayout3.setConstraints((Component) this.blueSlider, c);
            this.colorPanel.add((Component) this.blueSlider);
            c = AppUtil.gridConstraints(3, 2, 1, 1, 0, 100);
            // The alpha slider is an InvertedSlider given the editor. It shows the inverted alpha
            // that start writes, which is 255 minus the color's alpha.
            this.alphaSlider = new InvertedSlider(this, "ColorThumbA", 1, 0, 255);
            this.alphaSlider.addChangeListener(this.sliderListener);
            gridbagLayout3.setConstraints((Component) this.alphaSlider, c);
            this.colorPanel.add((Component) this.alphaSlider);
            c = AppUtil.gridConstraints(0, 3, 4, 1, 0, 0);
            SeparatorLine separatorLocal3 = new SeparatorLine(8, 2, 2, 2);
            gridbagLayout3.setConstraints((Component) separatorLocal3, c);
            this.colorPanel.add((Component) separatorLocal3);

            Box colorToolsRow = new Box(BoxLayout.X_AXIS);
            colorToolsRow.add(Box.createHorizontalGlue());
            colorToolsRow.add((Component) this.pipetteTool);
            colorToolsRow.add((Component) this.fillTool);
            colorToolsRow.add((Component) this.colorTable);
            colorToolsRow.add(Box.createHorizontalGlue());
            c = AppUtil.gridConstraints(0, 4, 4, 1, 0, 0);
            c.insets = new Insets(6, 2, 0, 2);
            gridbagLayout3.setConstraints((Component) colorToolsRow, c);
            this.colorPanel.add((Component) colorToolsRow);
            this.soundSelection = new SelectionListener(this);
            this.soundTestListener = new SoundTestEndListener(this);
            this.soundEndListener = new SoundEndListener(this);

            GridBagLayout gridbagLayout4 = new GridBagLayout();
            this.soundPanel = new JPanel();
            this.soundPanel.setBorder(BorderFactory.createEmptyBorder());
            this.soundPanel.setLayout(gridbagLayout4);
            Component rigidArea = Box.createRigidArea(new Dimension(5, 5));
            gridbagLayout4.setConstraints(rigidArea, AppUtil.gridConstraints(0, 1, 1, 1, 0, 0));
            this.soundPanel.add(rigidArea);
            c = AppUtil.gridConstraints(0, 2, 1, 1, 0, 0);
            gridbagLayout4.setConstraints((Component) this.narrateToggle, c);
            this.soundPanel.add((Component) this.narrateToggle);
            c = AppUtil.gridConstraints(0, 3, 1, 1, 0, 0);
            SeparatorLine separatorLocal4 = new SeparatorLine(14, 2, 12, 2);
            gridbagLayout4.setConstraints((Component) separatorLocal4, c);
            this.soundPanel.add((Component) separatorLocal4);
            JLabel availableSoundsLabel = new JLabel("Available Sounds:");
            availableSoundsLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
            gridbagLayout4.setConstraints((Component) availableSoundsLabel, AppUtil.gridConstraints(0, 4, 1, 1, 0, 0));
            this.soundPanel.add((Component) availableSoundsLabel);
            this.soundListModel = new DefaultListModel();
            this.soundList = new JList(this.soundListModel);
            // Only one sound can be selected, which matches the single currentSound that the sound
            // actions use.
            this.soundList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.soundList.addListSelectionListener(this.soundSelection);
            JScrollPane soundListScroller = new JScrollPane(this.soundList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            soundListScroller.setPreferredSize(new Dimension(100, 200));
            JPanel soundButtons = new JPanel();
            soundButtons.setBorder(BorderFactory.createEmptyBorder());
            soundButtons.add((Component) this.addSoundButton);
            soundButtons.add((Component) this.recordSoundToggle);
            soundButtons.add((Component) this.testSoundToggle);
            soundButtons.add((Component) this.deleteSoundButton);
            JPanel soundListPanel = new JPanel();
            soundListPanel.setBorder(BorderFactory.createEmptyBorder());
            soundListPanel.setLayout(new BorderLayout());
            soundListPanel.add(soundListScroller, "Center");
            soundListPanel.add(soundButtons, "South");
            gridbagLayout4.setConstraints(soundListPanel, AppUtil.gridConstraints(0, 5, 1, 1, 0, 100));
            this.soundPanel.add(soundListPanel);
            rigidArea = Box.createRigidArea(new Dimension(4, 4));
            gridbagLayout4.setConstraints(rigidArea, AppUtil.gridConstraints(0, 6, 1, 1, 0, 0));
            this.soundPanel.add(rigidArea);
            c = AppUtil.gridConstraints(0, 7, 1, 1, 0, 0);
            gridbagLayout4.setConstraints((Component) this.playSoundToggle, c);
            this.soundPanel.add((Component) this.playSoundToggle);
            c = AppUtil.gridConstraints(0, 8, 1, 1, 0, 0);
            gridbagLayout4.setConstraints((Component) this.loopSoundToggle, c);
            this.soundPanel.add((Component) this.loopSoundToggle);
            c = AppUtil.gridConstraints(0, 9, 1, 1, 0, 0);
            SeparatorLine separatorLocal5 = new SeparatorLine(18, 2, 16, 2);
            gridbagLayout4.setConstraints((Component) separatorLocal5, c);
            this.soundPanel.add((Component) separatorLocal5);
            c = AppUtil.gridConstraints(0, 10, 1, 1, 0, 0);
            gridbagLayout4.setConstraints((Component) this.clearSoundsButton, c);
            this.soundPanel.add((Component) this.clearSoundsButton);
            rigidArea = Box.createRigidArea(new Dimension(5, 5));
            gridbagLayout4.setConstraints(rigidArea, AppUtil.gridConstraints(0, 11, 1, 1, 0, 0));
            this.soundPanel.add(rigidArea);
            this.frame.setJMenuBar(this.menuBar);
            this.tabs = new IconTabBar();
            this.tabs.addTab("Tools", this.toolsPanel);
            this.tabs.addTab("Color", this.colorPanel);
            this.tabs.addTab("Sound", this.soundPanel);
            this.tabs.build();

            JPanel centerPanel = new JPanel();
            centerPanel.setLayout(new BorderLayout());
            centerPanel.add("North", this.topPanel);
            centerPanel.add("Center", this.canvasHolder);
            centerPanel.add("South", this.bottomPanel);

            JPanel rightPanel = new JPanel();
            rightPanel.setLayout(new BorderLayout());
            this.iconLabel = new JLabel();
            this.iconLabel.setBackground(AppMetalTheme.highlight);
            this.timeLabel = new AntialiasedLabel(this);
            this.timeLabel.setBackground(AppMetalTheme.highlight);
            this.timeLabel.setForeground(AppMetalTheme.brown);
            Font scaledTimeFont = this.timeLabel.getFont().deriveFont(Font.PLAIN, 20.0F);
            this.timeLabel.setFont(scaledTimeFont);

            JPanel modePanel = new JPanel();
            modePanel.setBorder(BorderFactory.createLineBorder(AppMetalTheme.white, 8));
            modePanel.setBackground(AppMetalTheme.highlight);
            modePanel.setLayout(new BoxLayout(modePanel, BoxLayout.X_AXIS));
            modePanel.add(Box.createRigidArea(new Dimension(12, 1)));
            modePanel.add((Component) this.iconLabel);
            modePanel.add(Box.createRigidArea(new Dimension(18, 1)));
            modePanel.add((Component) this.timeLabel);
            rightPanel.add("North", modePanel);
            rightPanel.add("Center", (Component) this.tabs);

            Container contentPane = this.frame.getContentPane();
            contentPane.setLayout(new BorderLayout());
            contentPane.add("Center", centerPanel);
            contentPane.add("East", rightPanel);
            // The default placement centres an 800×600 window. On a 1920×1080 screen this gives x
            // = 560 and y = 240, and the saved bounds at the end of the constructor then replace
            // it.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            int x = (screenSize.width - 800) / 2;
            int y = (screenSize.height - 600) / 2;
            this.frame.setBounds(x, y, 800, 600);
            WindowServices.initialize(this.frame);
            // Both lists must exist before initDocument, because updateEnableStates reads
            // undoStack.size() and start reads clipboard.size().
            this.clipboard = new ArrayList();
            this.undoStack = new ArrayList();
            this.modeState = new EditModeState(this);
            this.soundState = new EditModeState(this);
            // editCameraStep and its siblings rebuild these trackers with the dialog's step and the
            // document's frame rate in place of 40.0.
            this.cameraTracker = new MotionTimer(this, (byte) 89, 0.03, 40.0);
            this.xMoveTracker = new MotionTimer(this, (byte) 84, 22.0, 40.0);
            this.xScaleTracker = new MotionTimer(this, (byte) 85, 0.07, 40.0);
            this.rotateTracker = new MotionTimer(this, (byte) 86, 0.3490658503988659, 40.0);
            // These settings apply to the shared ToolTipManager for the whole application: tips
            // show after 150 ms, move to a neighbour after 50 ms and disappear after 30 s, and
            // heavyweight popups are used.
            ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
            ToolTipManager.sharedInstance().setInitialDelay(150);
            ToolTipManager.sharedInstance().setReshowDelay(50);
            ToolTipManager.sharedInstance().setDismissDelay(30000);
            // Boolean.valueOf returns true only for "true" in any letter case, so a missing or
            // malformed preference leaves tooltips off.
            boolean tooltipsOn = Boolean.valueOf(Preferences.getPreference("ui.tooltips.on"));
            ToolTipManager.sharedInstance().setEnabled(tooltipsOn);
            this.tooltipsMenuItem.setSelected(tooltipsOn);
            boolean confirmTrackspeed = Boolean.valueOf(Preferences.getPreference("ui.confirm.trackspeed"));
            this.trackspeedMenuItem.setSelected(confirmTrackspeed);
            // Paste stays disabled until a cut or copy fills the clipboard.
            this.pasteAction.setEnabled(false);
            // The argument is non-null, so setPenColor only stores it and does not push it to
            // colorTable.
            setPenColor(this.penColor);
            // Integer.parseInt throws on a missing or non-numeric value. The catch then logs
            // Main0, and the centred default bounds stay in effect.
            this.frame.setBounds(Integer.parseInt(Preferences.getPreference("ui.wnd.x")), Integer.parseInt(Preferences.getPreference("ui.wnd.y")), Integer.parseInt(Preferences.getPreference("ui.wnd.dx")), Integer.parseInt(Preferences.getPreference("ui.wnd.dy")));
        } catch (Exception ex) {
            ErrorLogger.logError(ex, "Main0", false);
        }
    }

    /**
     * Shows the window, then either opens the given path or, with null, loads the recent-file list
     * and creates a blank document sized by ui.doc.dx and ui.doc.dy. With a path, the recent list
     * is built only if openFile succeeds, because only its success branch calls updateRecentFiles.
     */
    public final void launch(String str) {
        this.frame.setVisible(true);
        if (str == null) {
            updateRecentFiles(Preferences.getRecentFiles());
            int width = Integer.parseInt(Preferences.getPreference("ui.doc.dx"));
            int height = Integer.parseInt(Preferences.getPreference("ui.doc.dy"));
            this.document = new Movie(width, height);
            initDocument();
        } else {
            openFile(str);
        }
        // The license is checked only after the editor has a document, so the activation dialog
        // appears over a working window.
        LicenseManager.loadLicense();
        if (!LicenseManager.isLicensed() || LicenseManager.isTrial()) {
            ActivationDialog activationDialog = new ActivationDialog(this.frame);
            AppUtil.centerOn(activationDialog, this.frame);
            activationDialog.setVisible(true);
        }

        // setRepeats(false) makes the timer fire once, after its 1000 ms initial delay, and the
        // 100 ms period is never reached.
        Timer startTimer = new Timer(100, new StartupFitListener(this));
        startTimer.setInitialDelay(1000);
        startTimer.setRepeats(false);
        startTimer.start();
    }

    /**
     * Loads a movie from str. A non-null getExtraData means the file must pass the password
     * dialog, and a refusal leaves movie null, as any load exception also does. On failure the
     * current document stays, unless there is none yet, as at startup; then a blank document of
     * the preferred size is created so the editor always has one.
     */
    public final void openFile(String str) {
        Movie movie = null;
        try {
            byte[] extra;
            if (!((extra = (movie = new Movie(str)).getExtraData()) == null)) {
                PasswordDialog dlg;
                AppUtil.centerOn(dlg = WindowServices.getPasswordDialog(), this.canvasHolder);
                dlg.prompt(extra);
                if (!dlg.isAccepted()) {
                    movie = null;
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog((Component) this.frame, UiStrings.getFormatted("Mainm0", str), "Moviesoup", JOptionPane.ERROR_MESSAGE);
            movie = null;
        }
        // On success the editor switches documents, adds the path to the recent list and tells the
        // user when document.isLegacy() is true.
        if (!(movie == null)) {
            this.document = movie;
            initDocument();
            updateRecentFiles(Preferences.addRecentFile(str));
            if ((this.document.isLegacy())) {
                JOptionPane.showMessageDialog((Component) this.frame, UiStrings.getFormatted("Mainm1", "Moviesoup"), "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
            }
        } else if ((this.document == null)) {
            int dx = Integer.parseInt(Preferences.getPreference("ui.doc.dx"));
            int dy = Integer.parseInt(Preferences.getPreference("ui.doc.dy"));
            this.document = new Movie(dx, dy);
            initDocument();
        }
    }

    /**
     * Prepares the editor for a newly assigned document. pause rebuilds the sound list from the
     * new tracks, and the new renderer must exist before fitCanvas, because layoutCanvas hands the
     * canvas to it. The slider is reset under the updating flag, undo, isolation and tool
     * selection return to their starting state, and updateEnableStates finally recomputes every
     * control for the cleared modes.
     */
    final void initDocument() {
        this.document.setUpdateListener(this);
        this.modeState.clearModes();
        this.soundState.clearModes();
        pause();
        this.renderer = new PageRenderer(this.document);
        fitCanvas(true);
        this.renderer.loadSettings();
        this.document.seek(0.0);
        this.document.resetEdit();
        this.updating = true;
        this.movieSlider.setValue(0);
        this.updating = false;
        resetUndoState();
        resetTool();
        this.toolSelector.fireSelected(this.pointerTool);
        updateModeIcon();
        updateEnableStates();
    }

    /**
     * Replaces the recent-file items in the File menu. The first call only creates the shared
     * RecentFileListener; each later call first removes the items it inserted the time before.
     */
    private void updateRecentFiles(ArrayList list) {
        if ((this.recentListener == null)) {
            this.recentListener = new RecentFileListener(this);
        } else {
            ListIterator iter = this.recentItems.listIterator();
            while (iter.hasNext()) {
                JMenuItem item = (JMenuItem) iter.next();
                this.fileMenu.remove(item);
            }
        }
        int count = list.size();
        // The base File menu has 18 entries and ends with a separator and Exit, so the first file
        // goes at index 16, just before the last separator, and the later files follow it in list
        // order.
        int firstIndex = this.fileMenu.getItemCount() - 2;
        this.recentFiles = list;
        this.recentItems = new ArrayList(count);
        for (int i = 0; i < count; ++i) {
            String path = (String) list.get(i);
            // Only the file name is shown. lastIndexOf returns -1 when the path has no separator,
            // so the +1 gives index 0 and the whole string is used.
            int index = path.lastIndexOf(File.separatorChar) + 1;
            StringBuffer name = new StringBuffer(80);
            name.append(i + 1);
            name.append(" ");
            name.append(path.substring(index));
            JMenuItem item = new JMenuItem(name.toString(), IconLoader.getIcon("FluxTime"));
            item.addActionListener(this.recentListener);
            // Item i gets mnemonic VK_1 + i, so the first entry answers to the key 1, the second
            // to 2, and so on.
            item.setMnemonic(KeyEvent.VK_1 + i);
            this.recentItems.add(item);
            this.fileMenu.insert(item, firstIndex + i);
        }
    }

    /**
     * Recomputes the enabled state of every action, toggle and slider from modeState (movie
     * playing or recording) and soundState (sound or narration activity). The local idle is
     * reassigned with a different meaning before each block, so read each block against the
     * assignment just above it.
     */
    final void updateEnableStates() {
        // File commands, the new-scene and track-speed actions and the sound list need both states
        // idle; the three movie exports also need the document to have multiple layers.
        boolean idle = (this.modeState.isIdle() && this.soundState.isIdle());
        this.newAction.setEnabled(idle);
        this.openAction.setEnabled(idle);
        this.saveAction.setEnabled(idle);
        this.saveAsAction.setEnabled(idle);
        this.saveObjectAction.setEnabled(idle);
        this.saveStillAction.setEnabled(idle);
        this.exportStillAction.setEnabled(idle);
        this.exportMovieAction.setEnabled((idle && this.document.hasMultipleLayers()));
        this.exportGifAction.setEnabled((idle && this.document.hasMultipleLayers()));
        this.exportPicAction.setEnabled((idle && this.document.hasMultipleLayers()));
        this.importLibAction.setEnabled(idle);
        this.printAction.setEnabled(idle);
        this.newSceneAction.setEnabled(idle);
        this.trackspeedAction.setEnabled(idle);
        this.soundList.setEnabled(idle);
        // Play, record and stop are blocked only by sound activity; a movie mode does not disable
        // them.
        idle = this.soundState.isIdle();
        this.playAction.setEnabled(idle);
        this.recordAction.setEnabled(idle);
        this.stopAction.setEnabled(idle);
        // The sound toggles need movie mode idle. Each one stays enabled while its own activity
        // runs, and the three playback toggles also need a current sound.
        idle = this.modeState.isIdle();
        this.narrateAction.setEnabled((idle && (this.soundState.isIdle() || this.narrateToggle.isSelected())));
        this.recordSoundAction.setEnabled((idle && (this.soundState.isIdle() || this.recordSoundToggle.isSelected())));
        this.testSoundAction.setEnabled((idle && !(this.currentSound == null) && (this.soundState.isIdle() || this.testSoundToggle.isSelected())));
        this.playSoundAction.setEnabled((idle && !(this.currentSound == null) && (this.soundState.isIdle() || this.playSoundToggle.isSelected())));
        this.loopSoundAction.setEnabled((idle && !(this.currentSound == null) && (this.soundState.isIdle() || this.loopSoundToggle.isSelected())));
        idle = (this.modeState.isIdle() && this.soundState.isIdle());
        this.addSoundAction.setEnabled(idle);
        this.deleteSoundAction.setEnabled((idle && !(this.currentSound == null)));
        this.clearSoundsAction.setEnabled(idle);
        // Whole menus are disabled during movie playback or any sound activity, but they stay
        // usable during movie recording.
        idle = (!this.modeState.isPlaying() && this.soundState.isIdle());
        MenuElement[] menus = this.menuBar.getSubElements();
        for (int i = 0; i < menus.length; ++i) {
            ((JMenu) menus[i]).setEnabled(idle);
        }
        // Enabled only during movie recording.
        this.timeAction.setEnabled(this.modeState.isRecording());
        // Timeline commands need more than one layer and both modes idle.
        idle = (this.document.hasMultipleLayers() && this.modeState.isIdle() && this.soundState.isIdle());
        this.freezeAction.setEnabled(idle);
        this.trimAction.setEnabled(idle);
        this.stepPrevAction.setEnabled(idle);
        this.stepNextAction.setEnabled(idle);
        this.movieSlider.setEnabled(idle);
        idle = (!this.modeState.isPlaying() && this.soundState.isIdle());
        // When editing is blocked, these selection-dependent controls are switched off here. When
        // it is allowed they are left alone, and start, called below, sets each one from the
        // current selection.
        if (!(idle)) {
            this.cutAction.setEnabled(idle);
            this.copyAction.setEnabled(idle);
            this.pasteAction.setEnabled(idle);
            this.selectAllAction.setEnabled(idle);
            this.selectInvertAction.setEnabled(idle);
            this.groupAction.setEnabled(idle);
            this.ungroupAction.setEnabled(idle);
            this.isolateAction.setEnabled(idle);
            this.textAction.setEnabled(idle);
            this.magicAction.setEnabled(idle);
            this.deleteAction.setEnabled(idle);
            this.shapeEditTool.setEnabled(idle);
            this.shapeAddTool.setEnabled(idle);
            this.shapeSubTool.setEnabled(idle);
            this.alphaToggle.setEnabled(idle);
            this.alphaSlider.setEnabled(idle);
        }
        // Undo also needs pending changes on the document, and redo needs at least one entry on
        // the redo list.
        this.undoAction.setEnabled((idle && this.document.hasPendingChanges()));
        this.redoAction.setEnabled((idle && this.undoStack.size() > 0));
        this.zoomInAction.setEnabled(idle);
        this.zoomOutAction.setEnabled(idle);
        this.zoomFitAction.setEnabled(idle);
        this.zoomOrgAction.setEnabled(idle);
        this.viewSelectionAction.setEnabled(idle);
        this.redToggle.setEnabled(idle);
        this.greenToggle.setEnabled(idle);
        this.blueToggle.setEnabled(idle);
        this.redSlider.setEnabled(idle);
        this.greenSlider.setEnabled(idle);
        this.blueSlider.setEnabled(idle);
        this.pointerTool.setEnabled(idle);
        this.zoomTool.setEnabled(idle);
        this.panTool.setEnabled(idle);
        this.pipetteTool.setEnabled(idle);
        this.fillTool.setEnabled(idle);
        this.newShapeTool.setEnabled(idle);
        this.cameraTool.setEnabled(idle);
        this.xMoveTool.setEnabled(idle);
        this.xScaleTool.setEnabled(idle);
        this.xRotateTool.setEnabled(idle);
        this.moveTool.setEnabled(idle);
        this.scaleTool.setEnabled(idle);
        this.rotateTool.setEnabled(idle);
        this.mirrorTool.setEnabled(idle);
        this.turnTool.setEnabled(idle);
        this.zOrderTool.setEnabled(idle);
        // Whenever editing is allowed, the colors and selection-dependent controls are reloaded
        // from the document.
        if (idle) {
            this.start();
        }
        // The renderer's overlay is hidden while editing is blocked.
        this.renderer.setOverlayHidden(!idle);
        updateModeIcon();
    }

    /**
     * Loads the color sliders and the selection-dependent edit actions from the document. When
     * toolMode is 18 the sliders show penColor; otherwise they show the current object's color.
     * Called after every selection or content change made in this class.
     */
    @Override
    public final void start() {
        this.updating = true;
        Color c = (this.toolMode == 18) ? this.penColor : this.document.getCurrent().getColor();
        this.red = c.getRed();
        this.green = c.getGreen();
        this.blue = c.getBlue();
        // Alpha is inverted for the slider: color alpha 255 gives 0, and color alpha 64 gives 191.
        this.alpha = 255 - c.getAlpha();
        // Resetting the baselines makes the next adjust* call measure its change from the color
        // just loaded.
        this.prevRed = this.red;
        this.prevGreen = this.green;
        this.prevBlue = this.blue;
        this.prevAlpha = this.alpha;
        this.redSlider.setValue(this.red);
        this.greenSlider.setValue(this.green);
        this.blueSlider.setValue(this.blue);
        this.alphaSlider.setValue(this.alpha);
        // The five flags are read once and drive the enables below. Shape edit, add and subtract
        // need a single selected path, text editing needs a single text, and the alpha controls
        // need a non-empty selection or a single image.
        boolean empty = this.document.isSelectionEmpty();
        boolean single = this.document.hasSingleSelection();
        boolean rect = this.document.isSinglePathSelected();
        boolean text = this.document.isSingleTextSelected();
        boolean img = this.document.isSingleImageSelected();
        this.cutAction.setEnabled(!empty);
        this.copyAction.setEnabled(!empty);
        this.pasteAction.setEnabled((this.clipboard.size() > 0));
        this.selectAllAction.setEnabled(true);
        this.selectInvertAction.setEnabled(true);
        this.groupAction.setEnabled(!single);
        this.ungroupAction.setEnabled(this.document.hasLockedGroup());
        this.isolateAction.setEnabled(this.document.hasGroupSelected() || this.isolateOn);
        this.textAction.setEnabled(text);
        this.magicAction.setEnabled((single && !empty));
        this.deleteAction.setEnabled(!empty);
        this.shapeEditTool.setEnabled((rect && !empty));
        this.shapeAddTool.setEnabled((rect && !empty));
        this.shapeSubTool.setEnabled((rect && !empty));
        this.alphaToggle.setEnabled((!empty || img));
        this.alphaSlider.setEnabled((!empty || img));
        this.updating = false;
    }

    /**
     * Moves the seek slider to document.getProgress() and refreshes the time label, with the
     * updating flag marking the slider write. Commands that move the current time call it
     * afterwards.
     */
    @Override
    public final void stop() {
        this.updating = true;
        this.movieSlider.setValue(this.document.getProgress());
        updateTimeLabel();
        this.updating = false;
    }

    /**
     * Rebuilds the sound list model from the document's track names in track order and sets
     * currentSound to null. The sound actions that need a current sound stay off until a sound is
     * selected again, which is why beginRecording selects the sound again after a commit.
     */
    @Override
    public final void pause() {
        this.soundListModel.clear();
        this.currentSound = null;
        ListIterator iter = this.document.getTracks().getTracks().listIterator();
        while (iter.hasNext()) {
            MediaSource fs = (MediaSource) iter.next();
            this.soundListModel.addElement(fs.getName());
        }
    }

    /**
     * Sound activity takes priority: while soundState is busy, its mode name picks the icon;
     * otherwise modeState's mode name does.
     */
    private void updateModeIcon() {
        String iconId = this.soundState.isIdle() ? this.modeState.getModeName() : this.soundState.getModeName();
        ImageIcon icon = IconLoader.getIcon(iconId);
        this.iconLabel.setIcon(icon);
        updateTimeLabel();
    }

    /**
     * Shows the document's current time as formatted by AppUtil.formatTime.
     */
    final void updateTimeLabel() {
        this.timeLabel.setText(AppUtil.formatTime(this.document.getCurrentTime()));
    }

    /**
     * null means the pen color is taken from the current object and pushed to colorTable. A
     * non-null color is stored without touching colorTable.
     */
    private void setPenColor(Color c) {
        if ((c == null)) {
            this.penColor = this.document.getCurrent().getColor();
            this.colorTable.setColor(this.penColor);
        } else {
            this.penColor = c;
        }
    }

    /**
     * Saves to the document's existing file, or goes through Save As when it has none. Pending
     * edits are committed first and the undo and redo state is reset with them; unused data tracks
     * are pruned and the user may drop unused sound tracks before writing. A failed save only
     * shows Mainm2 with the path, and confirmDiscardChanges and exitApplication check isDirty
     * afterwards.
     */
    final void saveDocument() {
        if ((this.document.getFileUrl() != null)) {
            if (this.document.hasPendingEdits()) {
                this.document.commit();
                this.document.resetEdit();
                resetUndoState();
            }
            this.document.pruneDataTracks();
            confirmDeleteObjects();
            try {
                this.document.save();
            } catch (Exception e) {
                JOptionPane.showMessageDialog((Component) this.frame, UiStrings.getFormatted("Mainm2", this.document.getFileUrl().getPath()), "Moviesoup", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            saveDocumentAs();
        }
    }

    /**
     * The chooser starts in the directory stored as io.save.path, and the chosen directory is
     * stored back. The path goes through VideoFileFilter.withExtension for the FTC type. Commit,
     * pruning and the unused-track question run as in saveDocument before the file path changes.
     */
    final void saveDocumentAs() {
        String path = Preferences.getPreference("io.save.path");
        JFileChooser chooser;
        (chooser = new JFileChooser(new File(path))).setDialogTitle(UiStrings.getString("FileSaveAst"));
        chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTC));
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileView(FileIconView.getInstance());
        int retCode = chooser.showSaveDialog((Component) this.frame);
        // Cancelling the chooser changes nothing.
        if (retCode == JFileChooser.APPROVE_OPTION) {
            String filePath = chooser.getSelectedFile().getAbsolutePath();
            Preferences.setPreference("io.save.path", chooser.getSelectedFile().getParent());
            filePath = VideoFileFilter.withExtension(VideoFileFilter.FTC, filePath);
            if (this.document.hasPendingEdits()) {
                this.document.commit();
                this.document.resetEdit();
                resetUndoState();
            }
            this.document.pruneDataTracks();
            confirmDeleteObjects();
            URL url = this.document.getFileUrl();
            this.document.setFilePath(filePath);
            try {
                this.document.save();
                ArrayList recent = Preferences.addRecentFile(filePath);
                updateRecentFiles(recent);
            } catch (Exception e) {
                JOptionPane.showMessageDialog((Component) this.frame, UiStrings.getFormatted("Mainm2", filePath), "Moviesoup", JOptionPane.ERROR_MESSAGE);
                // Restoring the old URL keeps the next Save pointed at the previous file, and the
                // title and recent list stay unchanged.
                this.document.setFileUrl(url);
                return;
            }
            updateTitle();
        }
    }

    /**
     * With refit false, the zoom is always 1.0. With refit true, the zoom stays 1.0 when the
     * document fits the holder in both dimensions, and otherwise the document is shrunk to fit
     * with an 8 pixel margin.
     */
    private void fitCanvas(boolean refit) {
        if ((!refit || this.document.getWidth() <= this.canvasHolder.getWidth() && this.document.getHeight() <= this.canvasHolder.getHeight())) {
            this.zoom = 1.0F;
            layoutCanvas(-1.0F, -1.0F);
        } else {
            zoomToFitMargin(8);
        }
    }

    /**
     * The smaller ratio keeps both dimensions inside. For a holder of 800×500, a 1280×720 document
     * and margin 8, the ratios are 792/1280 = 0.61875 and 492/720 ≈ 0.683, so the zoom is 0.61875
     * and the canvas becomes 792×446.
     */
    private void zoomToFitMargin(int margin) {
        this.zoom = Math.min(((float) (this.canvasHolder.getWidth() - margin) / (float) this.document.getWidth()), (float) (this.canvasHolder.getHeight() - margin) / (float) this.document.getHeight());
        layoutCanvas(-1.0F, -1.0F);
    }

    /**
     * Resizes the canvas to the current zoom. A canvas smaller than its holder is
     * centred; a larger one is scaled around the given point and kept flush with
     * the holder's edges.
     */
    private void layoutCanvas(float anchorX, float anchorY) {
        int curX = this.canvas.getX();
        int curY = this.canvas.getY();
        int newWidth = Math.round((float) this.document.getWidth() * this.zoom);
        int newHeight = Math.round((float) this.document.getHeight() * this.zoom);
        int screenWidth = this.canvasHolder.getWidth();
        int screenHeight = this.canvasHolder.getHeight();
        int newX;
        int newY;
        // A canvas that fits is centred: a 640×480 canvas in an 800×600 holder is placed at (80,
        // 60).
        if (newWidth <= screenWidth && newHeight <= screenHeight) {
            newX = Math.round((screenWidth - newWidth) / 2.0F);
            newY = Math.round((screenHeight - newHeight) / 2.0F);
        } else {
            // Scale relative to the last layout; after one zoomIn from 800 pixels wide, this is
            // 1000 / 800 = 1.25.
            float offsetRatioX = (float) newWidth / (float) this.canvas.getWidth();
            float offsetRatioY = (float) newHeight / (float) this.canvas.getHeight();
            // The anchor is in canvas coordinates, so adding the canvas position turns it into
            // holder coordinates, and scaling around that point keeps it fixed on screen. With the
            // canvas at x 0, 800 wide, anchor 300 and a new width of 1000: new x = 300 + (0 − 300)
            // × 1.25 = −75.
            float offsetX = (float) curX + anchorX;
            float offsetY = (float) curY + anchorY;
            AffineTransform offset;
            (offset = new AffineTransform()).setToTranslation(offsetX, offsetY);
            offset.scale(offsetRatioX, offsetRatioY);
            offset.translate(-offsetX, -offsetY);
            Point2D origin = new Point2D.Float((float) curX, (float) curY);
            offset.transform(origin, origin);
            newX = (int) Math.round(origin.getX());
            newY = (int) Math.round(origin.getY());
            // An overflowing side is clamped so that no gap shows. A positive x snaps to 0, and a
            // right edge that would end inside the holder is moved to meet it: with holder 600,
            // width 1000 and x −450, x becomes −400. A side that fits is centred.
            if (newWidth > screenWidth) {
                if (newX >= 0) {
                    newX = 0;
                } else if (newX + newWidth < screenWidth) {
                    newX = screenWidth - newWidth;
                }
            } else {
                newX = Math.round((screenWidth - newWidth) / 2.0F);
            }

            if (newHeight > screenHeight) {
                if (newY >= 0) {
                    newY = 0;
                } else if (newY + newHeight < screenHeight) {
                    newY = screenHeight - newHeight;
                }
            } else {
                newY = Math.round((screenHeight - newHeight) / 2.0F);
            }
        }

        // After the bounds change, the renderer gets the panel and zoom again before redrawing,
        // and the title shows the new percentage.
        this.canvas.setBounds(newX, newY, newWidth, newHeight);
        this.renderer.attachPanel(this.canvas, this.zoom);
        this.renderer.redraw();
        updateTitle();
    }

    /**
     * Turns isolation off and clears its toggle and menu item. initDocument, startPlayback and
     * newScene call it, and pickFromLibrary calls it for one tab value.
     */
    final void resetTool() {
        this.isolateOn = false;
        this.isolateToggle.setSelected(this.isolateOn);
        this.isolateMenuItem.setSelected(this.isolateOn);
    }

    /**
     * Plays currentSound for the sound play and loop commands (recordMode 1 or 2) while the movie
     * preview runs from the current time; currentSound must be non-null. Pending edits are
     * committed first, and edit input is removed from the canvas. With several layers a looping
     * preview clock runs; otherwise only the slider is reset. An exception undoes these steps and
     * logs Main11, and updateEnableStates runs in every case.
     */
    final void beginRecording() {
        if (this.document.hasPendingEdits()) {
            // The commit can rebuild the sound list through pause(), which drops the selection
            // and currentSound, so the chosen sound is selected again.
            Object sound = this.soundList.getSelectedValue();
            this.document.commit();
            this.soundList.setSelectedValue(sound, false);
        }
        try {
            // The start positions are saved here so that finishSoundPlayback can turn startMillis
            // into the elapsed time and place the event at startTime.
            this.startTime = this.document.getCurrentTime();
            this.startMillis = System.currentTimeMillis();
            // soundEndListener is attached before the sound starts, and finishSoundPlayback
            // detaches it again.
            this.currentSound.setActionListener(this.soundEndListener);
            // The sound plays from position 0; the second argument is true only in loop mode.
            this.currentSound.seek(0L, this.recordMode == 2);
            // Without the edit listeners, clicks on the canvas cannot change the document while
            // the sound plays; the error path and finishSoundPlayback add them back.
            this.canvas.removeMouseListener(this.canvasMouseListener);
            this.canvas.removeMouseMotionListener(this.canvasMouseListener);
            this.soundState.beginPlaying();
            // A single-layer document gets no clock, so playbackTimer stays null on that branch.
            if (this.document.hasMultipleLayers()) {
                this.document.setPreview(true);
                this.document.setLooping(true);
                this.playbackTimer = new ClockThread(this.document, false);
                this.playbackTimer.restart();
            } else {
                this.updating = true;
                this.movieSlider.setValue(0);
                this.updating = false;
            }
        } catch (Exception e) {
            // Undoes the partial start in reverse: detach and stop the sound, reset soundState,
            // restore edit input, and drop the edit and undo state.
            this.currentSound.setActionListener(null);
            this.currentSound.stopPlaying(false);
            this.soundState.reset();
            this.canvas.addMouseListener(this.canvasMouseListener);
            this.canvas.addMouseMotionListener(this.canvasMouseListener);
            this.document.resetEdit();
            resetUndoState();
            ErrorLogger.logError(e, "Main11", false);
        } finally {
            updateEnableStates();
        }
    }

    /**
     * Returns to editing from movie playback or movie recording, and does nothing when neither is
     * active. Playback swaps the play mouse handler back for the edit handler. When recording,
     * pending edits are kept only when confirmSaveEdits allows it; otherwise the record step is
     * cancelled.
     */
    final void endEdit() {
        if (this.modeState.isPlaying()) {
            // Single-layer playback runs without a clock, so playbackTimer can be null here.
            if (!(this.playbackTimer == null)) {
                this.playbackTimer.stop();
                this.playbackTimer = null;
            }
            this.document.setStepListener(null);
            this.document.setPreview(false);
            this.canvas.removeMouseListener(this.playMouseListener);
            this.canvas.removeMouseMotionListener(this.playMouseListener);
            this.canvas.addMouseListener(this.canvasMouseListener);
            this.canvas.addMouseMotionListener(this.canvasMouseListener);
            this.modeState.reset();
            this.playToggle.setSelected(false);
            this.document.resetEdit();
            updateEnableStates();
        } else if (this.modeState.isRecording()) {
            // With pending recorded edits, Yes keeps them (stopRecording, then stop moves the
            // slider) and No cancels them; with nothing pending, the recording is cancelled
            // outright.
            if (this.document.hasPendingEdits()) {
                if (confirmSaveEdits()) {
                    this.document.stopRecording();
                    stop();
                } else {
                    this.document.cancelRecording();
                }
            } else {
                this.document.cancelRecording();
            }
            this.modeState.reset();
            this.recordToggle.setSelected(false);
            this.document.resetEdit();
            resetUndoState();
            updateEnableStates();
        }
    }

    /**
     * Returns true without asking unless ui.confirm.saveedit is "true". In that case only Yes
     * confirms; No or closing the dialog returns false.
     */
    final boolean confirmSaveEdits() {
        boolean confirmed = true;
        if (Boolean.valueOf(Preferences.getPreference("ui.confirm.saveedit"))) {
            int retCode = JOptionPane.showConfirmDialog((Component) this.frame, UiStrings.getString("Mainm31"), "Moviesoup", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            confirmed = (retCode == JOptionPane.YES_OPTION);
        }
        return confirmed;
    }

    /**
     * True means the caller may go ahead. That is the case when the document has no unsaved
     * changes, when the user picked Yes and saveDocument saved it, or when the user picked No.
     * Cancel, closing the dialog and a save that did not happen return false.
     */
    final boolean confirmDiscardChanges() {
        // On Yes, saveDocument may go through Save As; the document's isDirty after that call
        // decides the result.
        if (this.document.isDirty()) {
            int retCode = JOptionPane.showConfirmDialog((Component) this.frame, UiStrings.getString("Mainm32"), "Moviesoup", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (retCode == JOptionPane.YES_OPTION) {
                saveDocument();
                return !this.document.isDirty();
            } else if (retCode == JOptionPane.NO_OPTION) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Offers to remove the tracks that document.findUnusedTracks reports. The message is Mainm33,
     * then one track name per line, then Mainm34. Yes removes each track from the sound list model
     * and from the track store; No keeps all of them.
     */
    private void confirmDeleteObjects() {
        ArrayList unused;
        if ((unused = this.document.findUnusedTracks()).size() > 0) {
            int retCode;
            String msg = UiStrings.getString("Mainm33");
            for (int i = 0; i < unused.size(); ++i) {
                MediaSource source = (MediaSource) unused.get(i);
                msg = msg + "\n" + source.getName();
            }
            msg = msg + UiStrings.getString("Mainm34");
            if ((retCode = JOptionPane.showConfirmDialog((Component) this.frame, msg, "Moviesoup", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)) == JOptionPane.YES_OPTION) {
                BinaryResource fs = null;
                ListIterator iter = unused.listIterator();

                while (iter.hasNext()) {
                    fs = (BinaryResource) iter.next();
                    this.soundListModel.removeElement(fs.getName());
                    this.document.getTracks().remove(fs);
                }
            }
        }
    }

    private void updateTitle() {
        StringBuffer title = new StringBuffer(80);
        title.append("Moviesoup");
        title.append(" - ");
        title.append(this.document.getFileName());
        title.append(" - [");
        title.append(this.document.getWidth());
        title.append("x");
        title.append(this.document.getHeight());
        title.append(" at ");
        title.append((int) (this.zoom * 100.0F));
        title.append("%]");
        this.frame.setTitle(title.toString());
    }

    /**
     * Empties the redo list and disables redo. Cut, paste, group, ungroup and resetUndoState call
     * it.
     */
    final void clearRedoStack() {
        if (this.undoStack.size() > 0) {
            this.undoStack.clear();
        }
        this.redoAction.setEnabled(false);
    }

    /**
     * Used when pending edits are committed or discarded, so afterwards neither undo nor redo is
     * offered.
     */
    final void resetUndoState() {
        clearRedoStack();
        this.undoAction.setEnabled(false);
    }

    /**
     * The menu text comes from UiStrings.getMenuString, and the mnemonic is applied as given.
     */
    private static JMenu createMenu(String key, int mnemonic) {
        JMenu m;
        (m = new JMenu(UiStrings.getMenuString(key))).setMnemonic(mnemonic);
        return m;
    }

    /**
     * The text from UiStrings.getMenuString replaces the text the action would supply. An
     * accelerator is installed when keyCode or modifiers is non-zero, so (VK_DELETE, 0) gets one
     * and (0, 0) does not.
     */
    static JMenuItem createMenuItem(Action action, String key, int mnemonic, int keyCode, int modifiers) {
        JMenuItem mi;
        (mi = new JMenuItem(action)).setText(UiStrings.getMenuString(key));
        mi.setMnemonic(mnemonic);
        if (keyCode != 0 || modifiers != 0) {
            mi.setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers));
        }
        return mi;
    }

    /**
     * Like createMenuItem, but the check item's accelerator is built from keyCode alone with no
     * modifier, as F2 is for tooltips.
     */
    private static JCheckBoxMenuItem createCheckMenuItem(Action action, String key, int mnemonic, int keyCode, int modifiers) {
        JCheckBoxMenuItem mi;
        (mi = new JCheckBoxMenuItem(action)).setText(UiStrings.getMenuString(key));
        mi.setMnemonic(mnemonic);
        if (keyCode != 0) {
            mi.setAccelerator(KeyStroke.getKeyStroke(keyCode, 0));
        }
        return mi;
    }

    /** Drops a lone remaining channel selection; channels only stay locked in pairs or more. */
    final void limitChannelSelection() {
        int selected = 0;
        for (int i = 0; i <= 3; ++i) {
            if (this.channelMask.get(i)) {
                ++selected;
            }
        }
        if (selected < 2) {
            if (this.channelMask.get(0)) {
                this.redToggle.setSelected(false);
                this.channelMask.clear(0);
            }
            if (this.channelMask.get(1)) {
                this.greenToggle.setSelected(false);
                this.channelMask.clear(1);
            }
            if (this.channelMask.get(2)) {
                this.blueToggle.setSelected(false);
                this.channelMask.clear(2);
            }
            if (this.channelMask.get(3)) {
                this.alphaToggle.setSelected(false);
                this.channelMask.clear(3);
            }
        }
    }

    /**
     * Static access to the private fitCanvas for code outside this class.
     */
    static void refitCanvas(MovieEditor editor, boolean refit) {
        editor.fitCanvas(refit);
    }

    /**
     * Cancel or closing the question aborts the exit, Yes saves first, and No exits without
     * saving. A save that did not happen (Save As cancelled or failed) also aborts the exit. The
     * window bounds are written to ui.wnd.* before System.exit, and the constructor reads them back
     * on the next start.
     */
    static void exitApplication(MovieEditor editor) {
        // The clock is stopped before any question appears, so playback does not keep running
        // behind the dialog.
        if (editor.playbackTimer != null) {
            editor.playbackTimer.stop();
        }
        if (editor.document.isDirty()) {
            int retCode = JOptionPane.showConfirmDialog((Component) editor.frame, UiStrings.getString("Mainm5"), "Moviesoup", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (retCode == JOptionPane.CANCEL_OPTION || retCode == JOptionPane.CLOSED_OPTION) {
                return;
            }
            if (retCode == JOptionPane.YES_OPTION) {
                editor.saveDocument();
                if (editor.document.isDirty()) {
                    return;
                }
            }
        }
        Rectangle bounds = editor.frame.getBounds();
        Preferences.setPreference("ui.wnd.x", Integer.toString(bounds.x));
        Preferences.setPreference("ui.wnd.y", Integer.toString(bounds.y));
        Preferences.setPreference("ui.wnd.dx", Integer.toString(bounds.width));
        Preferences.setPreference("ui.wnd.dy", Integer.toString(bounds.height));
        Preferences.save();
        System.exit(0);
    }

    /**
     * Static access to the private layoutCanvas for code outside this class.
     */
    static void relayoutCanvas(MovieEditor editor, float anchorX, float anchorY) {
        editor.layoutCanvas(anchorX, anchorY);
    }

    /**
     * The zoom is forced to 1.0 while the dialog is open and restored with a re-layout on cancel.
     * An accepted result is a Movie, a CompatibleImage or a Dimension; any other result is logged
     * and the document is kept.
     */
    static void newDocument(MovieEditor editor) {
        if (editor.confirmDiscardChanges()) {
            float oldZoom = editor.zoom;
            editor.zoom = 1.0F;
            NewSceneDialog dialog;
            AppUtil.centerOn(dialog = WindowServices.getNewDocumentDialog(), editor.canvasHolder);
            dialog.open("0", null);
            if (dialog.isAccepted()) {
                Object result;
                if ((result = dialog.getResult()) instanceof Movie) {
                    editor.document = (Movie) result;
                    editor.initDocument();
                } else if (result instanceof CompatibleImage) {
                    editor.document = new Movie((CompatibleImage) result, true);
                    editor.initDocument();
                } else {
                    if (!(result instanceof Dimension)) {
                        ErrorLogger.logError(new Exception(), "Main14", false);
                        return;
                    }
                    Dimension size = (Dimension) result;
                    editor.document = new Movie(size.width, size.height);
                    editor.initDocument();
                }
            } else {
                editor.zoom = oldZoom;
                editor.layoutCanvas(-1.0F, -1.0F);
            }
        }
    }

    /**
     * preview.releaseMedia() runs whether or not a file was chosen. Paths the filter does not accept
     * are ignored without a message.
     */
    static void openDocument(MovieEditor editor) {
        if (editor.confirmDiscardChanges()) {
            String path = Preferences.getPreference("io.open.path");
            JFileChooser chooser;
            (chooser = new JFileChooser(new File(path))).setDialogTitle(UiStrings.getString("FileOpent"));
            chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTC));
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setFileView(FileIconView.getInstance());
            PreviewPanel preview = new PreviewPanel(chooser, new Dimension(180, 180));
            chooser.setAccessory(preview);
            int retCode = chooser.showOpenDialog((Component) editor.frame);
            preview.releaseMedia();
            if (retCode == JFileChooser.APPROVE_OPTION) {
                String filePath = chooser.getSelectedFile().getAbsolutePath();
                if (VideoFileFilter.hasExtension(VideoFileFilter.FTC, filePath)) {
                    Preferences.setPreference("io.open.path", chooser.getSelectedFile().getParent());
                    editor.openFile(filePath);
                }
            }
        }
    }

    /**
     * Writes a copy of the current document, built with new Movie(document), to a chosen file. The
     * editor's own document, its file path and the recent list stay as they were. The chooser
     * starts at io.save.path and stores the chosen directory, and a failed save shows Mainm2 with
     * the path.
     */
    static void saveStill(MovieEditor editor) {
        String path = Preferences.getPreference("io.save.path");
        JFileChooser chooser;
        (chooser = new JFileChooser(new File(path))).setDialogTitle(UiStrings.getString("FileSaveStillt"));
        chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTC));
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileView(FileIconView.getInstance());
        if (chooser.showSaveDialog((Component) editor.frame) == JFileChooser.APPROVE_OPTION) {
            String filePath = chooser.getSelectedFile().getAbsolutePath();
            Preferences.setPreference("io.save.path", chooser.getSelectedFile().getParent());
            filePath = VideoFileFilter.withExtension(VideoFileFilter.FTC, filePath);
            Movie still;
            (still = new Movie(editor.document)).setFilePath(filePath);
            try {
                still.save();
            } catch (Exception e) {
                JOptionPane.showMessageDialog((Component) editor.frame, UiStrings.getFormatted("Mainm2", filePath), "Moviesoup", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Saves the first selected shape as a movie of its own, built with new Movie(shape, true). An
     * empty selection, or a first shape whose id is 0, counts as nothing selected and shows
     * Mainm3. The chooser starts at io.clip.path, shows a 175×175 preview of the shape beside the
     * file list, and stores the chosen directory.
     */
    static void saveObject(MovieEditor editor) {
        ShapeBase selected = null;
        if (editor.document.getSelection().size() > 0 && (selected = (ShapeBase) editor.document.getSelection().get(0)).getId() == 0) {
            selected = null;
        }
        if (selected == null) {
            JOptionPane.showMessageDialog((Component) editor.frame, UiStrings.getString("Mainm3"), "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String path = Preferences.getPreference("io.clip.path");
        JFileChooser chooser;
        (chooser = new JFileChooser(new File(path))).setDialogTitle(UiStrings.getString("FileSaveObjectt"));
        chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTC));
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileView(FileIconView.getInstance());
        chooser.setAccessory(new JLabel(AppUtil.renderIcon(selected, 175, 175)));
        if (chooser.showSaveDialog((Component) editor.frame) == JFileChooser.APPROVE_OPTION) {
            String filePath = chooser.getSelectedFile().getAbsolutePath();
            Preferences.setPreference("io.clip.path", chooser.getSelectedFile().getParent());
            filePath = VideoFileFilter.withExtension(VideoFileFilter.FTC, filePath);
            Movie objectMovie;
            (objectMovie = new Movie(selected, true)).setFilePath(filePath);
            try {
                objectMovie.save();
            } catch (Exception e) {
                JOptionPane.showMessageDialog((Component) editor.frame, UiStrings.getFormatted("Mainm2", filePath), "Moviesoup", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Centres the still-export dialog on the canvas area and opens it for the current document.
     */
    static void exportStill(MovieEditor editor) {
        ExportStillDialog dialog;
        AppUtil.centerOn(dialog = WindowServices.getStillExportDialog(), editor.canvasHolder);
        dialog.open(editor.document);
    }

    /**
     * Pending edits are committed first, so the export dialog receives settled content, and undo
     * is reset with them. The format code picks the dialog: 6 the movie export dialog, 5 the
     * animation export dialog, 11 the sequence export dialog; for any other value only the commit
     * happens.
     */
    static void exportMovie(MovieEditor editor, int format) {
        if (editor.document.hasPendingEdits()) {
            editor.document.commit();
            editor.document.resetEdit();
            editor.resetUndoState();
        }
        if (format == 6) {
            MovieExportDialog dialog;
            AppUtil.centerOn(dialog = WindowServices.getMovieExportDialog(), editor.canvasHolder);
            dialog.setVideo(editor.document);
            return;
        }
        if (format == 5) {
            GifExportDialog dialog;
            AppUtil.centerOn(dialog = WindowServices.getAnimationExportDialog(), editor.canvasHolder);
            dialog.showFor(editor.document);
            return;
        }
        if (format == 11) {
            SequenceExportDialog dialog;
            AppUtil.centerOn(dialog = WindowServices.getSequenceExportDialog(), editor.canvasHolder);
            dialog.open(editor.document);
        }
    }

    /**
     * Adds a library file chosen with the FTL filter through ShapeLibrary.addLibrary, then
     * refreshes the new-document and library dialogs so that they list it. On failure it shows
     * Mainm39 and logs Main39; on success it shows a confirmation with no parent window.
     */
    static void importLibrary(MovieEditor editor) {
        JFileChooser chooser;
        (chooser = new JFileChooser()).setDialogTitle(UiStrings.getString("FileImportLibt"));
        chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTL));
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileView(FileIconView.getInstance());
        if (chooser.showOpenDialog((Component) editor.frame) == JFileChooser.APPROVE_OPTION) {
            String filePath = chooser.getSelectedFile().getAbsolutePath();
            try {
                ShapeLibrary.addLibrary(filePath);
                WindowServices.getNewDocumentDialog().refreshLibrary();
                WindowServices.getLibraryDialog().populateLibrary();
                JOptionPane.showMessageDialog(null, UiStrings.getString("FTL"), "Moviesoup", JOptionPane.PLAIN_MESSAGE);
            } catch (Exception e) {
                JOptionPane.showMessageDialog((Component) editor.frame, UiStrings.getString("Mainm39"), "Moviesoup", JOptionPane.ERROR_MESSAGE);
                ErrorLogger.logError(e, "Main39", false);
            }
        }
    }

    /**
     * Prints the current document with the renderer as the Printable. Documents wider than tall
     * print in landscape, and all others, squares included, in portrait; validatePage adapts the
     * format to the printer. Printing runs only if the print dialog is confirmed, and the frame
     * comes back to front afterwards. Errors show Mainm4 and log Main1.
     */
    static void printDocument(MovieEditor editor) {
        try {
            PrinterJob printerJob = PrinterJob.getPrinterJob();
            PageFormat format = new PageFormat();
            if (editor.document.getWidth() > editor.document.getHeight()) {
                format.setOrientation(PageFormat.LANDSCAPE);
            } else {
                format.setOrientation(PageFormat.PORTRAIT);
            }
            PageFormat validFormat = printerJob.validatePage(format);
            printerJob.setJobName(editor.document.getFileName());
            printerJob.setPrintable(editor.renderer, validFormat);
            printerJob.setCopies(1);
            if (printerJob.printDialog()) {
                printerJob.print();
            }
            editor.frame.toFront();
        } catch (Exception e) {
            JOptionPane.showMessageDialog((Component) editor.frame, UiStrings.getFormatted("Mainm4", editor.document.getFileName()), "Moviesoup", JOptionPane.ERROR_MESSAGE);
            ErrorLogger.logError(e, "Main1", false);
        }
    }

    /**
     * document.undoPending returns the state to keep for redo, or null when nothing can be undone,
     * in which case undo is just disabled. Otherwise the controls are resynced and the state goes
     * on top of the redo list.
     */
    static void undo(MovieEditor editor) {
        ArrayList state;
        if ((state = editor.document.undoPending()) == null) {
            editor.undoAction.setEnabled(false);
            return;
        }
        editor.start();
        editor.undoStack.add(state);
        editor.redoAction.setEnabled(true);
    }

    /**
     * Takes the newest entry, so redo runs in reverse order of the undos: after undoing A and then
     * B, the first redo restores B's state. Undo becomes available again, and redo switches off
     * once the list is empty.
     */
    static void redo(MovieEditor editor) {
        if (editor.undoStack.size() > 0) {
            editor.document.restorePending((ArrayList) editor.undoStack.remove(editor.undoStack.size() - 1));
            editor.start();
            editor.undoAction.setEnabled(true);
            if (editor.undoStack.size() == 0) {
                editor.redoAction.setEnabled(false);
            }
        }
    }

    /**
     * Cut needs a Yes in a confirmation. A single selected shape with id 0 gets no question, so
     * nothing is cut; several selected shapes get the plural question, and with multiple layers
     * the question names the current time. On Yes the clipboard takes the cut result and the redo
     * list is cleared.
     */
    static void cutSelection(MovieEditor editor) {
        int retCode = JOptionPane.NO_OPTION;
        if (editor.document.getSelection().size() == 1) {
            ShapeBase selected;
            if ((selected = (ShapeBase) editor.document.getSelection().get(0)).getId() != 0) {
                String msg = UiStrings.getString("Mainm6");
                if (editor.document.hasMultipleLayers()) {
                    msg = UiStrings.getFormatted("Mainm7", AppUtil.formatTime(editor.document.getCurrentTime()));
                }
                retCode = JOptionPane.showConfirmDialog((Component) editor.frame, msg, "Moviesoup", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, AppUtil.renderIcon(selected, 100, 100));
            }
        } else if (editor.document.getSelection().size() > 1) {
            String msg = UiStrings.getString("Mainm8");
            if (editor.document.hasMultipleLayers()) {
                msg = UiStrings.getFormatted("Mainm9", AppUtil.formatTime(editor.document.getCurrentTime()));
            }
            retCode = JOptionPane.showConfirmDialog((Component) editor.frame, msg, "Moviesoup", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        }
        if (retCode == JOptionPane.YES_OPTION) {
            editor.clipboard = editor.document.cut();
            editor.pasteAction.setEnabled(true);
            editor.undoAction.setEnabled(true);
            editor.start();
            editor.clearRedoStack();
        }
    }

    /**
     * Copy asks nothing and leaves undo untouched; it only refills the clipboard and enables
     * paste.
     */
    static void copySelection(MovieEditor editor) {
        editor.clipboard = editor.document.copy();
        editor.pasteAction.setEnabled(true);
    }

    /**
     * Pastes the clipboard into the document, then enables undo, resyncs the controls and clears
     * the redo list.
     */
    static void pasteClipboard(MovieEditor editor) {
        editor.document.paste(editor.clipboard);
        editor.undoAction.setEnabled(true);
        editor.start();
        editor.clearRedoStack();
    }

    /**
     * start runs before the redraw, so the controls already match the new selection when it
     * appears.
     */
    static void selectAll(MovieEditor editor) {
        editor.document.selectAll();
        editor.start();
        editor.renderer.redraw();
    }

    static void invertSelection(MovieEditor editor) {
        editor.document.invertSelection();
        editor.start();
        editor.renderer.redraw();
    }

    /**
     * Each step multiplies the zoom by 1.25 (1.0, 1.25, 1.5625 and so on), capped at 100. The
     * anchor is passed to layoutCanvas as the point that stays in place.
     */
    static void zoomIn(MovieEditor editor, float anchorX, float anchorY) {
        editor.zoom *= 1.25F;
        if (editor.zoom > 100.0F) {
            editor.zoom = 100.0F;
        }
        editor.layoutCanvas(anchorX, anchorY);
    }

    /**
     * 0.8 is the inverse of 1.25, so zooming out after zooming in returns to the same factor apart
     * from float rounding; the floor is 0.01.
     */
    static void zoomOut(MovieEditor editor, float anchorX, float anchorY) {
        editor.zoom *= 0.8F;
        if (editor.zoom < 0.01F) {
            editor.zoom = 0.01F;
        }
        editor.layoutCanvas(anchorX, anchorY);
    }

    static void zoomToFit(MovieEditor editor, int margin) {
        editor.zoomToFitMargin(0);
    }

    /**
     * The renderer reloads its settings only when the dialog was confirmed.
     */
    static void showViewSettings(MovieEditor editor) {
        SelectionOutlineDialog dialog;
        AppUtil.centerOn(dialog = WindowServices.getViewSettingsDialog(), editor.canvasHolder);
        dialog.loadSettings();
        if (dialog.isConfirmed()) {
            editor.renderer.loadSettings();
        }
    }

    /**
     * Groups the selection as a new undoable edit, so undo is enabled and the redo list cleared.
     */
    static void groupSelection(MovieEditor editor) {
        editor.document.group();
        editor.undoAction.setEnabled(true);
        editor.start();
        editor.clearRedoStack();
    }

    /**
     * Ungroups each selected GroupShape. A question is asked when the movie has multiple layers
     * (it names the current time) or, with one layer, when the group has a non-zero rotation,
     * scaleX or skew; otherwise the group is ungrouped without asking. Answering No skips only
     * that group.
     */
    static void ungroupSelection(MovieEditor editor) {
        ListIterator iter = editor.document.getSelection().listIterator();
        while (iter.hasNext()) {
            ShapeBase selected;
            if ((selected = (ShapeBase) iter.next()) instanceof GroupShape) {
                boolean confirmed = true;
                String msg = null;
                if (editor.document.hasMultipleLayers()) {
                    msg = UiStrings.getFormatted("Mainm37", AppUtil.formatTime(editor.document.getCurrentTime()));
                } else if (selected.getRotation() != 0.0 || selected.getScaleX() != 0.0 || selected.getSkew() != 0.0) {
                    msg = UiStrings.getString("Mainm36");
                }
                if (msg != null) {
                    confirmed = JOptionPane.showConfirmDialog((Component) editor.frame, msg, "Moviesoup", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, AppUtil.renderIcon(selected, 150, 150)) == JOptionPane.YES_OPTION;
                }
                if (confirmed) {
                    editor.document.ungroup();
                    editor.undoAction.setEnabled(true);
                    editor.start();
                    editor.clearRedoStack();
                }
            }
        }
    }

    /**
     * Flips isolation and updates both controls. Turning it on selects the current object and
     * turning it off selects the top group; start then resyncs the controls.
     */
    static void toggleIsolate(MovieEditor editor) {
        editor.isolateOn = !editor.isolateOn;
        editor.isolateToggle.setSelected(editor.isolateOn);
        editor.isolateMenuItem.setSelected(editor.isolateOn);
        if (editor.isolateOn) {
            editor.document.selectCurrent();
        } else {
            editor.document.selectTopGroup();
        }
        editor.start();
    }

    /**
     * Edits the selected text. The library dialog opens on the text tab with the pen color and the
     * text's state. On accept, the result is a movie whose root's first child is the edited
     * TextShape, and its state replaces the old text by id. Any failure is logged as Main2 and the
     * text stays as it was.
     */
    static void editText(MovieEditor editor) {
        TextShape text;
        if ((text = editor.document.getSelectedText()) != null) {
            NewShapeDialog dialog;
            AppUtil.centerOn(dialog = WindowServices.getLibraryDialog(), editor.canvasHolder);
            dialog.open(editor.penColor, "0", "dlgTabText", text.getState());
            if (dialog.isAccepted()) {
                try {
                    Movie result;
                    (result = (Movie) dialog.getResult()).seek(0.0);
                    TextShape edited = (TextShape) result.getRoot().getChildren().get(0);
                    editor.document.replaceText(text.getId(), edited.getState());
                } catch (Exception e) {
                    ErrorLogger.logError(e, "Main2", false);
                }
            }
        }
    }

    /**
     * Centres the magic dialog on the canvas area and applies it to the current document.
     */
    static void applyMagic(MovieEditor editor) {
        ObjectMagicDialog dialog;
        AppUtil.centerOn(dialog = WindowServices.getMagicDialog(), editor.canvasHolder);
        dialog.apply(editor.document);
    }

    /**
     * Works on the first selected shape, and shows Mainm3 when nothing is selected. After a Yes to
     * the question naming the current time, document.removeFromLayers runs, stop resyncs the
     * slider and updateEnableStates recomputes the controls.
     */
    static void freezeSelection(MovieEditor editor) {
        ShapeBase selected = null;
        if (editor.document.getSelection().size() > 0) {
            selected = (ShapeBase) editor.document.getSelection().get(0);
        }
        if (selected == null) {
            JOptionPane.showMessageDialog((Component) editor.frame, UiStrings.getString("Mainm3"), "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (JOptionPane.showConfirmDialog((Component) editor.frame, UiStrings.getFormatted("Mainm11", AppUtil.formatTime(editor.document.getCurrentTime())), "Moviesoup",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, AppUtil.renderIcon(selected, 100, 100)) == JOptionPane.YES_OPTION) {
            editor.document.removeFromLayers();
            editor.stop();
            editor.updateEnableStates();
        }
    }

    /**
     * Uses the same question pattern as cutSelection, with Mainm12 to Mainm15. On Yes the document
     * hides the selection instead of copying it to the clipboard, and this method does not change
     * undo or redo.
     */
    static void deleteSelection(MovieEditor editor) {
        int retCode = JOptionPane.NO_OPTION;
        if (editor.document.getSelection().size() == 1) {
            ShapeBase selected;
            if ((selected = (ShapeBase) editor.document.getSelection().get(0)).getId() != 0) {
                String msg = UiStrings.getString("Mainm12");
                if (editor.document.hasMultipleLayers()) {
                    msg = UiStrings.getFormatted("Mainm13", AppUtil.formatTime(editor.document.getCurrentTime()));
                }
                retCode = JOptionPane.showConfirmDialog((Component) editor.frame, msg, "Moviesoup", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, AppUtil.renderIcon(selected, 100, 100));
            }
        } else if (editor.document.getSelection().size() > 1) {
            String msg = UiStrings.getString("Mainm14");
            if (editor.document.hasMultipleLayers()) {
                msg = UiStrings.getFormatted("Mainm15", AppUtil.formatTime(editor.document.getCurrentTime()));
            }
            retCode = JOptionPane.showConfirmDialog((Component) editor.frame, msg, "Moviesoup", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        }
        if (retCode == JOptionPane.YES_OPTION) {
            editor.document.hideSelection();
            editor.updateEnableStates();
        }
    }

    /**
     * At time 0 the chosen scene replaces the document outright through initDocument. Later on,
     * the document is cut from the current time to its duration and the scene is appended;
     * then the record session, renderer, undo and isolation restart.
     */
    static void newScene(MovieEditor editor) {
        boolean atStart = editor.document.getCurrentTime() == 0.0;
        NewSceneDialog dialog;
        AppUtil.centerOn(dialog = WindowServices.getNewDocumentDialog(), editor.canvasHolder);
        // At time 0 the dialog opens with "0" and no size; later it opens with "1" and the current
        // document size.
        if (atStart) {
            dialog.open("0", null);
        } else {
            dialog.open("1", new Dimension(editor.document.getWidth(), editor.document.getHeight()));
        }
        if (dialog.isAccepted()) {
            Object result = dialog.getResult();
            Movie scene = null;
            if (result instanceof Movie) {
                scene = (Movie) result;
            } else if (result instanceof CompatibleImage) {
                scene = new Movie((CompatibleImage) result, true);
            } else if (result instanceof Dimension) {
                scene = new Movie(((Dimension) result).width, ((Dimension) result).height);
            } else {
                ErrorLogger.logError(new Exception("Main13"), "0", true);
            }
            if (atStart) {
                editor.document = scene;
                editor.initDocument();
                return;
            }
            // For example, at time 12 in a movie of duration 30, cutRange(12, 30) removes
            // everything from 12 to 30 before the scene is appended.
            editor.document.cutRange(editor.document.getCurrentTime(), editor.document.getDuration());
            editor.document.append(scene);
            editor.document.resetEdit();
            editor.renderer.redraw();
            editor.resetUndoState();
            editor.resetTool();
            editor.updateEnableStates();
        }
    }

    /**
     * Saves the check item's state; startRecording reads ui.confirm.trackspeed to decide whether
     * to ask for a speed.
     */
    static void saveTrackspeedSetting(MovieEditor editor) {
        Preferences.setPreference("ui.confirm.trackspeed", Boolean.toString(editor.trackspeedMenuItem.isSelected()));
    }

    /**
     * Movie recording is ended first. Otherwise pending edits are committed or discarded according
     * to confirmSaveEdits. Canvas input switches to playMouseListener for the whole playback. A
     * single-layer document gets no clock, only a slider reset.
     */
    static void startPlayback(MovieEditor editor) {
        if (!editor.modeState.isPlaying()) {
            if (editor.modeState.isRecording()) {
                editor.endEdit();
            } else if (editor.document.hasPendingEdits()) {
                if (editor.confirmSaveEdits()) {
                    editor.document.commit();
                } else {
                    editor.document.cancel();
                }
            }
            editor.updateTimeLabel();
            editor.resetUndoState();
            editor.resetTool();
            // Playback always starts with the pointer tool selected.
            editor.toolSelector.fireSelected(editor.pointerTool);
            editor.modeState.beginPlaying();
            editor.playToggle.setSelected(true);
            editor.updateEnableStates();
            editor.canvas.removeMouseListener(editor.canvasMouseListener);
            editor.canvas.removeMouseMotionListener(editor.canvasMouseListener);
            editor.canvas.addMouseListener(editor.playMouseListener);
            editor.canvas.addMouseMotionListener(editor.playMouseListener);
            editor.document.setPreview(true);
            if (editor.document.hasMultipleLayers()) {
                editor.playbackTimer = new ClockThread(editor.document, true);
                editor.playbackTimer.restart();
                return;
            }
            editor.updating = true;
            editor.movieSlider.setValue(0);
            editor.updating = false;
        }
    }

    /**
     * Starts movie recording, but only from idle. Pending edits are first committed or discarded
     * through confirmSaveEdits, and undo is reset. The speed is 40.0 unless ui.confirm.trackspeed
     * is "true"; then the speed dialog decides, and cancelling it yields -1, which stops the
     * method here. The chosen speed also becomes timeRepeater's repeat delay.
     */
    static void startRecording(MovieEditor editor) {
        if (editor.modeState.isIdle()) {
            if (editor.document.hasPendingEdits()) {
                if (editor.confirmSaveEdits()) {
                    editor.document.commit();
                } else {
                    editor.document.cancel();
                }
                editor.resetUndoState();
            }
            double speed = 40.0;
            if (Boolean.valueOf(Preferences.getPreference("ui.confirm.trackspeed"))) {
                SpeedDialog dialog;
                AppUtil.centerOn(dialog = WindowServices.getTrackSpeedDialog(), editor.canvasHolder);
                dialog.showDialog();
                if (dialog.isConfirmed()) {
                    speed = dialog.getSpeed();
                } else {
                    speed = -1.0;
                }
            }
            // a negative speed means the speed dialog was cancelled
            if (!(speed < 0.0)) {
                // The time button repeats with the same speed the document records at.
                editor.timeRepeater.setRepeatDelay(speed);
                editor.document.startRecording(speed);
                editor.modeState.beginRecording();
                editor.recordToggle.setSelected(true);
                editor.updateEnableStates();
            }
        }
    }

    /**
     * repeating swallows exactly one step and is then reset.
     */
    static void advanceTime(MovieEditor editor) {
        if (editor.timeRepeater.repeating) {
            editor.timeRepeater.repeating = false;
            return;
        }
        editor.document.addSpace();
    }

    /**
     * Trims only when idle with several layers; otherwise a message explains why. isUseCustomTime()
     * true cuts 0 to now; false cuts now to duration.
     */
    static void trimMovie(MovieEditor editor) {
        String msg = null;
        if (editor.modeState.isRecording()) {
            msg = UiStrings.getString("Mainm28");
        } else if (editor.modeState.isPlaying()) {
            msg = UiStrings.getString("Mainm29");
        } else if (!editor.document.hasMultipleLayers()) {
            msg = UiStrings.getString("Mainm30");
        }
        if (msg == null) {
            TrimDialog dialog;
            AppUtil.centerOn(dialog = WindowServices.getTrimDialog(), editor.canvasHolder);
            dialog.showFor(AppUtil.formatTime(editor.document.getCurrentTime()));
            if (dialog.isAccepted()) {
                double now = editor.document.getCurrentTime();
                // At time 12 in a movie of duration 30, true removes 0 to 12 and false removes 12
                // to 30.
                if (dialog.isUseCustomTime()) {
                    editor.document.cutRange(0.0, now);
                } else {
                    editor.document.cutRange(now, editor.document.getDuration());
                }
                editor.document.resetEdit();
                editor.renderer.redraw();
                editor.resetUndoState();
                editor.updateEnableStates();
            }
            return;
        }
        JOptionPane.showMessageDialog((Component) editor.frame, msg, "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The first call starts narration: audio is recorded while the movie preview runs from the
     * current time. The second call stops it, asks for a name, and adds a sound event at startTime
     * lasting the recorded wall-clock time. A cancelled intro dialog hands the follow-up to
     * UncheckNarrateTask on the event queue.
     */
    static void toggleNarration(MovieEditor editor) {
        if (!editor.soundBusy) {
            // Pending edits are committed before the recording, so narration starts from settled
            // content.
            if (editor.document.hasPendingEdits()) {
                editor.document.commit();
            }
            Movie message;
            try {
                (message = new Movie(IconLoader.getResource("SoundNarrateMsg"))).seek(0.0);
            } catch (Exception e) {
                ErrorLogger.logError(e, "Main7", false);
                return;
            }
            String msg = UiStrings.getFormatted("Mainm16", AppUtil.formatTime(editor.document.getCurrentTime()));
            if (JOptionPane.showConfirmDialog((Component) editor.frame, msg, "Moviesoup", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
                    new ImageIcon(AppUtil.createImage(message, 175, 175, true))) != JOptionPane.OK_OPTION) {
                // A cancelled intro starts nothing; UncheckNarrateTask is queued with invokeLater,
                // so it runs after the current event has finished.
                SwingUtilities.invokeLater(new UncheckNarrateTask(editor));
                return;
            }
            editor.narrateToggle.setSelected(true);
            try {
                editor.startTime = editor.document.getCurrentTime();
                editor.startMillis = System.currentTimeMillis();
                editor.recorder = new AudioRecorder();
                editor.recorder.start();
                editor.soundState.beginRecording();
                editor.canvas.removeMouseListener(editor.canvasMouseListener);
                editor.canvas.removeMouseMotionListener(editor.canvasMouseListener);
                if (editor.document.hasMultipleLayers()) {
                    editor.document.setPreview(true);
                    editor.playbackTimer = new ClockThread(editor.document, false);
                    editor.playbackTimer.restart();
                } else {
                    editor.updating = true;
                    editor.movieSlider.setValue(0);
                    editor.updating = false;
                }
                // soundBusy is set last, so if any step above fails it stays false and the next
                // call tries to start again.
                editor.soundBusy = true;
            } catch (Exception e) {
                // Undoes the partial start: stops and drops the recorder, resets soundState and
                // returns edit input to the canvas; ResetNarrateToggleTask is queued to run after
                // the current event.
                if (editor.recorder != null) {
                    editor.recorder.stopRecording();
                    editor.recorder = null;
                }
                editor.soundState.reset();
                editor.canvas.addMouseListener(editor.canvasMouseListener);
                editor.canvas.addMouseMotionListener(editor.canvasMouseListener);
                editor.document.resetEdit();
                editor.resetUndoState();
                SwingUtilities.invokeLater(new ResetNarrateToggleTask(editor));
                ErrorLogger.logError(e, "Main3", false);
            } finally {
                editor.updateEnableStates();
            }
        } else {
            if (editor.recorder != null) {
                try {
                    editor.recorder.stopRecording();
                    // startMillis now holds the elapsed recording time in milliseconds.
                    editor.startMillis = System.currentTimeMillis() - editor.startMillis;
                    if (editor.playbackTimer != null) {
                        editor.playbackTimer.stop();
                        editor.playbackTimer = null;
                        editor.document.setPreview(false);
                        editor.document.setStepListener(null);
                    }
                    editor.canvas.addMouseListener(editor.canvasMouseListener);
                    editor.canvas.addMouseMotionListener(editor.canvasMouseListener);
                    editor.soundState.reset();
                    editor.updateEnableStates();
                    AudioClipPlayer sound = editor.recorder.getRecording();
                    editor.recorder = null;
                    String baseName = UiStrings.getString("Mainm20");
                    // find the first numbered default name not yet in use
                    int i;
                    for (i = 1; null != editor.document.getTracks().findTrack(VideoFileFilter.withExtension(VideoFileFilter.WAV, baseName + i)); i++) {
                    }
                    String name;
                    // Cancelling the name dialog discards the recording. The offered default is
                    // the first numbered name that no track uses yet, as found by the loop above.
                    if ((name = JOptionPane.showInputDialog((Component) editor.frame, UiStrings.getString("Mainm19"), baseName + i)) != null) {
                        sound.setName(VideoFileFilter.withExtension(VideoFileFilter.WAV, name));
                        MediaSource existing = editor.document.getTracks().findTrack(sound.getName());
                        boolean add = false;
                        // A name that already exists is replaced only after a Yes; No discards the
                        // new recording.
                        if (existing != null) {
                            if (JOptionPane.showConfirmDialog((Component) editor.frame, UiStrings.getFormatted("Mainm23", name),
                                    "Moviesoup", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                                editor.document.getTracks().remove(existing);
                                editor.soundListModel.removeElement(existing.getName());
                                add = true;
                            }
                        } else {
                            add = true;
                        }
                        if (add) {
                            editor.document.getTracks().put(sound);
                            editor.soundListModel.addElement(sound.getName());
                            editor.soundSelection.selectIndex(editor.soundListModel.size() - 1);
                            // The event is added in mode 1 at startTime with the measured length.
                            // The two seeks leave the current time at the event's end (start 5
                            // plus duration 3 gives 8), and stop moves the slider there.
                            Timeline event = editor.document.addTrack(sound.getName(), 1, editor.startTime, editor.startMillis);
                            editor.document.seek(0.0);
                            editor.document.seek(event.getStartTime() + event.getDuration());
                            editor.stop();
                        }
                    }
                    // Runs whether or not the sound was added, so undo starts fresh afterwards.
                    editor.document.resetEdit();
                    editor.resetUndoState();
                } catch (Exception e) {
                    ErrorLogger.logError(e, "Main4", false);
                }
            }
            // Cleared even when there is no recorder, so the next call starts a new narration.
            editor.soundBusy = false;
        }
    }

    /**
     * Records a sound without the movie preview. The first call shows the intro (a cancel queues
     * UncheckRecordSoundTask), starts a recorder and puts soundState into recording. The second
     * call stops it, offers the first free numbered name and, when a name is given, adds the clip
     * to the tracks and the list and selects it. Unlike narration it adds no timeline event and
     * leaves the current time alone.
     */
    static void toggleSoundRecording(MovieEditor editor) {
        if (!editor.soundBusy) {
            Movie message;
            try {
                (message = new Movie(IconLoader.getResource("SoundNarrateMsg"))).seek(0.0);
            } catch (Exception e) {
                ErrorLogger.logError(e, "Main7", false);
                return;
            }
            if (JOptionPane.showConfirmDialog((Component) editor.frame, UiStrings.getString("Mainm18"), "Moviesoup", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
                    new ImageIcon(AppUtil.createImage(message, 175, 175, true))) != JOptionPane.OK_OPTION) {
                SwingUtilities.invokeLater(new UncheckRecordSoundTask(editor));
                return;
            }
            editor.recordSoundToggle.setSelected(true);
            try {
                editor.recorder = new AudioRecorder();
                editor.recorder.start();
                editor.soundState.beginRecording();
                editor.soundBusy = true;
            } catch (Exception e) {
                if (editor.recorder != null) {
                    editor.recorder.stopRecording();
                    editor.recorder = null;
                }
                editor.soundState.reset();
                // The toggle is cleared by a queued task after the current event, as on the cancel
                // path above.
                SwingUtilities.invokeLater(new UncheckRecordSoundTask(editor));
                ErrorLogger.logError(e, "Main8", false);
            } finally {
                editor.updateEnableStates();
            }
        } else {
            if (editor.recorder != null) {
                try {
                    editor.recorder.stopRecording();
                    editor.soundState.reset();
                    editor.updateEnableStates();
                    AudioClipPlayer sound = editor.recorder.getRecording();
                    editor.recorder = null;
                    String baseName = UiStrings.getString("Mainm22");
                    // find the first numbered default name not yet in use
                    int i;
                    for (i = 1; null != editor.document.getTracks().findTrack(VideoFileFilter.withExtension(VideoFileFilter.WAV, baseName + i)); i++) {
                    }
                    String name;
                    if ((name = JOptionPane.showInputDialog((Component) editor.frame, UiStrings.getString("Mainm19"), baseName + i)) != null) {
                        sound.setName(VideoFileFilter.withExtension(VideoFileFilter.WAV, name));
                        MediaSource existing = editor.document.getTracks().findTrack(sound.getName());
                        boolean add = false;
                        if (existing != null) {
                            if (JOptionPane.showConfirmDialog((Component) editor.frame, UiStrings.getFormatted("Mainm23", name),
                                    "Moviesoup", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                                editor.document.getTracks().remove(existing);
                                editor.soundListModel.removeElement(existing.getName());
                                add = true;
                            }
                        } else {
                            add = true;
                        }
                        if (add) {
                            editor.document.getTracks().put(sound);
                            editor.soundListModel.addElement(sound.getName());
                            editor.soundSelection.selectIndex(editor.soundListModel.size() - 1);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e, "Main9", false);
                }
            }
            editor.soundBusy = false;
        }
    }

    /**
     * Stops the current sound before the chooser opens. A name already in the tracks needs Yes to
     * continue. VideoFileFilter.hasExtension(9, name) selects MidiPlayer, and any other file loads as
     * AudioClipPlayer. A load failure shows a warning and adds nothing.
     */
    static void addSound(MovieEditor editor) {
        if (editor.currentSound != null) {
            editor.currentSound.stopPlaying(false);
        }
        JFileChooser chooser;
        (chooser = new JFileChooser(Preferences.getPreference("io.sound.path"))).setDialogTitle(UiStrings.getString("SoundAddt"));
        chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.ANY_SOUND));
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            MediaSource sound = null;
            boolean add = true;
            File selectedFile = chooser.getSelectedFile();
            // The selected file's absolute path is stored as io.sound.path, and the chooser above
            // starts from it next time.
            Preferences.setPreference("io.sound.path", selectedFile.getAbsolutePath());
            String name = selectedFile.getName();
            // A name that is already in the tracks needs a Yes before the new file is loaded.
            if (editor.document.getTracks().findTrack(name) != null) {
                add = JOptionPane.showConfirmDialog((Component) editor.frame, UiStrings.getFormatted("Mainm23", name), "Moviesoup", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
                        == JOptionPane.YES_OPTION;
            }
            if (add) {
                try {
                    if (VideoFileFilter.hasExtension(VideoFileFilter.MID, name)) {
                        sound = new MidiPlayer(selectedFile);
                    } else {
                        sound = new AudioClipPlayer(selectedFile);
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog((Component) editor.frame, UiStrings.getFormatted("Mainm24", name), "Moviesoup", JOptionPane.WARNING_MESSAGE);
                    add = false;
                }
            }
            if (add) {
                editor.document.getTracks().put(sound);
                editor.soundListModel.addElement(name);
                // The new name is last in the model, so selecting the last index selects it.
                editor.soundSelection.selectIndex(editor.soundListModel.size() - 1);
            }
        }
    }

    /**
     * Does nothing without a current sound. The first call plays it from the start with
     * soundTestListener attached; the second stops it.
     */
    static void toggleSoundTest(MovieEditor editor) {
        if (editor.currentSound != null) {
            if (!editor.soundBusy) {
                editor.testSoundToggle.setSelected(true);
                editor.soundBusy = true;
                editor.currentSound.setActionListener(editor.soundTestListener);
                editor.currentSound.seek(0L, false);
                editor.soundState.beginPlaying();
                editor.updateEnableStates();
                return;
            }
            editor.soundBusy = false;
            editor.currentSound.stopPlaying(false);
        }
    }

    /**
     * After an OK, removes the current sound from the list model, from the track store and, by
     * name, from the timeline, then moves the list selection. Errors are logged as Main10.
     */
    static void deleteSound(MovieEditor editor) {
        if (editor.currentSound != null) {
            String msg = UiStrings.getFormatted("Mainm38", editor.currentSound.getName());
            if (JOptionPane.showConfirmDialog((Component) editor.frame, msg, "Moviesoup", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION) {
                try {
                    editor.soundListModel.removeElement(editor.currentSound.getName());
                    editor.document.getTracks().remove(editor.currentSound);
                    editor.document.removeTrack(editor.currentSound.getName());
                    editor.soundSelection.selectIndex(editor.document.getTracks().size());
                } catch (Exception e) {
                    ErrorLogger.logError(e, "Main10", false);
                }
            }
        }
    }

    /**
     * The first call asks with Mainm25 at the current time; on OK it selects the toggle, sets
     * soundBusy and runs beginRecording in mode 1, and a cancel queues UncheckPlaySoundTask. The
     * second call stops the current sound and clears soundBusy. finishSoundPlayback reads
     * recordMode to pick which toggle it clears and which event mode it adds.
     */
    static void togglePlaySound(MovieEditor editor) {
        if (!editor.soundBusy) {
            Movie message;
            try {
                (message = new Movie(IconLoader.getResource("SoundPlayMsg"))).seek(0.0);
            } catch (Exception e) {
                ErrorLogger.logError(e, "Main7", false);
                return;
            }
            String msg = UiStrings.getFormatted("Mainm25", AppUtil.formatTime(editor.document.getCurrentTime()));
            if (JOptionPane.showConfirmDialog((Component) editor.frame, msg, "Moviesoup", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
                    new ImageIcon(AppUtil.createImage(message, 175, 175, true))) != JOptionPane.OK_OPTION) {
                SwingUtilities.invokeLater(new UncheckPlaySoundTask(editor));
                return;
            }
            editor.playSoundToggle.setSelected(true);
            editor.soundBusy = true;
            editor.recordMode = 1;
            editor.beginRecording();
            return;
        }
        editor.currentSound.stopPlaying(false);
        editor.soundBusy = false;
    }

    /**
     * Same flow as togglePlaySound, with Mainm26 and mode 2, so beginRecording passes true as the
     * second argument to seek.
     */
    static void toggleLoopSound(MovieEditor editor) {
        if (!editor.soundBusy) {
            Movie message;
            try {
                (message = new Movie(IconLoader.getResource("SoundLoopMsg"))).seek(0.0);
            } catch (Exception e) {
                ErrorLogger.logError(e, "Main7", false);
                return;
            }
            String msg = UiStrings.getFormatted("Mainm26", AppUtil.formatTime(editor.document.getCurrentTime()));
            if (JOptionPane.showConfirmDialog((Component) editor.frame, msg, "Moviesoup", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
                    new ImageIcon(AppUtil.createImage(message, 175, 175, true))) != JOptionPane.OK_OPTION) {
                SwingUtilities.invokeLater(new UncheckLoopSoundTask(editor));
                return;
            }
            editor.loopSoundToggle.setSelected(true);
            editor.soundBusy = true;
            editor.recordMode = 2;
            editor.beginRecording();
            return;
        }
        editor.currentSound.stopPlaying(false);
        editor.soundBusy = false;
    }

    /**
     * After an OK in the dialog with the clear-all picture, removes every track through
     * document.clearTracks. If the picture fails to load, Main7 is logged and nothing is asked.
     */
    static void clearSounds(MovieEditor editor) {
        Movie message;
        try {
            (message = new Movie(IconLoader.getResource("SoundClearAllMsg"))).seek(0.0);
        } catch (Exception e) {
            ErrorLogger.logError(e, "Main7", false);
            return;
        }
        if (JOptionPane.showConfirmDialog((Component) editor.frame, UiStrings.getString("Mainm27"), "Moviesoup", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
                new ImageIcon(AppUtil.createImage(message, 175, 175, true))) == JOptionPane.OK_OPTION) {
            editor.document.clearTracks();
        }
    }

    /**
     * Hands the fixed help address to AppUtil.openBrowser.
     */
    static void showHelp(MovieEditor editor) {
        AppUtil.openBrowser("http://filmmaker.example/help/index.html");
    }

    /**
     * Swing has already flipped the check item when this runs, so its state is the new setting. It
     * is applied to ToolTipManager for the whole application and saved for the next start, where
     * the constructor reads it.
     */
    static void toggleTooltips(MovieEditor editor) {
        boolean selected = editor.tooltipsMenuItem.isSelected();
        ToolTipManager.sharedInstance().setEnabled(selected);
        Preferences.setPreference("ui.tooltips.on", Boolean.toString(selected));
    }

    /**
     * Hands the fixed site address to AppUtil.openBrowser.
     */
    static void showOnlineHelp(MovieEditor editor) {
        AppUtil.openBrowser("http://filmmaker.example");
    }

    /**
     * Builds an HTML about text from UiStrings pieces, fixed name and version values and the
     * current year from Calendar. It is shown in a read-only JEditorPane, and clicks on its links
     * go to WebsiteLinkListener.
     */
    static void showAbout(MovieEditor editor) {
        String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
        String text = UiStrings.getString("info0") + "Example Studio" + UiStrings.getString("info1") + "Moviesoup".toLowerCase() + UiStrings.getString("info2") + "1.0.0.6"
                + UiStrings.getString("info3") + "http://filmmaker.example" + UiStrings.getFormatted("info4", year);
        JEditorPane pane;
        (pane = new JEditorPane()).setEditorKit(new HTMLEditorKit());
        pane.setEditable(false);
        pane.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        pane.setText(text);
        pane.addHyperlinkListener(new WebsiteLinkListener(editor));
        JOptionPane.showMessageDialog((Component) editor.frame, pane, "Moviesoup", JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Static access to the private setPenColor; null reloads the pen color from the current
     * object.
     */
    static void applyPenColor(MovieEditor editor, Color color) {
        editor.setPenColor(color);
    }

    /**
     * Moves the canvas by dx and dy without clamping, then hands it to the renderer again and
     * redraws.
     */
    static void panCanvas(MovieEditor editor, int dx, int dy) {
        editor.canvas.setLocation(editor.canvas.getX() + dx, editor.canvas.getY() + dy);
        editor.renderer.attachPanel(editor.canvas, editor.zoom);
        editor.renderer.redraw();
    }

    /**
     * Warns when the selected shape, just drawn and so the last and topmost, lies wholly on what
     * shows of one shape below it (past the shapes in between) and that shape has nearly the same
     * color, so the new shape cannot be seen.
     */
    static void checkHiddenShape(MovieEditor editor) {
        if (editor.document.isSinglePathSelected() || editor.document.isSingleTextSelected()) {
            ColoredShape selected;
            Rectangle2D bounds = (selected = (ColoredShape) editor.document.getSelection().get(0)).getBounds();
            Area covered = new Area();
            ArrayList objects;
            // listIterator(size − 1) makes the first previous() return index size − 2, so the
            // topmost entry, the new shape itself, is skipped; with five shapes, indices 3, 2, 1
            // and 0 are checked from the top down.
            ListIterator iter = (objects = editor.document.getRoot().flatten()).listIterator(objects.size() - 1);
            while (iter.hasPrevious()) {
                ColoredShape other;
                // A shape whose bounds do not touch the selection's bounds cannot hide it, so it
                // is skipped without area work.
                if ((other = (ColoredShape) iter.previous()).getBounds().intersects(bounds)) {
                    // otherArea becomes the part of this shape that the shapes above it do not
                    // cover, and visible the part of the selection outside it.
                    Area otherArea;
                    (otherArea = new Area(other.getPath())).subtract(covered);
                    Area visible;
                    (visible = new Area(selected.getPath())).subtract(otherArea);
                    // The first shape that leaves nothing of the selection visible decides the
                    // outcome. A notice is queued only if its color is within
                    // AppUtil.colorsSimilar(..., 8) of the selection's color, and the search stops
                    // either way.
                    if (visible.isEmpty()) {
                        if (AppUtil.colorsSimilar(selected.getColor(), other.getColor(), 8)) {
                            SwingUtilities.invokeLater(new ColorErrorNotifier(editor));
                        }
                        return;
                    }
                    // A shape that leaves part of the selection visible joins the covered area
                    // that is subtracted from the shapes further down.
                    covered.add(new Area(other.getPath()));
                }
            }
        }
    }

    /**
     * Locking sets the bit and selects the toggle. Unlocking clears both and then lets
     * limitChannelSelection drop a lone remaining lock, so with red and green locked, unlocking
     * green also unlocks red.
     */
    static void toggleRedChannel(MovieEditor editor) {
        if (editor.channelMask.get(0)) {
            editor.channelMask.clear(0);
            editor.redToggle.setSelected(false);
            editor.limitChannelSelection();
            return;
        }
        editor.channelMask.set(0);
        editor.redToggle.setSelected(true);
    }

    /**
     * Green counterpart of toggleRedChannel, working on bit 1.
     */
    static void toggleGreenChannel(MovieEditor editor) {
        if (editor.channelMask.get(1)) {
            editor.channelMask.clear(1);
            editor.greenToggle.setSelected(false);
            editor.limitChannelSelection();
            return;
        }
        editor.channelMask.set(1);
        editor.greenToggle.setSelected(true);
    }

    /**
     * Blue counterpart of toggleRedChannel, working on bit 2.
     */
    static void toggleBlueChannel(MovieEditor editor) {
        if (editor.channelMask.get(2)) {
            editor.channelMask.clear(2);
            editor.blueToggle.setSelected(false);
            editor.limitChannelSelection();
            return;
        }
        editor.channelMask.set(2);
        editor.blueToggle.setSelected(true);
    }

    /**
     * Alpha counterpart of toggleRedChannel, working on bit 3.
     */
    static void toggleAlphaChannel(MovieEditor editor) {
        if (editor.channelMask.get(3)) {
            editor.channelMask.clear(3);
            editor.alphaToggle.setSelected(false);
            editor.limitChannelSelection();
            return;
        }
        editor.channelMask.set(3);
        editor.alphaToggle.setSelected(true);
    }

    /**
     * Sets green from prevGreen + delta through AppUtil.clampByte, records the effective change
     * and advances the baseline. For example, prevGreen 100 with delta 20 gives green 120,
     * deltaGreen 20 and prevGreen 120. The slider write is flagged with updating.
     */
    static void adjustGreen(MovieEditor editor, int delta) {
        editor.updating = true;
        editor.green = AppUtil.clampByte(editor.prevGreen + delta);
        editor.deltaGreen = editor.green - editor.prevGreen;
        editor.prevGreen = editor.green;
        editor.greenSlider.setValue(editor.green);
        editor.updating = false;
    }

    /**
     * Blue counterpart of adjustGreen; deltaBlue receives the change actually applied.
     */
    static void adjustBlue(MovieEditor editor, int delta) {
        editor.updating = true;
        editor.blue = AppUtil.clampByte(editor.prevBlue + delta);
        editor.deltaBlue = editor.blue - editor.prevBlue;
        editor.prevBlue = editor.blue;
        editor.blueSlider.setValue(editor.blue);
        editor.updating = false;
    }

    /**
     * Alpha counterpart of adjustGreen. It works on the inverted value held in alpha, which is 255
     * minus the color's alpha as loaded by start.
     */
    static void adjustAlpha(MovieEditor editor, int delta) {
        editor.updating = true;
        editor.alpha = AppUtil.clampByte(editor.prevAlpha + delta);
        editor.deltaAlpha = editor.alpha - editor.prevAlpha;
        editor.prevAlpha = editor.alpha;
        editor.alphaSlider.setValue(editor.alpha);
        editor.updating = false;
    }

    /**
     * Red counterpart of adjustGreen; deltaRed receives the change actually applied.
     */
    static void adjustRed(MovieEditor editor, int delta) {
        editor.updating = true;
        editor.red = AppUtil.clampByte(editor.prevRed + delta);
        editor.deltaRed = editor.red - editor.prevRed;
        editor.prevRed = editor.red;
        editor.redSlider.setValue(editor.red);
        editor.updating = false;
    }

    /**
     * Opens the library dialog on the given tab with the pen color. An accepted result goes to
     * pickedValue and start resyncs the controls; the return value tells whether something was
     * taken. A picked movie carrying extra data must pass the password dialog, and a refusal
     * returns false with pickedValue unchanged.
     */
    static boolean pickFromLibrary(MovieEditor editor, String tab) {
        Object picked = null;
        NewShapeDialog dialog;
        AppUtil.centerOn(dialog = WindowServices.getLibraryDialog(), editor.canvasHolder);
        dialog.open(editor.penColor, tab, null, null);
        if (dialog.isAccepted()) {
            picked = dialog.getResult();
        }
        if (picked != null) {
            byte[] extra;
            if (picked instanceof Movie && (extra = ((Movie) picked).getExtraData()) != null) {
                PasswordDialog dlg;
                AppUtil.centerOn(dlg = WindowServices.getPasswordDialog(), editor.canvasHolder);
                dlg.prompt(extra);
                if (!dlg.isAccepted()) {
                    return false;
                }
            }
            editor.pickedValue = picked;
            if (tab == "0") {
                editor.resetTool();
            }
            editor.start();
            return true;
        }
        return false;
    }

    static JMenuItem createPlainMenuItem(MovieEditor editor, Action action, String key, int mnemonic, int keyCode, int modifiers) {
        return createMenuItem(action, key, 0, 0, 0);
    }

    /**
     * On confirm, cameraTracker is rebuilt from the dialog's zoom step and the document's frame
     * step, replacing the tracker built in the constructor; the return value tells whether that
     * happened.
     */
    static boolean editCameraStep(MovieEditor editor) {
        CameraZoomDialog dialog;
        AppUtil.centerOn(dialog = WindowServices.getCameraStepDialog(), editor.canvasHolder);
        dialog.open();
        if (dialog.getConfirmed()) {
            editor.cameraTracker = new MotionTimer(editor, (byte) 89, dialog.getZoomStep(), editor.document.getFrameStep());
            return true;
        }
        return false;
    }

    /**
     * Requires a non-empty selection, because get(0) on an empty list throws. On accept, the
     * tracker is rebuilt as in editCameraStep.
     */
    static boolean editXMoveStep(MovieEditor editor) {
        MoveDialog dialog;
        AppUtil.centerOn(dialog = WindowServices.getXMoveStepDialog(), editor.canvasHolder);
        dialog.show((ShapeBase) editor.document.getSelection().get(0), editor.canvas.getWidth());
        if (dialog.isConfirmed()) {
            editor.xMoveTracker = new MotionTimer(editor, (byte) 84, dialog.getSpeed(), editor.document.getFrameStep());
            return true;
        }
        return false;
    }

    /**
     * Requires a non-empty selection; the tracker is rebuilt as in editCameraStep.
     */
    static boolean editXScaleStep(MovieEditor editor) {
        ScaleDialog dialog;
        AppUtil.centerOn(dialog = WindowServices.getXScaleStepDialog(), editor.canvasHolder);
        dialog.showFor((ShapeBase) editor.document.getSelection().get(0));
        if (dialog.isConfirmed()) {
            editor.xScaleTracker = new MotionTimer(editor, (byte) 85, dialog.getScale(), editor.document.getFrameStep());
            return true;
        }
        return false;
    }

    /**
     * Requires a non-empty selection; the tracker is rebuilt as in editCameraStep.
     */
    static boolean editRotateStep(MovieEditor editor) {
        RotateDialog dialog;
        AppUtil.centerOn(dialog = WindowServices.getRotateStepDialog(), editor.canvasHolder);
        dialog.showFor((ShapeBase) editor.document.getSelection().get(0));
        if (dialog.isConfirmed()) {
            editor.rotateTracker = new MotionTimer(editor, (byte) 86, dialog.getAngle(), editor.document.getFrameStep());
            return true;
        }
        return false;
    }

    /**
     * Clears soundBusy and returns false whatever the flag argument is.
     */
    static boolean cancelSoundTest(MovieEditor editor, boolean unused) {
        editor.soundBusy = false;
        return false;
    }

    /**
     * Ends a sound play or loop started by beginRecording. The end listener is detached, the
     * toggle for recordMode is cleared, a running clock is stopped with preview and looping off,
     * and edit input returns to the canvas. An event in mode recordMode is added at startTime with
     * the elapsed length, and the current time moves to the event's end. The finally block resets
     * edit, undo, soundState and soundBusy and recomputes the controls even after an error logged
     * as Main12.
     */
    static void finishSoundPlayback(MovieEditor editor) {
        try {
            // Turns the stored start time into elapsed milliseconds: a start at 20 000 and an end
            // at 24 250 give 4 250.
            editor.startMillis = System.currentTimeMillis() - editor.startMillis;
            editor.currentSound.setActionListener(null);
            if (editor.recordMode == 1) {
                editor.playSoundToggle.setSelected(false);
            } else {
                editor.loopSoundToggle.setSelected(false);
            }
            if (editor.playbackTimer != null) {
                editor.playbackTimer.stop();
                editor.playbackTimer = null;
                editor.document.setPreview(false);
                editor.document.setLooping(false);
                editor.document.setStepListener(null);
            }
            editor.canvas.addMouseListener(editor.canvasMouseListener);
            editor.canvas.addMouseMotionListener(editor.canvasMouseListener);
            // The event mode is recordMode itself, 1 for play or 2 for loop, the same value that
            // beginRecording used for its seek.
            Timeline event = editor.document.addTrack(editor.currentSound.getName(), editor.recordMode, editor.startTime, editor.startMillis);
            editor.document.seek(0.0);
            editor.document.seek(event.getStartTime() + event.getDuration());
            editor.stop();
        } catch (Exception e) {
            ErrorLogger.logError(e, "Main12", false);
        } finally {
            editor.document.resetEdit();
            editor.resetUndoState();
            editor.soundState.reset();
            editor.soundBusy = false;
            editor.updateEnableStates();
        }
    }

}
