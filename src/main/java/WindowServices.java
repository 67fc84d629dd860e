import java.awt.Frame;

/**
 * Static holder for the application's dialogs, all created against one owner frame. Every getter
 * returns null until initialize has run. Getter names follow the dialogs' roles, not the field
 * names; for example, getNewDocumentDialog returns the NewSceneDialog held in mainMenu.
 */
final class WindowServices {
	
	private static NewShapeDialog fileManager;
	private static NewSceneDialog mainMenu;
	private static CameraZoomDialog editManager;
	private static MoveDialog viewManager;
	private static ScaleDialog toolManager;
	private static RotateDialog layerManager;
	private static ObjectMagicDialog canvasManager;
	private static SelectionOutlineDialog paletteManager;
	private static PasswordDialog historyManager;
	private static SpeedDialog preferenceManager;
	private static MovieExportDialog exportManager;
	private static GifExportDialog selectionManager;
	private static ObjectDialog printManager;
	private static ExportStillDialog helpManager;
	private static TrimDialog statusManager;
	
	/**
	 * All members are static, so no instance is needed.
	 */
	protected WindowServices() {
	}
	
	/**
	 * Creates every dialog eagerly, in the order shown. If one constructor throws, the fields
	 * after it keep their previous values. Calling this again replaces all instances.
	 */
	public static void initialize(Frame owner) {
		
		mainMenu = new NewSceneDialog(owner);
		fileManager = new NewShapeDialog(owner);
		editManager = new CameraZoomDialog(owner);
		viewManager = new MoveDialog(owner);
		toolManager = new ScaleDialog(owner);
		layerManager = new RotateDialog(owner);
		canvasManager = new ObjectMagicDialog(owner);
		paletteManager = new SelectionOutlineDialog(owner);
		historyManager = new PasswordDialog(owner);
		preferenceManager = new SpeedDialog(owner);
		exportManager = new MovieExportDialog(owner);
		selectionManager = new GifExportDialog(owner);
		printManager = new ObjectDialog(owner);
		helpManager = new ExportStillDialog(owner);
		statusManager = new TrimDialog(owner);
	}
	
	public static NewSceneDialog getNewDocumentDialog() {
		return mainMenu;
	}
	
	public static NewShapeDialog getLibraryDialog() {
		return fileManager;
	}
	
	public static CameraZoomDialog getCameraStepDialog() {
		return editManager;
	}
	
	public static MoveDialog getXMoveStepDialog() {
		return viewManager;
	}
	
	public static ScaleDialog getXScaleStepDialog() {
		return toolManager;
	}
	
	public static RotateDialog getRotateStepDialog() {
		return layerManager;
	}
	
	public static ObjectMagicDialog getMagicDialog() {
		return canvasManager;
	}
	
	public static SelectionOutlineDialog getViewSettingsDialog() {
		return paletteManager;
	}
	
	public static PasswordDialog getHistoryManager() {
		return historyManager;
	}
	
	public static SpeedDialog getTrackSpeedDialog() {
		return preferenceManager;
	}
	
	public static MovieExportDialog getMovieExportDialog() {
		return exportManager;
	}
	
	public static GifExportDialog getAnimationExportDialog() {
		return selectionManager;
	}
	
	public static ObjectDialog getSequenceExportDialog() {
		return printManager;
	}
	
	public static ExportStillDialog getStillExportDialog() {
		return helpManager;
	}
	
	public static TrimDialog getTrimDialog() {
		return statusManager;
	}
}
