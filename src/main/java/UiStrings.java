/*
 * Holds the program's user-facing text (menu labels, HTML tooltip bodies, dialog titles, labels
 * and messages) as key/text rows in a static table, and serves it by key through a shared static
 * map. buildLookup must run before any lookup, because it is the only code that fills the map from
 * the table; until then every lookup fails inside getString, which logs the exception and returns
 * an empty string. getString is the base accessor that the other public methods call. getFormatted
 * fills each $1 placeholder through the private replace routine, while getMenuString and
 * getTooltipHtml put the mne or tip prefix in front of a short key, and getTooltipHtml also wraps
 * the text in a tooltip HTML frame.
 */
import java.util.HashMap;

/**
 * Keys are matched exactly and case-sensitively, because lookup relies on String equality in a
 * HashMap, so a caller's key that differs in case or prefix finds nothing. The table keeps a
 * naming scheme the accessors depend on. Keys starting with mne are menu labels, read by
 * getMenuString without the prefix. Keys starting with tip are tooltip bodies, read by
 * getTooltipHtml without the prefix. The remaining keys are dialog titles, labels and messages,
 * read in full through getString or, when they hold $1, through getFormatted.
 */
final class UiStrings {
  /**
   * Each row is {key, text}, and buildLookup reads exactly index 0 and index 1, so every row needs
   * both. Message texts use \n for line breaks and $1 as the single placeholder that getFormatted
   * replaces. The info rows are HTML fragments whose tags balance only when joined in order: info0
   * opens the body, info1 opens a span that info2 closes, and info4 closes the body. info1a stands
   * in for info0 plus info1 with a 20px rather than 28px font, and info4 holds its own $1. Edits
   * to this array after buildLookup are not seen until buildLookup runs again.
   */
  private static String[][] strings = {
    {"info0","<html><head></head><body bgcolor='#323232' style='margin:16 48 16 48;font-family:Arial, Helvetics;font-weight:bold;font-size:8px;color:#ffffff;'>"},
		{"info1","<br><span style='font-size:28px;font-family:Courier New, Courier;'>"},
    {"info1a","<html><head></head><body bgcolor='#323232' style='margin:16 48 16 48;font-family:Arial, Helvetics;font-weight:bold;font-size:8px;color:#ffffff;'> <br><span style='font-size:20px;font-family:Courier New, Courier;'>"},
    {"info2","</span><br>version "},
    {"info3","<br><br><span style='font-size:10px;'><a href='#'>"},
    {"info4","</a></span><br><br><span style='font-weight:normal;'>Copyright (c) 2007-$1 Example Studio Inc</span></body></html>"},
    {"yes","Yes"},
    {"no","No"},
    {"ok","OK"},
    {"on","On"},
    {"off","Off"},
    {"cancel","Cancel"},
    {"save","Save"},
    {"delete","Delete"},
    {"help","Help"},
    {"grow","Grow"},
    {"shrink","Shrink"},
    {"thin","Thin"},
    {"thick","Thick"},
    {"slow","Slow"},
    {"fast","Fast"},
    {"right","Right"},
    {"left","Left"},
    {"center","Center"},
    {"bold","Bold"},
    {"italic","Italic"},
    {"browse","Browse..."},
    {"default","Default"},
    {"preview","Preview"},
    {"loading","Loading..."},
    {"selectoption","Select an Option"},
    {"f2","Press F2 to switch tooltips on/off"},
		
		// Menu strings
    {"mneFile","File"},
    {"mneFileNew","New..."},
    {"mneFileOpen","Open..."},
    {"mneFileSave","Save..."},
    {"mneFileSaveAs","Save As..."},
    {"mneFileSaveStill","Save Still..."},
    {"mneFileSaveObject","Save Shape..."},
    {"mneFileExportStill","Export Still Image..."},
    {"mneFileExport","Export Movie"},
    {"mneFileExportMOV","Export as Quicktime Movie..."},
    {"mneFileExportGIF","Export as Animated GIF..."},
    {"mneFileExportPIC","Export as Image Series..."},
    {"mneFileImportLib","Import Clipart Library..."},
    {"mneFilePrint","Print..."},
    {"mneFileExit","Exit"},
    {"mneEdit","Edit"},
    {"mneEditUndo","Undo"},
    {"mneEditRedo","Redo"},
    {"mneEditCut","Cut"},
    {"mneEditCopy","Copy"},
    {"mneEditPaste","Paste"},
    {"mneEditSelAll","Select All"},
    {"mneEditSelInvert","Invert Selection"},
    {"mneView","View"},
    {"mneViewZoomIn","Zoom In"},
    {"mneViewZoomOut","Zoom Out"},
    {"mneViewZoomFit","Fit to window"},
    {"mneViewZoomOrg","Original size"},
    {"mneViewSelection","Selection outline..."},
    {"mneObject","Shape"},
    {"mneObjectGroup","Group"},
    {"mneObjectUngroup","Ungroup"},
    {"mneObjectIsolate","Isolate"},
    {"mneObjectText","Edit Text..."},
    {"mneObjectMagic","Magic..."},
    {"mneObjectFreeze","Freeze"},
    {"mneObjectDelete","Delete"},
    {"mneObjectMirror","Mirror"},
    {"mneObjectFlip","Flip"},
    {"mneObjectTurnRight","Turn Right"},
    {"mneObjectTurnLeft","Turn Left"},
    {"mneObjectZFore","Arrange to Front"},
    {"mneObjectZBack","Arrange to Back"},
    {"mneMovie","Movie"},
    {"mneMovieNewScene","New Scene..."},
    {"mneMovieTrackspeed","Track control"},
    {"mneMoviePlay","Play"},
    {"mneMovieRecord","Record"},
    {"mneMovieStop","Stop"},
    {"mneMovieTime","Insert Time"},
    {"mneMovieTrim","Trim"},
    {"mneSound","Sound"},
    {"mneSoundNarrate","Narrate..."},
    {"mneSoundRecord","Record..."},
    {"mneSoundAdd","Add..."},
    {"mneSoundTest","Test"},
    {"mneSoundDelete","Delete"},
    {"mneSoundPlay","Play over..."},
    {"mneSoundLoop","Loop over..."},
    {"mneSoundClearAll","Clear Soundtrack"},
    {"mneHelp","Help"},
    {"mneHelpContent","Content"},
    {"mneHelpTooltips","Show Tooltips"},
    {"mneHelpOnline","Website..."},
    {"mneHelpAbout","About..."},
    
		// Tooltip strings
    {"tipFileNew","<b>New movie</b><br>Create a new movie."},
    {"tipFileOpen","<b>Open movie</b><br>Open a movie from your computer."},
    {"tipFileSave","<b>Save movie</b><br>Save this movie to your computer."},
    {"tipEditUndo","<b>Undo last operation</b><br>There is unlimited Undo in each recording and editing session.<br><u>Note:</u> Record and Stop reset the Undo buffer."},
    {"tipEditRedo","<b>Redo last operation</b><br>Each step undone with Undo can be redone with Redo."},
    {"tipMovieRecord","<b>Record</b><br>Record a new movie track. Records all your actions on the canvas. Recorder pauses while there is no action on the canvas. Press Stop to stop recording."},
    {"tipMoviePlay","<b>Play</b><br>Play back the movie in a loop."},
    {"tipMovieStop","<b>Stop</b><br>Stop playing or recording."},
    {"tipMovieTime","<b>Insert blank time</b><br>By default the recorder pauses when nothing happens on the canvas. To insert a pause while recording a track, press and hold this button.<br>&nbsp;<br><u>Note:</u> When using text and callouts, make sure to insert enough time for people to read it!"},
    {"tipMovieTrim","<b>Trim movie</b><br>Cut off unwanted bits at the start/end of this movie. Move the TimeSlider to any position in the timeline and then press Trim Clip. Then choose:<ul><li>Delete everything before this point</li><li>Delete everything after this point</li></ul>"},
    {"tipMovieStepNext","<b>Next Frame</b><br>Advance a single frame in the current movie. Hold pressed to step through this movie in slow motion."},
    {"tipMovieStepPrev","<b>Previous Frame</b><br>Go back a single frame in the current movie. Hold pressed to step backwards through this movie in slow motion."},
    {"tipMovieThumb","<b>Timeline Slider</b><br>Move timeline slider to jump to any position in this movie. (Slider is disabled for images.)"},
    {"tipNewShape","<b>Insert a new shape</b><br>Select clipart, shape, text, image or freehand drawing from a dialog and insert it into this scene."},
    {"tipFileSaveObject","<b>Save shape</b><br>Save the selected shape to your computer.<br>&nbsp;<br><u>Note:</u> You can re-use saved shape in other movies."},
    {"tipMovieNewScene","<b>New scene</b><br>Create a new scene in this movie."},
    {"tipEditCut","<b>Cut shape</b><br>Cut the selected shape and store it in the clipboard.<br>Copies can be retrieved via Paste."},
    {"tipEditCopy","<b>Copy shape</b><br>Copy the selected shape to the clipboard.<br>Copies can be retrieved via Paste."},
    {"tipEditPaste","<b>Paste shape</b><br>Paste a shape from the clipboard to the canvas.<br>&nbsp;<br><u>Note:</u> Repeated Paste operations place shapes on top of each other so they only become visible when moved!"},
    {"tipObjectGroup","<b>Group shapes</b><br>Group the selected shapes and threat them as one. Shapes can be grouped hierarchically to form more complex shapes."},
    {"tipObjectUngroup","<b>Ungroup shape</b><br>Ungroup a shape to work on its individual components.<br>&nbsp;<br><u>Note:</u> Any animation on a shape is lost after it is ungrouped!"},
    {"tipObjectIsolate","<b>Isolate shape in a group</b><br>Use isolate to work on individual shapes in a group without ungrouping it."},
    {"tipObjectMagic","<b>Apply magic to a shape</b><br>Make a shape automatically grow, shrink or spin when you move or resize it."},
    {"tipObjectFreeze","<b>Freeze shape</b><br>Remove all animation on a shape from this point onwards."},
    {"tipObjectDelete","<b>Delete shape</b><br>Delete a shape completely at this point."},
    {"tipPointer","<b>Pointer Tool</b><ul><li><u>Left click</u> to select a shape</li><li><u>Shift click</u> to add/remove to current selection</li><li><u>Click and drag</u> to open a selection rectangle</li></ul><p>Click triangle top right for more options.<br>&nbsp;<br><u>Note:</u> For your convenience most tools automatically select the shape you click on."},
    {"tipZoom","<b>Zoom Tool</b><ul><li><u>Left click</u> to zoom in</li><li><u>Right click</u> to zoom out</li></ul><p>Click triangle top right for more options.<br>&nbsp;<br><u>Note:</u> Zoom actions are <b>not recorded!</b>"},
    {"tipPan","<b>Pan Tool</b><br>Move the canvas by dragging it with the mouse. This is useful in combination with the Zoom tool when the canvas is larger that the program window.<br>&nbsp;<br><u>Note:</u> Pan actions are <b>not recorded!</b>"},
    {"tipCamera","<b>Camera Tool</b><br>Use the camera to zoom in or out of a scene. Unlike the Zoom tool, which is used for editing small shapes, Camera actions are recorded! <ul><li><u>Left click</u> to zoom in</li><li><u>Right click</u> to zoom out</li></ul><p>Click triangle top right to adjust speed."},
    {"tipXMove","<b>Slide Tool</b><br>Slide selected shape: <ul><li><u>Left click</u> slide towards mouse pointer</li><li><u>Right click</u> slide away from mouse pointer</li></ul><p>Click triangle top right to adjust speed."},
    {"tipXScale","<b>Grow Tool</b><br>Grow / Shrink selected shape: <ul><li><u>Left click</u> grow shapes</li><li><u>Right click</u> shrink shapes</li></ul><p>Click triangle top right to adjust speed."},
    {"tipXRotate","<b>Spin Tool</b><br>Spin selected shape: <ul><li><u>Left click</u> spin clockwise</li><li><u>Right click</u> spin anti-clockwise</li></ul><p>Click triangle top right to adjust speed."},
    {"tipMove","<b>Move Tool</b><br>Move shapes (drag with the mouse)."},
    {"tipScale","<b>Size Tool</b><br>Resize shapes (pull and push shape to size).<br>&nbsp;<br><u>Note:</u> By default a center is set automatically when resizing shapes. Double-click anywhere on shape to set center by hand."},
    {"tipRotate","<b>Rotate Tool</b><br>Rotate shapes (drag in a circular motion).<br>&nbsp;<br><u>Note:</u> By default a center is set automatically when rotating shapes. Double-click anywhere on shape to set center by hand."},
    {"tipMirror","<b>Mirror/Flip Tool</b><ul><li><u>Left click</u> to mirror shapes</li><li><u>Right click</u> to flip shapes</li></ul>"},
    {"tipTurn","<b>Turn Tool</b><ul><li><u>Left click</u> to turn shapes 90 degrees clockwise</li><li><u>Right click</u> to turn shapes 90 degrees anti-clockwise</li></ul>"},
    {"tipZOrder","<b>Arrange Tool</b><ul><li><u>Left click</u> to bring shapes one step closer to the foreground</li><li><u>Right click</u> to send shapes one step closer to the background</li></ul><p><u>Note:</u>You may have to click a shape repeatedly to bring it all the way to the foreground/background."},
    {"tipShapeEdit","<b>Shape Edit Tool</b><br>Manipulate shapes by editing their control points.<ul><li><u>Left click and drag</u> control points, segments and curves.</li><li><u>Left click on line segment</u> to insert new control point.</li><li><u>Right click on points</u> to delete them.</li><li><u>Double click on curves or points</u> to toggle between curve and corner.</li></ul>"},
    {"tipShapeAdd","<b>Shape Add Tool</b><br>Choose a shape, then draw it up on the canvas to add it to the currently selected shape."},
    {"tipShapeSub","<b>Shape Subtract Tool</b><br>Choose a shape, then draw it up on the canvas to subtract it from the currently selected shape."},
    {"tipcctA","<b>Color connectors</b><br>Press color connectors to link color sliders.<br>Press again to unlink."},
    {"tipcctR","<b>Color connectors</b><br>Press color connectors to link color sliders.<br>Press again to unlink."},
    {"tipcctG","<b>Color connectors</b><br>Press color connectors to link color sliders.<br>Press again to unlink."},
    {"tipcctB","<b>Color connectors</b><br>Press color connectors to link color sliders.<br>Press again to unlink."},
    {"tipColorThumbA","<b>Transparency slider</b><br>Use slider to adjust transparency of selected object, or to tint photos."},
    {"tipColorThumbR","<b>Red slider</b><br>Use slider to adjust red channel of selected object, or to tint photos."},
    {"tipColorThumbG","<b>Green slider</b><br>Use slider to adjust green channel of selected object, or to tint photos."},
    {"tipColorThumbB","<b>Blue slider</b><br>Use slider to adjust blue channel of selected object, or to tint photos."},
    {"tipColorPipette","<b>Pipette Tool</b><br>Click on a shape to get its color.<br>The color becomes the current fill color."},
    {"tipColorFill","<b>Fill Tool</b><br>Click on a shape to fill it with the current fill color."},
    {"tipcolortable","<b>Fill Color</b><br>The fill color used for new shapes, text and lines.<br>Click to show a color pane, then click color pane to select a fill color."},
    {"tipSoundNarrate","<b>Narrate over movie</b><br>Narrate over this movie, starting at the current position.</p><ul><li>Talk into the microphone to record</li><li>The movie plays while you talk</li><li>Click Narrate again to stop recording.</li></ul>"},
    {"tipSoundRecord","<b>Record sound for sound list</b><br>Record a new sound and add it to sound list.<ul><li>Talk into the microphone to record</li><li>Click Record again to stop recording</li></ul>"},
    {"tipSoundAdd","<b>Add sound to list</b><br>Select a sound from your computer and add it to the sound list.<br>&nbsp;<br>Supported sound formats are .wav .au .snd .aif .ief .mid .rmf"},
    {"tipSoundTest","<b>Test sound in list</b><br>Listen to the selected sound. Nothing is recorded or changed when testing sounds."},
    {"tipSoundDelete","<b>Delete sound from list</b><br>Delete the selected sound from the sound list and remove all references in the soundtrack."},
    {"tipSoundPlay","<b>Play sound</b><br>Play selected sound, starting from the current position in this movie. Stops automatically when sound ends. Click Play button again to stop before sound ends."},
    {"tipSoundLoop","<b>Loop sound</b><br>Loop selected sound, starting from the current position in this movie. Click  Loop button again to stop."},
    {"tipSoundClearAll","<b>Clear soundtrack</b><br>Remove narration and sounds from the soundtrack.<br>&nbsp;<br><u>Note:</u> This does NOT delete sounds from the sound list."},
    {"tipMovieNewScenelib","<b>Choose library</b><br>Choose background library from a list."},
    {"tipMovieNewScenenodepanel","<b>Select background</b><br>Select background for your movie then press OK<br>- or double-click to use directly."},
    {"tipMovieNewSceneopt","<b>Select format</b><br>Select format for new movie, then press OK."},
    {"tipMovieNewSceneoptFree","<b>Free format</b><br>Specify a custom format for the new movie."},
    {"tipMovieNewSceneoptFreeWidth","<b>Width</b><br>Enter width of the new movie."},
    {"tipMovieNewSceneoptFreeHeight","<b>Height</b><br>Enter height of the new movie."},
    {"tipMovieNewSceneimage","<b>Select background image</b><br>Select a background image from your computer."},
    {"tipMovieNewSceneclip","<b>Use clip as background</b><br>Use a clip on your computer as background for the new movie."},
    {"tipNewShapelib","<b>Choose library</b><br>Choose clipart library from a list."},
    {"tipNewShapenodepanel","<b>Select shape</b><br>Click to select a shape then press OK<br>- or double-click to use it directly.<br>&nbsp;<br><u>Note:</u> To draw up the shape, press and hold the left mouse button, and drag the mouse until the shape has the desired size."},
    {"tipNewShapedraw","<b>Pen preview</b><br>Preview for the pen width."},
    {"tipNewShapedrawslider","<b>Pen width</b><br>Adjust the pen width, then press OK.<br>&nbsp;<br><u>Note:</u> To use the pen, press and hold the left mouse button and drag the mouse."},
    {"tipNewShapepreview","<b>Text preview</b><br>Preview for the new text."},
    {"tipNewShapetext","<b>Insert text</b><br>Enter text in this box and format it with the controls below.<br>&nbsp;<br><u>Note:</u> To draw up the text, press and hold the left mouse button, and drag the mouse until the text has the desired size."},
    {"tipNewShapefont","<b>Select font</b><br>Select a font for the new text."},
    {"tipNewShapebold","<b>Bold text</b><br>Make text bold."},
    {"tipNewShapeitalic","<b>Italic</b><br>Make text italic."},
    {"tipNewShapeleft","<b>Align left</b><br>Align text left.<br>&nbsp;<br><u>Note:</u> Text alignment only makes sense if you have multiple lines of text."},
    {"tipNewShapecenter","<b>Align center</b><br>Align text left.<br>&nbsp;<br><u>Note:</u> Text alignment only makes sense if you have multiple lines of text."},
    {"tipNewShaperight","<b>Align right</b><br>Align text left.<br>&nbsp;<br><u>Note:</u> Text alignment only makes sense if you have multiple lines of text."},
    {"tipNewShapeimage","<b>Insert image</b><br>Select an image from your computer then press OK.<br>&nbsp;<br><u>Note:</u> To draw up the image, press and hold the left mouse button, and drag the mouse until the image has the desired size."},
    {"tipNewShapeclip","<b>Insert clip</b><br>Select a clip from your computer.<br>&nbsp;<br><u>Note:</u> To draw up the clip, press and hold the left mouse button, and drag the mouse until the clip has the desired size."},
    {"tipObjectMagicpreview","<b>Magic preview</b><br>Preview how this shape will behave when moved or sized."},
    {"tipObjectMagicoptMove","<b>Adjust move magic</b><br>Set a magic behaviour when this shape is moved. Use the grow/shrink and left/right options together with the sliders to adjust magic."},
    {"tipObjectMagicoptScale","<b>Adjust size magic</b><br>Set a magic behaviour when this shape is sized. Use the left/right options together with the slider to adjust magic."},
    {"tipObjectMagicsldGrow","<b>Adjust grow speed</b><br>Adjust the speed at which the shape grows or shrinks when moved."},
    {"tipObjectMagicoptGrow","<b>Grow</b><br>Make shapes grow when moved. "},
    {"tipObjectMagicoptShrink","<b>Shrink</b><br>Make shapes shrink when moved."},
    {"tipObjectMagicsldRight","<b>Adjust rotation speed</b><br>Adjust the speed at which the shape rotate right (clockwise) or left (anti-clockwise) when moved."},
    {"tipObjectMagicoptRight","<b>Rotate clockwise</b><br>Make shapes rotate clockwise when moved. "},
    {"tipObjectMagicoptLeft","<b>Rotate anti-clockwise</b><br>Make shapes rotate anti-clockwise when moved."},
    {"tipCamerapreview","<b>Camara preview</b><br>Preview how fast the camera tool zooms in and out. "},
    {"tipCameraslider","<b>Zoom speed</b><br>Adjust zoom speed for the camera tool. "},
    {"tipXMovepreview","<b>Slide preview</b><br>Preview how fast the slide tool makes shapes move."},
    {"tipXMoveslider","<b>Slide speed</b><br>Adjust speed for the slide tool. "},
    {"tipXScalepreview","<b>Grow preview</b><br>Preview how fast the grow tool makes shapes grow or shrink."},
    {"tipXScaleslider","<b>Grow speed</b><br>Adjust speed for the grow tool. "},
    {"tipXRotatepreview","<b>Spin preview</b><br>Preview how fast the spin tool makes shapes rotate. "},
    {"tipXRotateslider","<b>Spin speed</b><br>Adjust speed for the spin tool. "},
    {"tipFileExportMOVfilename","<b>Filename</b><br>Enter a file name or use Browse button to choose a location. "},
    {"tipFileExportMOVbrowse","<b>Browse</b><br>Choose a filename and location on your computer. "},
    {"tipFileExportMOVwidth","<b>Movie width</b><br>Width of exported movie.<br>&nbsp;<br><u>Note:</u> When you specify a width, the height is adjusted automatically according to the aspect ratio of the current movie."},
    {"tipFileExportMOVheight","<b>Movie height</b><br>Height of exported movie.<br>&nbsp;<br><u>Note:</u> When you specify a height, the width is adjusted automatically according to the aspect ratio of the current movie."},
    {"tipFileExportMOVfps","<b>Frames per second</b><br>Number of frames per second. A higher framerate looks smoother, but results in a greater the filezize of the exported movie."},
    {"tipFileExportMOVloop","<b>Loop movie</b><br>Number of times the animation is looped in the exported movie.<br>&nbsp;<br><u>Note:</u> This is useful when you created a loop and want to play it several times in the exported movie."},
    {"tipFileExportMOVprogress","<b>Progress bar</b><br>Shows you the progress while the movie is exported."},
    {"tipFileExportGIFfilename","<b>Filename</b><br>Enter a file name or use Browse button to choose a location. "},
    {"tipFileExportGIFbrowse","<b>Browse</b><br>Choose a filename and location on your computer. "},
    {"tipFileExportGIFwidth","<b>Movie width</b><br>Width of exported movie.<br>&nbsp;<br><u>Note:</u> When you specify a width, the height is adjusted automatically according to the aspect ratio of the current movie."},
    {"tipFileExportGIFheight","<b>Movie height</b><br>Height of exported movie.<br>&nbsp;<br><u>Note:</u> When you specify a height, the width is adjusted automatically according to the aspect ratio of the current movie."},
    {"tipFileExportGIFfps","<b>Frames per second</b><br>Number of frames per second. A higher framerate looks smoother, but results in a greater the filezize of the animated gif."},
    {"tipFileExportGIFloop","<b>Loop movie</b><br>Tick to make the exported animated gif loop."},
    {"tipFileExportGIFprogress","<b>Progress bar</b><br>Shows you the progress while the movie is exported."},
    {"tipFileExportPICfilename","<b>Filename</b><br>Enter a file name or use Browse button to choose a location. "},
    {"tipFileExportPICbrowse","<b>Browse</b><br>Choose a filename and location on your computer. "},
    {"tipFileExportPICwidth","<b>Image width</b><br>Width of exported images.<br>&nbsp;<br><u>Note:</u> When you specify a width, the height is adjusted automatically according to the aspect ratio of the current movie."},
    {"tipFileExportPICheight","<b>Image height</b><br>Height of exported images.<br>&nbsp;<br><u>Note:</u> When you specify a height, the width is adjusted automatically according to the aspect ratio of the current movie."},
    {"tipFileExportPICfps","<b>Frames per second</b><br>Number of frames per second. A higher framerate looks smoother, but results in a greater the filezize of the animated gif."},
    {"tipFileExportPICprogress","<b>Progress bar</b><br>Shows you the progress while the movie is exported."},
    {"tipFileExportStillfilename","<b>Filename</b><br>Enter a file name or use Browse button to choose a location."},
    {"tipFileExportStillbrowse","<b>Browse</b><br>Choose a filename and location on your computer. "},
    {"tipFileExportStillwidth","<b>Image width</b><br>Width of exported image.<br>&nbsp;<br><u>Note:</u> When you specify a width, the height is adjusted automatically according to the aspect ratio of current movie."},
    {"tipFileExportStillheight","<b>Image height</b><br>Height of exported image.<br>&nbsp;<br><u>Note:</u> When you specify a height, the width is adjusted automatically according to the aspect ratio of the current movie."},
    {"tipFileExportStillaa","<b>Antialias</b><br>Tick to make the exported image look smoother,<br>untick for strict color separation and jagged edges."},
    {"tipViewSelectionchk","<b>Outline selected shapes</b><br>Tick to mark selected shapes with a colored outline."},
    {"tipViewSelectionopt","<b>Outline color</b><br>Tick to select color. Changing the outline color might be useful when the selected shape is difficult to recognise against the background."},
    {"tipMovieTrackspeedsld","<b>Track speed</b><br>Choose a framerate for this track. To enable different things to move at different speeds, every track can have its own framerate.<br>&nbsp;<br><u>Note:</u> This feature can be turned on/off in the <i>Movie</i> menu."},
		
		// Dialog strings
    {"MovieNewScenet0","Create a new movie"},
    {"MovieNewScenet1","Add a new scene"},
    {"MovieNewScenem1","Please enter positive values for the clip size.\n "},
    {"MovieNewScenem2","Cannot accept non-numeric values for the clip size.\n "},
    {"MovieNewScenem3","Cannot open image."},
    {"MovieNewScenem4","Cannot open clip."},
    {"MovieNewScenel0","Choose library:"},
    {"MovieNewScenel1","Standard definition formats (4:3)"},
    {"MovieNewScenel2","640 x 480 - Standard VGA"},
    {"MovieNewScenel3","1024 x 768 - Standard XGA"},
    {"MovieNewScenel6","High-definition formats (16:9)"},
    {"MovieNewScenel7","640 x 360 - widescreen small"},
    {"MovieNewScenel8","1280 x 720 - widescreen large"},
    {"MovieNewScenel9","Free format"},
    {"MovieNewScene20","Enter format (width x height):"},
    {"NewShapet0","Insert a new shape"},
    {"NewShapet1","Add a shape"},
    {"NewShapet2","Subtract a shape"},
    {"NewShapel0","Choose library:"},
    {"NewShapel1","Style:"},
    {"NewShapel2","Align:"},
    {"NewShapel3","Font:"},
    {"NewShapem0","Font unable to display this text."},
    {"NewShapem1","Cannot paint empty text.\nEnter text or press Cancel."},
    {"NewShapem2","Font cannot display this text.\nTry another font or press Cancel."},
    {"NewShapem3","Cannot open image."},
    {"NewShapem4","Cannot open clip."},
    {"ObjectMagict","Magic behavior"},
    {"ObjectMagicl1","Magic when shape is moved"},
    {"ObjectMagicl2","Magic when shape is sized"},
    {"Camerat","Camera settings"},
    {"XMovet","Slide settings"},
    {"XScalet","Grow settings"},
    {"XRotatet","Spin settings"},
    {"FileExportMOVt","Export as Quicktime (c) Movie"},
    {"FileExportMOVl1","Export as Quicktime (c) movie:"},
    {"FileExportMOVl2","Export size in pixels (width x height):"},
    {"FileExportMOVl3","Frames per second (1..25):"},
    {"FileExportMOVl4","Loop this movie (n) times:"},
    {"FileExportMOVm0","Please enter positive numeric values for the export size.\n\n"},
    {"FileExportMOVm1","Sorry, cannot accept these values.\n\n"},
    {"FileExportMOVm2","OK, movie successfully exported to \n\n $1 \n\n"},
    {"FileExportMOVm3","Sorry, could not export this movie.\n\n"},
    {"FileExportGIFt","Export as animated GIF"},
    {"FileExportGIFl1","Export as animated GIF:"},
    {"FileExportGIFl2","Export size in pixels (width x height):"},
    {"FileExportGIFl3","Frames per second (1..25):"},
    {"FileExportGIFl4","Loop this animated GIF"},
    {"FileExportGIFm0","Please enter positive numeric values for the export size.\n\n"},
    {"FileExportGIFm1","Sorry, cannot accept these values.\n\n"},
    {"FileExportGIFm2","OK, movie successfully exported to \n\n $1 \n\n"},
    {"FileExportGIFm3","Sorry, could not export this movie.\n\n"},
    {"FileExportPICt","Export as Image Series"},
    {"FileExportPICl1","Export as Image Series:"},
    {"FileExportPICl2","Export size in pixels (width x height):"},
    {"FileExportPICl3","Frames per second (1..25):"},
    {"FileExportPICm0","Please enter positive numeric values for the export size.\n\n"},
    {"FileExportPICm1","Sorry, cannot accept these values.\n\n"},
    {"FileExportPICm2","OK, movie successfully exported to \n\n $1 \n\n"},
    {"FileExportPICm3","Sorry, could not export this movie.\n\n"},
    {"FileExportStillt","Export still image"},
    {"FileExportStilll1","Export still image to:"},
    {"FileExportStilll2","Export size in pixels (width x height):"},
    {"FileExportStilll3","Antialias exported image"},
    {"FileExportStillm0","Please enter positive numeric values for the export size.\n\n"},
    {"FileExportStillm1","Sorry, cannot accept these values.\n\n"},
    {"FileExportStillm2","Sorry, could not export this still image.\n\n"},
    {"ViewSelectiont","Selection outline"},
    {"ViewSelectionl0","Outline selected shapes"},
    {"ViewSelectionl1","red line"},
    {"ViewSelectionl2","green line"},
    {"ViewSelectionl3","blue line"},
    {"ViewSelectionl4","black line"},
    {"ViewSelectionl5","white line"},
    {"MovieTrackspeedt","Track control"},
    {"MovieTrackspeedl0","Track speed: $1 frames per second"},
    {"Passwordt","Enter Password"},
    {"Passwordl0","This file is protected. Enter password:"},
    {"Passwordm0","Wrong password!\nTry again or press cancel.\n\n "},
    {"MovieTrimt","Trim clip"},
    {"MovieTriml0","<html>Trim the ends of this movie to cut off unwanted bits.<br><font color='red'>Note: there is no Undo for this operation!</font></html>"},
    {"MovieTriml1","Delete everything after $1"},
    {"MovieTriml2","Delete everything before $1"},
    {"FileOpent","Open File"},
    {"FileSaveAst","Save File As"},
    {"FileSaveStillt","Save Scene"},
    {"FileSaveObjectt","Save Shape"},
    {"FileImportLibt","Import Clipart Library"},
    {"SoundAddt","Add Sound"},
		
		// MAIN message strings
    {"Mainm0"," \nCannot open\n $1 \n\n"},
    {"Mainm1"," \nThis movie was created with an earlier version of $1.\nWhen you save it now, it will be saved in the current format.\n"},
    {"Mainm2"," \nCannot save\n $1 \n\n"},
    {"Mainm3"," \nNo shape selected!\n\n"},
    {"Mainm4"," \nCannot print\n $1 \n\n"},
    {"Mainm5"," \nDo you want to save your work?\n\n"},
    {"Mainm6"," \n\nCut this shape?\n\n"},
    {"Mainm7"," \n\nCut this shape\nat $1 ?\n\n"},
    {"Mainm8"," \nCut selected shapes?\n\n"},
    {"Mainm9"," \nCut selected shapes\nat $1 ?\n\n"},
    {"Mainm11"," \n\nFreeze this shape\nat $1 ?\n\n"},
    {"Mainm12"," \n\nDelete this shape?\n\n"},
    {"Mainm13"," \n\nDelete this shape\nat $1 ?\n\n"},
    {"Mainm14"," \nDelete selected shapes?\n\n"},
    {"Mainm15"," \nDelete selected shapes\nat $1 ?\n\n"},
    {"Mainm16","<html><p>Narrate over this movie, starting at $1</p><p><br></p><p>Talk into the microphone to record.<br>Movie will play while you talk.<p><font color='red'>When finished, click the <i>Narrate</i><br>button again to stop recording.</font></p><p><br></p><p>Click OK to start.</p></html>"},
    {"Mainm18","<html><p>Record sound for the sound list:</p><p><br></p><p>Talk into the microphone to record.<br><font color='red'>When finished, click <i>Record</i> again<br>to stop recording.</font></p><p><br></p><p>Click OK to start.</p></html>"},
    {"Mainm19","Name this sound:"},
    {"Mainm20","narration"},
    {"Mainm22","recording"},
    {"Mainm23"," \nSound '$1' is already in your soundlist.\n\nDo you want to replace it?\n\n "},
    {"Mainm24"," \nCannot load sound '$1'.\n\n"},
    {"Mainm25","<html><p>Play selected sound over this movie,<br>starting at $1 :</p><p><br></p><p>Stops automatically when sound ends.<br><font color='red'>Click the <i>Play</i> button again to stop<br>before sound ends.</font></p><p><br></p><p>Click OK to start.</p></html>"},
    {"Mainm26","<html><p>Loop selected sound over this movie,<br>starting at $1 :</p><p><br></p><p><font color='red'>Click the <i>Loop</i> button again to stop<br>looping the sound.</font></p><p><br></p><p>Click OK to start.</p></html>"},
    {"Mainm27","<html><p>Clear all narration and sounds<br>from the soundtrack.</p><p><br></p><p>Sounds will stay in sound list<br>and you can remix the soundtrack.</p><p><br></p><p>Click OK to clear soundtrack.</p></html>"},
    {"Mainm28"," \nPlease stop recording before trimming this clip.\n\n "},
    {"Mainm29"," \nPlease stop playing before trimming a clip.\n\n "},
    {"Mainm30"," \nThis is a still image.\nOnly animated clips can be trimmed.\n\n "},
    {"Mainm31"," \nSave changes?\n\n "},
    {"Mainm32"," \nDo you want to save your work?\n\n "},
    {"Mainm33"," \nThe following sounds are never used in this movie:\n"},
    {"Mainm34","\n\nUnused sounds increase the file size considerably\nand increase the loading time over the internet.\n\nRemove unused sounds?\n\n "},
    {"Mainm35","\nNew shape has similar color as background.\nUse color sliders to make it visible!\n\n "},
    {"Mainm36","\n\nWhen you ungroup this shape,\nany magic on it will be lost.\n\nUngroup this shape?\n\n "},
    {"Mainm37","\n\nWhen you ungroup this shape now,\nany animation and magic on it\nafter $1 will be lost.\n\nUngroup this shape?\n\n "},
    {"Mainm38","\nDelete '$1' from the sound list and\nremove all references in the soundtrack?\n\n "},
    {"Mainm39","\nCannot import this library!\n\n "},
		
		// Player internal strings
    {"FluxPlayt1","Open"},
    {"FluxPlayt2","Save As"},
    {"FluxPlaym1","\nCannot open\n$1\n\n "},
    {"FluxPlaym2","\nCannot save\n$1\n\n "},
    {"FluxPlaym3","\nCannot print\n$1\n\n "},

    {"FluxSavet1","Settings"},
    {"FluxSavet2","Open"},
    {"FluxSavel0","Select Animation..."},
		
		// Application internal strings
    {"FT0","\nSorry, cannot start $1."},
    {"FT1","\nSorry, cannot install screensaver:\n $1"},
    {"FT2","\nSorry, cannot install library:\n $1"},
    {"FT3","\nSorry, cannot create library:\n $1"},
    {"FT4","\nSorry, cannot convert files:\n $1"},
    {"FTS","\n\nOK, '$1' is now set as your screensaver.\n "},
    {"FTL","\n Library successfully installed!\n"}
  };


  /**
   * Raw map from key to text, and null until buildLookup assigns it. Because the map is raw, get
   * returns Object, which is why getString casts its result.
   */
  private static HashMap lookup;
  /**
   * Each call builds a new map from the whole table and replaces the old one, so calling it again
   * picks up changes to the table. If a key appears in more than one row, put keeps the text of
   * the later row, because it overwrites the earlier mapping.
   */
  public static void buildLookup() { // Populate the map used for key lookup
    // The row count is passed only as an initial capacity hint. HashMap rounds capacity up to a
    // power of two and still resizes once it passes its load factor, so the value does not limit
    // how many entries the map can hold.
    int len = strings.length;
    lookup = new HashMap(len);
    for (int n=0;n<len;n++) {
		  // Column 0 is the key and column 1 is the text. A row with fewer than two elements would
		  // throw ArrayIndexOutOfBoundsException here and end the build, leaving lookup assigned
		  // but holding only the rows before it.
		  lookup.put(strings[n][0], strings[n][1]);
	  }
  }

  /**
   * Returns the text mapped to key, or null when the key is absent, because HashMap.get returns
   * null and casting null succeeds. An empty string comes back only when the lookup itself throws,
   * as when lookup is still null before buildLookup. For example, getString("ok") gives "OK", but
   * getString("OK") gives null because keys are case-sensitive. A null key also gives null, since
   * HashMap accepts null keys.
   */
  public static String getString(final String key) {
    try {
      // The cast cannot fail for the table as written, since every value column holds a String.
      return (String) lookup.get(key);
   }
    catch(final Exception e) {
      // The tag cc18.0 marks a failure in getString, as distinct from cc18.1 in getFormatted.
      // After logging, control falls through to the empty-string return below.
      ErrorLogger.logError(e,"cc18.0",false);
    }
    // Reached only through the catch block, and never for an unknown key, which returns null from
    // the try instead.
    return "";
	}

  /**
   * Takes s as the key and rep as the text to insert, and replaces every occurrence of $1 in the
   * looked-up text. For example, key MovieTrackspeedl0 with rep "12" turns "Track speed: $1 frames
   * per second" into "Track speed: 12 frames per second". Text without $1 comes back unchanged.
   * For an unknown key, getString returns null, replace then throws NullPointerException on
   * indexOf, and the catch below logs it and returns an empty string. Before buildLookup,
   * getString already returns an empty string, so the result is an empty string without a second
   * log entry.
   */
  public static String getFormatted(final String s, final String rep) {
    try {
      // replace takes the inserted text second and the token to find third, so rep must go in the
      // second position and "$1" in the third. Swapping them would search the text for rep instead
      // of the placeholder.
      return replace( getString(s), rep, "$1" );
    }
    catch(final Exception e) {
      // The tag cc18.1 separates failures here, mainly a null text from an unknown key, from
      // getString's own failures logged as cc18.0.
      ErrorLogger.logError(e,"cc18.1",false);
    }
    // Reached only after an exception is caught, so callers get an empty string rather than null
    // when formatting fails.
    return "";
  }

  /**
   * Replaces every occurrence of the token named with in text by repl, scanning from left to
   * right. Here i is the start of the text not yet copied and l is the position of the next match.
   * The search always resumes after the matched token in the original text, so inserted text is
   * never scanned again. A repl that itself contains $1 is therefore copied literally, and the
   * loop still ends.
   */
  private static String replace(final String text, final String repl, final String with) {
	  int i=0,l;
	  // A null repl is appended as the four characters null, because StringBuffer.append(String)
	  // does this for null. A null text throws at the first indexOf below, which getFormatted
	  // catches.
	  final StringBuffer buf=new StringBuffer();
	  // Worked trace with text "a$1b$1", token "$1" and repl "X". The first match is at 1, so "a"
	  // and "X" are appended and i becomes 3. The next match is at 4, so "b" and "X" are appended
	  // and i becomes 6. No match remains, so the tail is empty and the result is "aXbX".
	  while((l=text.indexOf(with, i))>=0){
	    // This copies the stretch between the end of the previous match, or the start of the text,
	    // and the current match. The stretch is empty when two tokens are adjacent.
	    buf.append(text.substring(i, l));
	    buf.append(repl);
	    // Moves past the whole token, two characters for $1. Without this step, indexOf would keep
	    // finding the same match and the loop would not end.
	    i=l+with.length();
	  }
	  // Appends whatever follows the last match. When the token never occurs, this is the whole
	  // text, so the input comes back unchanged.
	  buf.append(text.substring(i));
	  return(buf.toString());
	}

  // convenience method to retrieve menu strings
  public static String getMenuString(final String key) { return getString("mne" + key); }
  // convenience method to retrieve formatted tooltips
  public static String getTooltipHtml(final String key) {
    // Looks up the key with a tip prefix, so getTooltipHtml("MoviePlay") reads tipMoviePlay. The
    // text is inserted without escaping, so the <b>, <ul> and <u> tags in the tip entries render
    // as markup inside a pale yellow 320-wide table. The f2 hint follows in smaller grey type. An
    // unknown tip key makes getString return null, and string concatenation writes it into the
    // HTML as the word null. Before buildLookup, both lookups return empty strings, leaving only
    // the empty frame.
    return "<html><body bgcolor='#FFFFBB'><table border='0' cellpadding='12' width='320'><tr><td><font face='SanSerif' size='-1'>"+getString("tip"+key)+"</font>" +
                "<br>&nbsp;<br><font face='SanSerif' size='-2' color='#888888'>"+getString("f2")+"</font></td></tr></table></html>";
  }
}
