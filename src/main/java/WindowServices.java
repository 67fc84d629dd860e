/*
 * Keeps one instance each of fifteen dialog types in static fields and hands them out through
 * static getters. Each call to initialize replaces every field with a new dialog, so references
 * fetched earlier keep pointing at the old instances. The class holds no instance state. Because
 * the class is final and its constructor protected, it can be instantiated only from within its
 * own package.
 */
import java.awt.Frame;

/**
 * Static holder for the application's dialogs, all created against one owner frame. Every getter
 * returns null until initialize has run. Getter names follow the dialogs' roles; for example,
 * getNewDocumentDialog returns the NewSceneDialog.
 */
final class WindowServices {
	
	private static NewShapeDialog newShapeDialog;
	private static NewSceneDialog newSceneDialog;
	private static CameraZoomDialog cameraZoomDialog;
	private static MoveDialog moveDialog;
	private static ScaleDialog scaleDialog;
	private static RotateDialog rotateDialog;
	private static ObjectMagicDialog magicDialog;
	private static SelectionOutlineDialog selectionOutlineDialog;
	private static PasswordDialog passwordDialog;
	private static SpeedDialog trackSpeedDialog;
	private static MovieExportDialog movieExportDialog;
	private static GifExportDialog gifExportDialog;
	private static SequenceExportDialog sequenceExportDialog;
	private static ExportStillDialog stillExportDialog;
	private static TrimDialog trimDialog;
	
	protected WindowServices() {
	}
	
	public static void initialize(Frame owner) {
		
		// Dialogs are built in this order. If a constructor throws, the fields after it keep their
		// previous values, which are null on the first call.
		newSceneDialog = new NewSceneDialog(owner);
		newShapeDialog = new NewShapeDialog(owner);
		cameraZoomDialog = new CameraZoomDialog(owner);
		moveDialog = new MoveDialog(owner);
		scaleDialog = new ScaleDialog(owner);
		rotateDialog = new RotateDialog(owner);
		magicDialog = new ObjectMagicDialog(owner);
		selectionOutlineDialog = new SelectionOutlineDialog(owner);
		passwordDialog = new PasswordDialog(owner);
		trackSpeedDialog = new SpeedDialog(owner);
		movieExportDialog = new MovieExportDialog(owner);
		gifExportDialog = new GifExportDialog(owner);
		sequenceExportDialog = new SequenceExportDialog(owner);
		stillExportDialog = new ExportStillDialog(owner);
		trimDialog = new TrimDialog(owner);
	}
	
	public static NewSceneDialog getNewDocumentDialog() {
		return newSceneDialog;
	}
	
	/**
	 * From here on, role names differ from class names: library maps to NewShapeDialog, camera
	 * step to CameraZoomDialog, the move and scale steps to MoveDialog and ScaleDialog, view
	 * settings to SelectionOutlineDialog, and animation export to GifExportDialog.
	 */
	public static NewShapeDialog getLibraryDialog() {
		return newShapeDialog;
	}
	
	public static CameraZoomDialog getCameraStepDialog() {
		return cameraZoomDialog;
	}
	
	public static MoveDialog getXMoveStepDialog() {
		return moveDialog;
	}
	
	public static ScaleDialog getXScaleStepDialog() {
		return scaleDialog;
	}
	
	public static RotateDialog getRotateStepDialog() {
		return rotateDialog;
	}
	
	public static ObjectMagicDialog getMagicDialog() {
		return magicDialog;
	}
	
	public static SelectionOutlineDialog getViewSettingsDialog() {
		return selectionOutlineDialog;
	}
	
	public static PasswordDialog getPasswordDialog() {
		return passwordDialog;
	}
	
	public static SpeedDialog getTrackSpeedDialog() {
		return trackSpeedDialog;
	}
	
	public static MovieExportDialog getMovieExportDialog() {
		return movieExportDialog;
	}
	
	public static GifExportDialog getAnimationExportDialog() {
		return gifExportDialog;
	}
	
	public static SequenceExportDialog getSequenceExportDialog() {
		return sequenceExportDialog;
	}
	
	public static ExportStillDialog getStillExportDialog() {
		return stillExportDialog;
	}
	
	public static TrimDialog getTrimDialog() {
		return trimDialog;
	}
}
