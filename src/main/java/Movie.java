import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Encapsulates all movie related data and operations.
 */
final class Movie implements TagTable 
{
   /**
    * Layer 0 of layers is always the background and holds the starting state. Animation layers
    * follow, with pasted ones at the tail while stepLayers is set.
    */
   private URL fileUrl;
   private int width;
   private int height;
   private double frameStep;
   private double currentTime;
   private double duration;
   private byte[] extraData;

   private boolean dirty;
   private boolean legacy;
   private int nextId;
   private ArrayList layers;
   /**
    * Keys are Integer shape ids and values are SavedEntry links.
    */
   private HashMap links;
   private EntryMap tracks;

   private Timeline pending;
   private boolean recording;

   // Selection attributes
   private GroupShape root;
   /**
    * Holds top-level shapes or groups, while current holds a leaf. Most selection methods keep
    * this list non-empty.
    */
   private ArrayList selection;
   private ColoredShape current;
   /**
    * Ids recorded by the save*Snapshot methods, which later commands use as their targets.
    */
   private ArrayList snapshot;

   // Transform attributes
   private int selectedIndex;
   private int selectionFlags;
   private double lastX;
   private double lastY;
   private double anchorX;
   private double anchorY;
   private boolean dragging;
   private double angle;
   private double tolerance;
   /**
    * Shared by freehand drawing and move as the movement since the last recorded point.
    */
   private double accumX;
   private double accumY;
   private DirtyRegion invalidator;

   // Freehand painting attributes
   private GeneralPath freehandPath;
   /**
    * Layers and tracks added by a movie paste and not yet committed or cancelled.
    */
   private ArrayList stepLayers;
   private EntryMap stepTracks;
   private Movie copyMovie;
   private PathShape savedPath;

   // Miscellaneous attributes
   private boolean previewing;
   private boolean looping;
   private ClockThread stepListener;
   private PageRenderer renderer;
   private PlaybackControl updateListener;

   /**
    * Class constructor to create a new, empty movie.
    */
   public Movie(int width, int height) {
      this.width = width;
      this.height = height;

      // The root group uses id -1. Its direct members are the top-level shapes, and many checks
      // test a parent id against -1.
      root = new GroupShape(-1, false, this);
      layers = new ArrayList();
      links = new HashMap();
      tracks = new EntryMap();
      selection = new ArrayList();
      invalidator = new DirtyRegion();

      // Create a black path shape covering the whole canvas.
      Color color = new Color(0, 0, 0, 255);
      GeneralPath path = new GeneralPath(new Rectangle2D.Float(0.0f, 0.0f,
            width, height));
      // nextId starts at 0, so this canvas-covering shape takes id 0. isSelectionEmpty treats id 0
      // as the background.
      current = new PathShape(nextId++, color, path);
      root.addChild(current);
      selection.add(current);

      // Create the initial layer corresponding to the background.
      Timeline initial = new Timeline(this, root, 0.0, currentTime);
      initial.addAll(root.getRecords());
      layers.add(initial);
      // The movement threshold for freehand drawing and moves. Example: 640x480 gives min(5.33,
      // 4.0) = 4.0.
      tolerance = Math.min(width / 120.0, height / 120.0);
   }

   /**
    * Class constructor to create a new image movie.
    */
   public Movie(CompatibleImage source, boolean drawn) {
      // Construct the movie.
      width = source.image.getWidth();
      height = source.image.getHeight();
      root = new GroupShape(-1, false, this);
      layers = new ArrayList();
      links = new HashMap();
      tracks = new EntryMap();
      selection = new ArrayList();
      invalidator = new DirtyRegion();

      // Add the source image to the track table.
      tracks.put(source);

      // When drawn, the image itself takes id 0 and becomes the background. Otherwise a black path
      // takes id 0 and the image id 1.
      if (drawn) {
         // Create an image shape using the whole image.
         current = new ImageShape(nextId++, source.getName(), width, height);
         root.addChild(current);
         selection.add(current);
      }
      else {
         // Create a black path shape covering the whole canvas.
         Color color = new Color(0, 0, 0, 255);
         GeneralPath path = new GeneralPath(new Rectangle2D.Float(0.0f, 0.0f,
               width, height));
         current = new PathShape(nextId++, color, path);
         root.addChild(current);

         // Create an image shape using the whole image.
         current = new ImageShape(nextId++, source.getName(), width, height);
         root.addChild(current);
         selection.add(current);
      }

      // Create the initial layer corresponding to the background.
      Timeline initial = new Timeline(this, root, 0.0, currentTime);
      initial.addAll(root.getRecords());
      layers.add(initial);
      tolerance = Math.min(width / 120.0, height / 120.0);
   }

   /**
    * Class copy constructor. The root group is shared with the original.
    * 
    * @param original The source movie to copy from.
    */
   public Movie(Movie original) {
      width = original.width;
      height = original.height;
      // The root group is shared with the original movie, but layers and links start empty, and
      // the tracks hold only the pictures that its image records (12) name. tolerance stays 0
      // here, so every nonzero movement passes the threshold.
      root = original.root;
      layers = new ArrayList();
      links = new HashMap();
      tracks = new EntryMap();
      copyImageTracks(root.getRecords(), original.tracks);
      selection = new ArrayList();
      invalidator = new DirtyRegion();
      nextId = original.nextId;

      // Create the initial layer corresponding to the background.
      Timeline initial = new Timeline(this, root, 0.0, currentTime);
      initial.addAll(root.getRecords());
      layers.add(initial);
      // Of the constructors, only this one creates the pending stream. The others leave it null
      // until resetEdit or stopRecording assigns it, and every edit method uses it.
      pending = new Timeline(this, root, 0.0, currentTime);
   }

   /**
    * Class constructor to create a new movie starting with a cloned shape.
    * This constructor accepts only group, path, text and image shapes.
    * 
    * @param old The shape to clone.
    * @param filler True to add a white background shape and copy the
    *        referenced image tracks, false otherwise.
    */
   public Movie(ShapeBase old, boolean filler) {
      // Deep copy the shape.
      ShapeBase copy = null;
      ArrayList records = old.getRecords();
      if (old instanceof GroupShape) {
         copy = new GroupShape(records);
      }
      else if (old instanceof PathShape) {
         copy = new PathShape((ShapeRecord)records.get(0));
      }
      else if (old instanceof TextShape) {
         copy = new TextShape((ShapeRecord)records.get(0));
      }
      else if (old instanceof ImageShape) {
         copy = new ImageShape((ShapeRecord)records.get(0));
      }

      // Construct the movie.
      Rectangle2D bounds = copy.getBounds();
      width = (int)bounds.getWidth();
      height = (int)bounds.getHeight();
      AffineTransform transform = new AffineTransform();
      // The copy is moved so its bounds start at the origin of the new canvas.
      transform.translate(-bounds.getX(), -bounds.getY());
      copy.applyTransform(transform);
      root = new GroupShape(-1, false, this);
      layers = new ArrayList();
      links = new HashMap();
      tracks = new EntryMap();
      selection = new ArrayList();
      invalidator = new DirtyRegion();

      // Optionally create an uniform white color fill.
      if (filler == true) {
         // Copy all the referenced image tracks.
         copyImageTracks(records, old.getLayer().tracks);

         Color color = new Color(255, 255, 255, 255);
         GeneralPath path = new GeneralPath(new Rectangle2D.Float(0.0f, 0.0f,
               width, height));
         current = new PathShape(nextId++, color, path);
         root.addChild(current);
         selection.add(current);
      }
      else nextId++;

      // Reassign ids to avoid conflict with fill shape.
      nextId = copy.assignIds(nextId);

      // Create the layer corresponding to the given shape.
      if (copy instanceof GroupShape) {
         GroupShape group = (GroupShape)copy;
         ListIterator it = group.getChildren().listIterator();
         while (it.hasNext()) {
            ShapeBase member = (ShapeBase)it.next();
            // A group's members move straight under the new root, so the copied group itself does
            // not survive at top level.
            root.addChild(member);
            member.setParent(root);
         }
      }
      else {
         root.addChild(copy);
         copy.setParent(root);
      }
      Timeline layer = new Timeline(this, root, 0.0, currentTime);
      layer.addAll(root.getRecords());
      layers.add(layer);
   }

   /**
    * Class constructor to create a new movie from a Moviesoup file.
    * 
    * @param filename The complete path to the file storing the data.
    * @throws FileNotFoundException If the given input file does not exist.
    */
   public Movie(String filename) throws FileNotFoundException {
      this(new FileInputStream(filename));
      fileUrl = AppUtil.fileToUrl(filename);
   }

   /**
    * Class constructor to create a new movie from an array of bytes.
    * 
    * @param buf The array of bytes to convert into a movie.
    */
   public Movie(byte[] buf) {
      this(new ByteArrayInputStream(buf));
   }

   /**
    * Class constructor to create a new movie from a Moviesoup file.
    * 
    * @param in The Moviesoup input stream storing the data.
    */
   private Movie(InputStream in) {
      root = new GroupShape(-1, false, this);
      layers = new ArrayList();
      links = new HashMap();
      tracks = new EntryMap();
      selection = new ArrayList();
      invalidator = new DirtyRegion();
      readFrom(in);
      // Layers are read without a group, so the background layer is bound to the root here.
      Timeline background = (Timeline)layers.get(0);
      background.setParent(root);
      // A freshly loaded movie counts as unchanged.
      dirty = false;
      tolerance = Math.min(width / 120.0, height / 120.0);
   }

   /**
    * Reads the movie data from the given input stream.
    * 
    * @param source Input stream to read data from.
    */
   private void readFrom(InputStream source) {
      try {
         InputStream in = source;
         DataInputStream dataIn = new DataInputStream(in);

         // Read and check the version tag.
         byte tag[] = new byte[3];
         dataIn.readFully(tag);
         if (tag[0] != movieTag[0] || tag[1] != movieTag[1] || tag[2] != movieTag[2]) {
            throw new Exception(" is not a valid Moviesoup file.");
         }

         // Check for version incompatibilities.
         short version = dataIn.readShort();
         if (version > 2000) {
            throw new Exception(" has been created with a newer version of Moviesoup.");
         }
         // Anything older than 2000 is converted as a whole by ProjectFile into bytes in the
         // current format. Reading then restarts on that buffer, which begins with its own tag and
         // version, so both are read again below before the header fields. Only then do the two
         // formats line up.
         if (version < 2000) {
            // Convert the legacy format into the current one.
            legacy = true;
            ProjectFile project = new ProjectFile(source);
            byte[] buf = project.toBytes();
            source.close();
            in = source = new ByteArrayInputStream(buf);
            dataIn = new DataInputStream(in);

            // Reread the version tag and number.
            dataIn.readFully(tag);
            version = dataIn.readShort();
         }

         // The header is stored uncompressed in this fixed order: tag, version (short), width,
         // height (int), duration (double), nextId (int), looping (boolean). writeTo must emit
         // exactly the same sequence.
         width = dataIn.readInt();
         height = dataIn.readInt();
         duration = dataIn.readDouble();
         nextId = dataIn.readInt();
         looping = dataIn.readBoolean();

         // Create a new inflater input stream to read the rest of the file.
         InflaterInputStream innerIn = new InflaterInputStream(in);
         DataInputStream inflatedIn = new DataInputStream(new BufferedInputStream(innerIn));

         // Read all hyperlinks.
         int count = inflatedIn.readShort();
         while (count-- > 0) {
            // Link ids are stored as shorts and sign-extended on the way back in, so only ids from
            // -32768 to 32767 come back with the same value.
            Integer id = new Integer(inflatedIn.readShort());
            SavedEntry link = new SavedEntry(inflatedIn);
            links.put(id, link);
         }

         // Read any opaque extra data.
         int size = inflatedIn.readByte();
         if (size > 0) {
            extraData = new byte[size];
            inflatedIn.readFully(extraData);
         }

         // Read all the layers.
         size = inflatedIn.readShort();
         while (size-- > 0) {
            Timeline layer = new Timeline(inflatedIn, this);
            layers.add(layer);
         }
         tracks.load(inflatedIn);
         // Closing the outermost stream also closes the source stream passed in, including the
         // FileInputStream opened by the filename constructor.
         inflatedIn.close();
      }
      catch (Exception e) {
         ErrorLogger.logError(e, "4.0", false);
         // A file that fails to read is released as well.
         try { source.close(); } catch (Exception ignored) { }
         throw rethrow(e);
      }
   }

   /**
    * Saves the movie data to the given output stream.
    * 
    * @param out Output stream to write data to.
    */
   private void writeTo(OutputStream out) {
      try {
         // Write the moviesoup version tag and primary header data.
         DataOutputStream dataOut = new DataOutputStream(out);
         // The write order must mirror readFrom field for field. The header is written plainly and
         // everything after it goes through the deflater.
         dataOut.write(movieTag);
         dataOut.writeShort(2000);
         dataOut.writeInt(width);
         dataOut.writeInt(height);
         dataOut.writeDouble(duration);
         dataOut.writeInt(nextId);
         dataOut.writeBoolean(looping);

         // Create a deflater output stream to write the rest of the file.
         Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
         DeflaterOutputStream innerOut = new DeflaterOutputStream(out, deflater);
         DataOutputStream deflatedOut = new DataOutputStream(innerOut);

         // Write all hyper-links.
         deflatedOut.writeShort(links.size());
         Iterator it = links.entrySet().iterator();
         while (it.hasNext()) {
            Map.Entry next = (Map.Entry)it.next();
            Integer id = (Integer)next.getKey();
            SavedEntry link = (SavedEntry)next.getValue();
            // writeShort keeps only the low 16 bits of the id. See readFrom for the range that
            // round-trips.
            deflatedOut.writeShort(id.intValue());
            link.write(deflatedOut);
         }

         // Write any opaque extra data.
         if (extraData == null) deflatedOut.writeByte(0);
         else {
            // The array length is written as one byte and read back as a signed byte.
            deflatedOut.writeByte(extraData.length);
            deflatedOut.write(extraData);
         }

         // Write all the layers.
         deflatedOut.writeShort(layers.size());
         it = layers.iterator();
         while (it.hasNext()) {
            Timeline layer = (Timeline)it.next();
            layer.write(deflatedOut);
         }

         // Write all the data tracks.
         tracks.save(deflatedOut);
         deflatedOut.flush();
         // close() finishes the deflate stream, and without it the compressed tail would be
         // incomplete. It also closes "out", so the FileOutputStream in save() is released here.
         deflatedOut.close();
         // close() does not end a deflater handed to the stream, so its native memory is freed here.
         deflater.end();
      }
      catch (Exception e) {
         ErrorLogger.logError(e, "4.1", false);
         // A failed write still releases the stream, and with it the file that save() opened.
         try { out.close(); } catch (Exception ignored) { }
         throw rethrow(e);
      }
   }

   /**
    * Converts this movie into an array of bytes.
    * 
    * @return The array of bytes corresponding to this movie.
    */
   public final byte[] toBytes() {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      writeTo(out);
      return out.toByteArray();
   }

   /**
    * Saves this movie to its associated file.
    * 
    * @throws FileNotFoundException If the given output file cannot be created.
    */
   public final void save() throws FileNotFoundException {
      // Requires a file URL. dirty is cleared only if writeTo returns without throwing.
      String filename = fileUrl.getPath();
      FileOutputStream out = new FileOutputStream(filename);
      writeTo(out);
      dirty = false;
   }

   /**
    * Sets the listener that responds to playback controls.
    * 
    * @param listener The listener responsible for playback operations.
    */
   public final void setUpdateListener(PlaybackControl listener) {
      updateListener = listener;
   }

   /**
    * Sets the listener that is asked to redraw the player.
    * 
    * @param listener The listener responsible for redrawing.
    */
   public final void setRenderer(PageRenderer listener) {
      renderer = listener;
   }

   /**
    * Sets the listener that responds to step events.
    * 
    * @param listener The listener responsible for step timing operations.
    */
   public final void setStepListener(ClockThread listener) {
      stepListener = listener;
   }

   /**
    * Notifies the update listener that playback control updates are now
    * appropriate.
    */
   private void notifyStart() {
      if (updateListener != null) updateListener.start();
   }

   /**
    * Notifies the update listener that playback control updates are not
    * allowed.
    */
   private void notifyEnd() {
      if (updateListener != null) updateListener.stop();
   }

   /**
    * Notifies the update listener to pause in response to a change of
    * movie state.
    */
   private void notifyChange() {
      if (updateListener != null) updateListener.pause();
   }

   /**
    * Asks the player to redraw itself in response to changes to the movie data.
    */
   public final void refresh() {
      // The dirty rectangles are dropped after each redraw request, so regions added later
      // describe only newer changes.
      if (renderer != null) renderer.redraw();
      invalidator.reset();
   }

   /**
    * Adds the given dirty region to this movie's bounding rectangle that is
    * used to paint partial updates on the player.
    * 
    * @param src The source dirty region to add its dirty rectangles from.
    */
   public final void addInvalidator(DirtyRegion src) {
      invalidator.mergeFrom(src);
   }

   /**
    * Returns the bounding rectangle of this movie for the purpose of painting
    * partial updates.
    * 
    * @return The movie's combined dirty rectangle.
    */
   public final Rectangle2D getDirtyBounds() {
      return invalidator.getRegion(width, height);
   }

   /**
    * Indicates whether this movie is created with a previous version of
    * Moviesoup.
    * 
    * @return True if this movie was converted from the legacy format, false
    *         otherwise.
    */
   public final boolean isLegacy() {
      return legacy;
   }

   /**
    * Returns the logical width of this movie in pixels.
    * 
    * @return The width of this movie in pixels.
    */
   public final int getWidth() {
      return width;
   }

   /**
    * Returns the logical height of this movie in pixels.
    * 
    * @return The height of this movie in pixels.
    */
   public final int getHeight() {
      return height;
   }

   /**
    * Returns the currently loaded opaque extra data.
    * 
    * @return the extra data bytes loaded from this movie's file.
    */
   public final byte[] getExtraData() {
      return extraData;
   }

   /**
    * Returns the file URL of the file associated with this movie.
    * 
    * @return The URL instance for this movie's associated file.
    */
   public final URL getFileUrl() {
      return fileUrl;
   }

   /**
    * Sets the file URL associated with this movie.
    * 
    * @param url The file URL to associate with this movie from now on.
    */
   public final void setFileUrl(URL url) {
      fileUrl = url;
   }

   /**
    * Sets the file path associated with this movie.
    * 
    * @param filename The file path to associate with this movie from now on.
    */
   public final void setFilePath(String filename) {
      fileUrl = AppUtil.fileToUrl(filename);
   }

   /**
    * Returns the file path linked to this movie.
    * 
    * @return The file part of this movie's URL, or "Untitled" if there is
    *         none.
    */
   public final String getFilePath() {
      if (fileUrl != null) return fileUrl.getFile();
      else return "Untitled";
   }

   /**
    * Returns the name of the file linked to this movie.
    */
   public final String getFileName() {
      if (fileUrl != null) {
         // Without a slash, lastIndexOf returns -1 and the whole path is returned.
         return fileUrl.getPath()
              .substring(fileUrl.getPath().lastIndexOf("/") + 1);
      }
      return "Untitled";
   }

   /**
    * Returns the data track table of this movie.
    * 
    * @return This movie's track table.
    */
   public final EntryMap getTracks() {
      return tracks;
   }

   /**
    * Indicates whether this movie has any unsaved changes.
    * 
    * @return True if this movie has been modified, false otherwise.
    */
   public final boolean isDirty() {
      return dirty;
   }

   /**
    * Indicates whether this movie has more than one layer.
    * 
    * @return True if this movie has more than one layer, false otherwise.
    */
   public final boolean hasMultipleLayers() {
      if (layers.size() > 1) return true;
      else return false;
   }

   /**
    * Returns the first label contained in this movie.
    * 
    * @return The name stored by the first matching track layer, or null.
    */
   public final String getFirstLabel() {
      String label = null;

      ListIterator it = layers.listIterator();
      while (it.hasNext()) {
         Timeline layer = (Timeline)it.next();

         // Skip layers that start later than their step time.
         if (layer.getStartTime() > layer.getInterval()) continue;

         // Take the name from the first record of a track layer.
         if (layer.startsWithLoad() == true) {
            ShapeRecord first = (ShapeRecord)layer.get(0);
            label = (String)first.data;
            break;
         }
      }
      return label;
   }

   /**
    * Returns the root group of this movie.
    * 
    * @return the root group of this movie.
    */
   public final GroupShape getRoot() {
      return root;
   }

   /**
    * Returns the selection collection from this movie.
    * 
    * @return the current selection collection.
    */
   public final ArrayList getSelection() {
      return selection;
   }

   /**
    * Returns the current shape from the selection collection.
    * 
    * @return the current shape selected.
    */
   public final ColoredShape getCurrent() {
      return current;
   }

   /**
    * Returns true if the current shape is the background shape with id 0.
    * 
    * @return True if nothing but the background is selected, false otherwise.
    */
   public final boolean isSelectionEmpty() {
      // Relies on the background shape having id 0.
      if (current.getId() == 0) return true;
      else return false;
   }

   /**
    * Returns true if only one shape is selected.
    * 
    * @return True if only one shape is selected, false otherwise.
    */
   public final boolean hasSingleSelection() {
      if (selection.size() == 1) return true;
      else return false;
   }

   /**
    * Returns true if there is only one path shape selected.
    * 
    * @return True if the selection contains only one path shape.
    */
   public final boolean isSinglePathSelected() {
      if (selection.size() == 1 && selection.get(0) instanceof PathShape) {
         return true;
      }
      else return false;
   }

   /**
    * Returns true if there is only one text shape being selected.
    * 
    * @return True if the selection contains only one text shape, false
    *         otherwise.
    */
   public final boolean isSingleTextSelected() {
      if (selection.size() == 1 && selection.get(0) instanceof TextShape) {
         return true;
      }
      else return false;
   }

   /**
    * Returns true if there is only one image shape being selected.
    * 
    * @return True if the selection contains only one image shape.
    */
   public final boolean isSingleImageSelected() {
      if (selection.size() == 1 && selection.get(0) instanceof ImageShape) {
         return true;
      }
      else return false;
   }

   /**
    * Returns true if there is any group object being selected.
    * 
    * @return True if the selection contains a group, false otherwise.
    */
   public final boolean hasGroupSelected() {
      for (int i = 0; i < selection.size(); i++) {
         if (selection.get(i) instanceof GroupShape) return true;
      }
      return false;
   }

   /**
    * Returns true if there is any locked group being selected.
    * 
    * @return True if the selection contains a locked group, false otherwise.
    */
   public final boolean hasLockedGroup() {
      for (int i = 0; i < selection.size(); i++) {
         ShapeBase shape = (ShapeBase)selection.get(i);
         if (shape instanceof GroupShape) {
            GroupShape group = (GroupShape)shape;
            if (group.isLocked()) return true;
         }
      }
      return false;
   }

   /**
    * Enables or disables movie looping.
    * 
    * @param enableLoop True to enable looping movies, false otherwise.
    */
   public final void setLooping(boolean enableLoop) {
      looping = enableLoop;
   }

   // **********************************************************
   // * MEDIA TRACKS *
   // **********************************************************

   /**
    * Adds a new animation layer to this movie for the given media track.
    * 
    * @param trackName The name of the media track to add.
    * @param sourceType The type of the media track to add.
    * @param startTime The start time of the new layer.
    * @param length The time span covered by the new layer.
    * @return The new animation layer inserted into this movie.
    */
   public final Timeline addTrack(String trackName, int sourceType,
         double startTime, double length) {

      // Determine how many steps have to be skipped.
      double stepTime = 40.0;
      // One space record (80) is added per 40 ms step, plus one. Example: a length of 1000 gives
      // round(25) + 1 = 26 records between the start record (62 with the source type) and the
      // closing 62 with mode 0.
      int steps = (int)Math.round(length / stepTime) + 1;

      // Insert animation block with a single track start instruction.
      Timeline layer = new Timeline(this, root, stepTime, startTime);
      ShapeRecord record = new ShapeRecord((byte) 62, sourceType, trackName);
      layer.add(record);

      // Balance out all the skipped steps with an additional space command.
      while (steps-- > 0) {
         record = ShapeRecord.forType((byte) 80);
         layer.add(record);
      }

      // Close the track with a second record of mode 0.
      record = new ShapeRecord((byte) 62, 0, trackName);
      layer.add(record);

      // Compact the new layer and add it to the layer collection.
      layer.recount();
      layers.add(layer);
      normalizeLayers();
      updateDuration();
      dirty = true;
      return layer;
   }

   /**
    * Removes any existing animation layers and links associated with the
    * given media track.
    * 
    * @param trackName The name of the media track to clear.
    */
   public final void removeTrack(String trackName) {
      // Search and remove any linked behaviors for this media track.
      Iterator it = links.entrySet().iterator();
      while (it.hasNext()) {
         Map.Entry next = (Map.Entry)it.next();
         SavedEntry link = (SavedEntry)next.getValue();
         // Only links of type 2 point at media tracks by name.
         if (link.kind == 2) {
            if (link.value.equals(trackName)) it.remove();
         }
      }

      // Search and remove any animation layers for this media track.
      for (int i = 1; i < layers.size(); i++) {
         Timeline layer = (Timeline)layers.get(i);
         if (layer.startsWithLoad() == false) continue;
         ShapeRecord record = (ShapeRecord)layer.get(0);
         // i is stepped back so the layer that moves into slot i is not skipped.
         if (trackName.equals(record.data)) layers.remove(i--);
      }
      updateDuration();
      dirty = true;

      // Ensure that current movie time is still valid.
      if (currentTime > duration) {
         currentTime = this.duration;
         seek(currentTime);
      }
      notifyEnd();
      refresh();
   }

   /**
    * Removes any existing animation layers from this movie.
    */
   public final void clearTracks() {
      // Search and remove any animation layers from the movie.
      for (int i = 1; i < layers.size(); i++) {
         Timeline layer = (Timeline)layers.get(i);
         if (layer.startsWithLoad() == true) layers.remove(i--);
      }
      updateDuration();
      dirty = true;

      // Ensure that current movie time is still valid.
      if (currentTime > duration) {
         currentTime = this.duration;
         seek(currentTime);
      }
      notifyEnd();
      refresh();
   }

   /**
    * Collects the media tracks that neither a track layer nor a link of
    * type 2 uses.
    * 
    * @return The list of unused media tracks.
    */
   public final ArrayList findUnusedTracks() {
      // The first pass drops tracks named by the first record of some track layer. The second pass
      // drops tracks that a type 2 link names. When there are no tracks, the list is returned
      // as obtained.
      ArrayList tracksList = tracks.getTracks();
      if (tracksList.size() == 0) return tracksList;

      // Drop tracks used by any animation layer.
      ListIterator it = tracksList.listIterator();
      while (it.hasNext()) {
         MediaSource source = (MediaSource)it.next();
         String trackName = source.getName();
         boolean startFound = false;

         // Search for any instructions using the current media track.
         for (int i = 1; i < layers.size(); i++) {
            Timeline layer = (Timeline)layers.get(i);
            if (layer.startsWithLoad() == false) continue;
            ShapeRecord record = (ShapeRecord)layer.get(0);
            if (trackName.equals(record.data)) {
               startFound = true;
               break;
            }
         }
         if (startFound == true) it.remove();
      }

      // Drop tracks used by any link.
      it = tracksList.listIterator();
      while (it.hasNext()) {
         MediaSource source = (MediaSource)it.next();
         String trackName = source.getName();
         boolean behaviorFound = false;

         // Search for any links using the current media track.
         Iterator hit = links.entrySet().iterator();
         while (hit.hasNext() && behaviorFound == false) {
            Map.Entry next = (Map.Entry)hit.next();
            SavedEntry link = (SavedEntry)next.getValue();
            if (link.kind == 2) {
               if (trackName.equals(link.value)) behaviorFound = true;
            }
         }
         if (behaviorFound == true) it.remove();
      }
      return tracksList;
   }

   /**
    * Activates or deactivates the media tracks for a preview of this movie.
    * 
    * @param enable True to enable the preview, false to disable.
    */
   public final void setPreview(boolean enable) {
      previewing = enable;
      if (previewing) {
         // Optionally restart and seek all active tracks.
         if (currentTime > 0.0) {
            for (int i = 1; i < layers.size(); i++) {
               Timeline layer = (Timeline)layers.get(i);
               if (layer.startsWithLoad() == false) continue;

               // Skip layers not active at the current time.
               if (currentTime < layer.getStartTime()) continue;
               if (currentTime >= layer.getEndTime()) continue;
               ShapeRecord record = (ShapeRecord)layer.get(0);
               int sourceType = record.getX1Bits();
               String trackName = (String)record.data;

               // Restart and seek using the correct source track.
               MediaSource source = tracks.findTrack(trackName);
               if (source == null) continue;

               // Seek according to the track's play mode.
               if (sourceType == 1) {
                  source.seek(Math.round(layer.getOffset()), false);
               } else if (sourceType == 2) {
                  // Type 2 sources wrap around. Example: position 2500 with a duration of 1000
                  // seeks to 500.
                  long pos = Math.round(layer.getOffset());
                  long end = Math.round(source.getDuration());
                  source.seek(pos % end, true);
               }
            }
         }
      }
      else resetTracks();
   }

   /**
    * Applies the given action to the named media track while previewing.
    * 
    * @param action The type of action to be applied.
    * @param trackName The name of the media track.
    */
   public final void applyTrackAction(int action, String trackName) {
      MediaSource source = tracks.findTrack(trackName);
      if (previewing && source != null) {
         // Actions apply only while previewing and only to a known track: 0 stops playback, 1 and
         // 2 seek to the start with the flag false or true.
         if (action == 0) source.stopPlaying(false);
         else if (action == 1) source.seek(0L, false);
         else if (action == 2) source.seek(0L, true);
      }
   }

   /**
    * Calls stopPlaying(true) on all media tracks.
    */
   private void resetTracks() {
      ListIterator it = tracks.getTracks().listIterator();
      while (it.hasNext()) {
         MediaSource source = (MediaSource)it.next();
         source.stopPlaying(true);
      }
   }

   /**
    * Resets the media tracks unless the movie is looping.
    */
   public final void prepareTracks() {
      if (looping == false) resetTracks();
   }

   /**
    * Shuts down all tracks.
    */
   public final void stopTracks() {
      tracks.stopAll();
   }

   /**
    * Removes unused data tracks from this movie's track table.
    */
   public final void pruneDataTracks() {
      // Copy the list of all available data tracks.
      ArrayList copyDataTracks = tracks.getImages();
      if (copyDataTracks.size() == 0) return;

      // Loop through all the image records to drop all tracks in use.
      byte[] filter = { 12 };
      // Every layer, the background included, is scanned for image records (12). Each match
      // removes one entry from the copy, so whatever remains is referenced nowhere.
      for (int i = 0; i < layers.size(); i++) {
         Timeline line = (Timeline)layers.get(i);
         ArrayList clips = line.filterByOpcode(filter);

         for (int j = 0; j < clips.size(); j++) {
            ShapeRecord record = (ShapeRecord)clips.get(j);
            NamedTransform clip = (NamedTransform)record.data;
            String trackName = clip.name;
            for (int k = 0; k < copyDataTracks.size(); k++) {
               // Every data track is cast to CompatibleImage here.
               CompatibleImage resource = (CompatibleImage)copyDataTracks.get(k);
               String resourceName = resource.getName();
               if (resourceName.equals(trackName)) {
                  copyDataTracks.remove(k);
                  break;
               }
            }
         }
      }

      // Loop through the copy list to prune all unused tracks.
      ListIterator copyIt = copyDataTracks.listIterator();
      while (copyIt.hasNext()) {
         BinaryResource resource = (BinaryResource)copyIt.next();
         tracks.remove(resource);
      }
   }

   /**
    * Looks up the saved hyperlink associated with the object with the given
    * id.
    * 
    * @param id The id of the object to look up.
    * @return The hyperlink associated with the given object, or null if the
    *         object is not linked.
    */
   private SavedEntry getLink(int id) {
      return (SavedEntry) links.get(new Integer(id));
   }

   /**
    * Determines which shape is located at the given point on the canvas and
    * returns the hyperlink associated with the selected object.
    * 
    * @param x location to test for the presence of a shape.
    * @param y location to test for the presence of a shape.
    * @return The saved hyperlink associated with the selected shape.
    */
   public final SavedEntry getLinkAt(double x, double y) {
      // Search for a hit on a shape.
      ArrayList shapes = root.getChildren();
      // Shapes are searched top-down. The link of the outermost linked ancestor replaces the hit
      // shape's own link, and the root id -1 is looked up too.
      for (int i = shapes.size() - 1; i >= 0; i--) {
         ShapeBase b = (ShapeBase)shapes.get(i);
         b = b.hitTest(x, y);
         if (b != null) {
            // Prefer the link of the outermost linked group.
            SavedEntry link = getLink(b.getId());
            while ((b = b.getParent()) != null) {
               SavedEntry next = getLink(b.getId());
               if (next != null) link = next;
            }
            return link;
         }
      }
      return null;
   }

   /**
    * Selects the shape at the given location from the edit area and sets it to
    * be the selection source.
    * 
    * @param x location to test for the presence of a shape.
    * @param y location to test for the presence of a shape.
    */
   public final void selectLeafAt(double x, double y) {
      // Search for a top-most selected shape from topmost to bottom-most.
      ListIterator it = root.getChildren().listIterator(root.getChildren().size());
      while (it.hasPrevious()) {
         ShapeBase b = (ShapeBase)it.previous();
         if ((current = b.hitTest(x, y)) != null) {
            selection.clear();
            selection.add(current);
            notifyStart();
            break;
         }
      }
   }

   /**
    * Determines which shape is located at the given point on the canvas and
    * adds or removes it from the current selection set.
    * 
    * @param x location to test for the presence of a shape.
    * @param y location to test for the presence of a shape.
    * @param shift true to append select the shape, false to replace it.
    */
   public final void selectAt(double x, double y, boolean shift) {
      // Search for a top-most selected shape from topmost to bottom-most.
      ListIterator it = root.getChildren().listIterator(root.getChildren().size());
      while (it.hasPrevious()) {
         ShapeBase b = (ShapeBase)it.previous();
         if ((current = b.hitTest(x, y)) != null) {
            if (selection.contains(b)) {
               // Deselect the shape only if shift is held and others remain.
               if (shift && selection.size() > 1) {
                  dragging = false;
                  selection.remove(b);
                  current = currentLeaf();
               }
            }
            else if (shift) {
               // The background (id 0) is never added by shift. A selection made only of the
               // background is replaced instead of extended.
               if (current.getId() != 0) {
                  dragging = false;
                  if (selection.size() > 0) {
                     ShapeBase top = (ShapeBase)selection.get(0);
                     if (top.getId() == 0) selection.clear();
                  }
                  selection.add(b);
               }
            }
            else {
               dragging = false;
               selection.clear();
               selection.add(b);
            }
            notifyStart();
            break;
         }
      }
   }

   /**
    * Selects all top-level shapes whose bounds lie within the given rectangle.
    * 
    * @param oldX x location of one corner of the rectangle.
    * @param oldY y location of one corner of the rectangle.
    * @param x x location of the opposite corner of the rectangle.
    * @param y y location of the opposite corner of the rectangle.
    */
   public final void selectInRect(double oldX, double oldY, double x, double y) {
      double minX = Math.min(oldX, x);
      double minY = Math.min(oldY, y);
      // Rectangle2D takes a size, so these hold width and height, not a far corner.
      double maxX = Math.abs(x - oldX);
      double maxY = Math.abs(y - oldY);
      Rectangle2D rect = new Rectangle2D.Double(minX, minY, maxX, maxY);

      // Clear the current selection.
      dragging = false;
      selection.clear();

      // Add all shapes contained within the region.
      ListIterator it = root.getChildren().listIterator(1);
      while (it.hasNext()) {
         ShapeBase b = (ShapeBase)it.next();
         if (rect.contains(b.getBounds())) {
            if (b.getId() != 0) selection.add(b);
         }
      }

      // Select the background shape if nothing else was found.
      if (selection.size() == 0) selection.add(root.findById(new Integer(0)));
      current = currentLeaf();
      notifyStart();
   }

   /**
    * Adds all top-level shapes except the first to the selection.
    */
   public final void selectAll() {
      selection.clear();
      ListIterator it = root.getChildren().listIterator(1);
      while (it.hasNext()) {
         selection.add(it.next());
      }

      // Select the background shape if nothing else was found.
      if (selection.size() == 0) selection.add(root.findById(new Integer(0)));
      current = currentLeaf();
   }

   /**
    * Replaces the selection with all top-level shapes not already selected.
    */
   public final void invertSelection() {
      ArrayList notSelected = new ArrayList();

      // Loop through shapes and add all items currently unselected.
      ListIterator it = root.getChildren().listIterator(1);
      while (it.hasNext()) {
         ShapeBase b = (ShapeBase)it.next();
         if (selection.contains(b) == false) notSelected.add(b);
      }
      // The old list is emptied before being replaced. Anyone holding it from getSelection sees an
      // empty list.
      selection.clear();
      selection = notSelected;

      // Select the background shape if nothing else was found.
      if (selection.size() == 0) selection.add(root.findById(new Integer(0)));
      current = currentLeaf();
   }

   /**
    * Reduces the selection to the current shape.
    */
   public final void selectCurrent() {
      // A parent id of -1 means the shape sits directly under the root.
      if (current.getParent().getId() != -1 || selection.size() > 1) {
         selection.clear();
         selection.add(current);
         invalidator.setFull();
         refresh();
      }
   }

   /**
    * Selects the outermost group enclosing the current shape.
    */
   public final void selectTopGroup() {
      if (current.getParent().getId() != -1) {
         // Climb to the highest level of enclosing groups.
         GroupShape parent = current.getParent();
         while (parent.getParent().getId() != -1) {
            parent = parent.getParent();
         }
         selection.clear();
         selection.add(parent);
         invalidator.setFull();
         refresh();
      }
   }

   // ***************************************************
   // * FREEHAND DRAWING *
   // ***************************************************

   /**
    * Prepares to begin a shape transformation session.
    * 
    * @param startX The x-location where the transform will begin.
    * @param startY The y-location where the transform will begin.
    */
   public final void beginTransform(double startX, double startY) {
      anchorX = lastX = startX;
      anchorY = lastY = startY;
      dragging = true;
   }

   /**
    * Terminates a shape transformation session.
    */
   public final void endTransform() {
      dragging = false;
   }

   /**
    * Draws freehand path shapes on the edit canvas.
    * 
    * @param startX The start x-location of the path shape.
    * @param startY The start y-location of the path shape.
    * @param endX The end x-location of the path shape.
    * @param endY The end y-location of the path shape.
    * @param tool The pen tool shape to use to draw the path.
    * @param color The pen color to use to draw the path.
    */
   public final void drawFreehand(double startX, double startY, double endX, double endY,
         BasicStroke tool, Color color) {
      if (freehandPath == null) {
         // Start drawing a freehand path at the given initial point.
         GeneralPath path = new GeneralPath();
         path.moveTo((float)endX, (float)endY);
         freehandPath = path;

         // Create an empty path shape to receive the stroke.
         current = new PathShape(nextId++, color, new GeneralPath());
         root.addChild(current);
         current.setParent(root);
         selection.clear();
         selection.add(current);
         accumX = 0.0;
         accumY = 0.0;
         return;
      }

      // Continue drawing a freehand path to the given end point.
      double changeX = endX - startX;
      double changeY = endY - startY;
      accumX += changeX;
      accumY += changeY;

      // Proceed only if the stroke has reached a minimal threshold.
      double ratioX = Math.abs(accumX / changeX);
      double ratioY = Math.abs(accumY / changeY);
      if (ratioX > tolerance || ratioY > tolerance || (ratioX * ratioY) > (tolerance * 3.0)) {
         freehandPath.lineTo((float)endX, (float)endY);
         // The whole polyline is stroked again on every added point, not just the new segment.
         GeneralPath path = new GeneralPath(tool.createStrokedShape(freehandPath));
         ((PathShape)current).setPath(path);
         invalidator.addRegion(current.getBounds());
         refresh();
         accumX = 0.0;
         accumY = 0.0;
      }
   }

   /**
    * Finishes the creation of a freehand path shape.
    * 
    * @param tool The pen tool shape to use to draw the path.
    * @return True if the completed path is large enough to be usable, false
    *         otherwise.
    */
   public final boolean finishFreehand(BasicStroke tool) {
      if (freehandPath == null) return false;

      // Discard the path if it was too small to be drawn.
      boolean stored = false;
      Rectangle2D bounds = current.getBounds();
      // Strokes under 3 pixels in either direction are dropped. The click at the corner then
      // reselects what lies beneath.
      if (bounds.getWidth() < 3.0 || bounds.getHeight() < 3.0) {
         root.removeChild(current);
         selectAt(bounds.getX(), bounds.getY(), false);
      }
      else {
         // Replace the current path with the completed outline.
         stored = true;
         // Turning the stroke into an Area merges overlapping parts of the outline into one
         // outline before it is stored.
         Area area = new Area(tool.createStrokedShape(freehandPath));
         GeneralPath path = new GeneralPath(area);
         ((PathShape)current).setPath(path);

         // Append the path's records to the instruction stream.
         pending.addAll(current.getRecords());
         pending.seekEnd();
      }

      // Reset the freehand path reference.
      invalidator.setFull();
      refresh();
      freehandPath = null;
      dirty = true;
      return stored;
   }

   /**
    * Draws a pasted movie on the edit canvas.
    * 
    * @param startX The start x-location of the pasted shape.
    * @param startY The start y-location of the pasted shape.
    * @param endX The end x-location of the pasted shape.
    * @param endY The end y-location of the pasted shape.
    * @param original The movie to paste.
    */
   public final void drawPastedMovie(double startX, double startY, double endX, double endY,
         Movie original) {
      double minX = Math.min(startX, endX);
      double minY = Math.min(startY, endY);
      double maxX = Math.abs(endX - startX);
      double maxY = Math.abs(endY - startY);

      if (freehandPath == null) {
         // Safety check to ensure large enough path size.
         if (maxX < 3.0 || maxY < 3.0) return;

         // Deep copy the entire movie for pasting.
         try {
            // Serializing and reading the movie back gives a deep copy, so the pasted shapes share
            // no objects with the original.
            byte[] buffer = original.toBytes();
            copyMovie = new Movie(buffer);
         }
         catch (Exception e) {}

         copyMovie.seek(0.0);
         // When the copy has several layers, its background shape is moved off id 0 to -2.
         if (copyMovie.hasMultipleLayers()) {
            // Give the background shape the id -2.
            ShapeBase background = copyMovie.root.findById(new Integer(0));
            if (background != null) background.setId(-2);
         }
         // A clip that held only its dropped background has nothing to paste.
         if (copyMovie.root.getChildren().isEmpty()) return;

         // Set the initial path rectangle to the original bounds.
         freehandPath = new GeneralPath(new Rectangle2D.Double(0, 0,
               copyMovie.width, copyMovie.height));

         // Convert current list of instructions into shapes.
         ArrayList instructions = copyMovie.root.getRecords();
         ShapeBase tempShape;
         // More than one record is wrapped in a temporary group record (22) with id -3 that lists
         // the top-level member ids. That way one shape can be scaled and selected.
         if (instructions.size() > 1) {
            // Wrap all top-level shapes into a single group.
            instructions.add(new ShapeRecord((byte) 22,
                  AppUtil.singletonIntList(-3), 0, 0.0, 0.0, 0.0, AppUtil
                        .collectIds(copyMovie.root.getChildren())));
            tempShape = new GroupShape(instructions);
         }
         else {
            // Make shape based on type of the first record.
            ShapeRecord first = (ShapeRecord)instructions.get(0);
            if (first.type == 12) tempShape = new ImageShape(first);
            else if (first.type == 10) tempShape = new PathShape(first);
            else tempShape = new TextShape(first);
         }

         // Scale and move to position.
         Rectangle2D bounds = freehandPath.getBounds2D();
         // Scales from the copy's full size to the dragged box. Example: a 200x100 movie dragged
         // to 50x50 gives factors 0.25 and 0.5. No move to the origin is needed because
         // freehandPath starts at (0, 0).
         double scaleX = maxX / bounds.getWidth();
         double scaleY = maxY / bounds.getHeight();
         AffineTransform tX = AffineTransform.getTranslateInstance(minX, minY);
         tX.scale(scaleX, scaleY);
         tempShape.applyTransform(tX);
         freehandPath.transform(tX);

         // Insert into current movie and set to be the selection.
         root.addChild(tempShape);
         selection.clear();
         selection.add(tempShape);

         // Copy the reference to any used tracks into this movie.
         if (copyMovie.tracks.size() > 0) {
            // Tracks of the copy are recorded in stepTracks as well as added to this movie. A
            // later cancel() can then remove them again.
            if (stepTracks == null) {
               stepTracks = new EntryMap();
            }
            stepTracks.putAll(copyMovie.tracks.getEntries());
            tracks.putAll(copyMovie.tracks.getEntries());
         }
         invalidator.addRegion(tempShape.getBounds());
      }
      else {
         // Safety check to ensure non-empty path size.
         if (maxX == 0 || maxY == 0) return;

         // Scale to fit the final drawn rectangle.
         ShapeBase movieShape = (ShapeBase)selection.get(0);
         Rectangle2D bounds = freehandPath.getBounds2D();
         double scaleX = maxX / bounds.getWidth();
         double scaleY = maxY / bounds.getHeight();

         // Scale and move to position.
         AffineTransform tX = AffineTransform.getTranslateInstance(minX, minY);
         tX.scale(scaleX, scaleY);
         // AffineTransform applies the last concatenated step first. Points are moved to the
         // origin, then scaled, then placed at the new corner. Example: a box at (10, 10) of 50x50
         // dragged to (20, 30) with size 100x50 maps x to (x - 10) * 2 + 20.
         tX.translate(-bounds.getX(), -bounds.getY());
         invalidator.addRegion(movieShape.getBounds());
         movieShape.applyTransform(tX);
         freehandPath.transform(tX);
         invalidator.addRegion(movieShape.getBounds());
      }
      refresh();
   }

   /**
    * Finishes the pasting of a movie.
    * 
    * @return True if the completed path is large enough to be usable, false
    *         otherwise.
    */
   public final boolean finishPastedMovie() {
      if (freehandPath == null) return false;

      // Reset freehand path and selection reference.
      boolean stored = false;
      ShapeBase original = (ShapeBase)selection.get(0);
      selection.clear();
      root.removeChild(original);

      // Discard the paste if it was too small to be drawn.
      Rectangle2D bounds = freehandPath.getBounds2D();
      if (bounds.getWidth() < 3.0 || bounds.getHeight() < 3.0) {
         // The tracks added on the first paste call are taken out of both tables again.
         for (Object moved : copyMovie.tracks.getEntries().values()) {
            tracks.remove((BinaryResource)moved);
            stepTracks.remove((BinaryResource)moved);
         }
         selectAt(bounds.getX(), bounds.getY(), false);
      }
      else {
         // Replace the transient shape with a permanent copy.
         stored = true;
         // A single leaf from a one-layer movie is kept as a plain shape with a fresh id. Anything
         // else becomes a group whose id equals the id that remapIds gives to the copy's root
         // (-1). The copy's layers then bind to that group.
         if (!copyMovie.hasMultipleLayers() && copyMovie.root.flatten().size() == 1) {
            original.setId(nextId++);
            original.setParent(root);
            root.addChild(original);
            pending.addAll(original.getRecords());
            pending.seekEnd();
            selection.add(original);
            current = (ColoredShape)original;
            notifyStart();
         }
         else {
            GroupShape shape = new GroupShape(nextId, !copyMovie.hasMultipleLayers());
            nextId = copyMovie.remapIds(bounds, nextId, true);
            ArrayList oldLayers = copyMovie.layers;

            // Copy all layers as a movie timeline.
            for (int i = 1; i < oldLayers.size(); i++) {
               if (stepLayers == null) stepLayers = new ArrayList();
               Timeline oldLayer = (Timeline)oldLayers.get(i);
               oldLayer.setDocument(this);
               oldLayer.setStartTime(currentTime + oldLayer.getStartTime());
               layers.add(oldLayer);
               stepLayers.add(oldLayer);
            }

            // Bind the background layer of the pasted movie to the new group.
            Timeline background = (Timeline)oldLayers.get(0);
            background.replay(shape);
            root.addChild(shape);
            shape.setParent(root);
            pending.add(ShapeRecord.forType((byte) 60));
            pending.addAll(shape.getRecords());
            pending.add(ShapeRecord.forType((byte) 61));
            pending.seekEnd();

            selection.add(shape);
            current = currentLeaf();
            notifyStart();
         }
      }

      if (copyMovie.tracks.size() > 0) notifyChange();

      // Reset the freehand path reference and copied movie.
      freehandPath = null;
      copyMovie = null;
      invalidator.setFull();
      refresh();
      dirty = true;
      return stored;
   }

   /**
    * Draws a pasted image on the edit canvas.
    * 
    * @param startX The start x-location of the image shape.
    * @param startY The start y-location of the image shape.
    * @param endX The end x-location of the image shape.
    * @param endY The end y-location of the image shape.
    * @param original The image to paste.
    */
   public final void drawPastedImage(double startX, double startY, double endX, double endY,
         CompatibleImage original) {
      double minX = Math.min(startX, endX);
      double minY = Math.min(startY, endY);
      double maxX = Math.abs(endX - startX);
      double maxY = Math.abs(endY - startY);

      if (freehandPath == null) {
         // Safety check to ensure large enough path size.
         if (maxX < 3.0 || maxY < 3.0) return;

         // Copy the source image track into this movie.
         tracks.put(original);

         // Set the initial path rectangle to the original bounds.
         int width = original.image.getWidth();
         int height = original.image.getHeight();
         freehandPath = new GeneralPath(new Rectangle2D.Double(0, 0, width,
               height));

         // Scale and move to position.
         ShapeBase tempImage = new ImageShape(nextId++, original.getName(), width, height);
         Rectangle2D bounds = freehandPath.getBounds2D();
         double scaleX = maxX / bounds.getWidth();
         double scaleY = maxY / bounds.getHeight();
         AffineTransform tX = AffineTransform.getTranslateInstance(minX, minY);
         tX.scale(scaleX, scaleY);
         tempImage.applyTransform(tX);
         freehandPath.transform(tX);

         // Insert into movie and set to be the selection.
         root.addChild(tempImage);
         selection.clear();
         selection.add(tempImage);
         current = (ColoredShape)tempImage;
         invalidator.addRegion(tempImage.getBounds());
      }
      else {
         // Safety check to ensure non-empty path size.
         if (maxX == 0 || maxY == 0) return;

         // Scale to fit the final drawn rectangle.
         ShapeBase movieShape = (ShapeBase)selection.get(0);
         Rectangle2D bounds = freehandPath.getBounds2D();
         double scaleX = maxX / bounds.getWidth();
         double scaleY = maxY / bounds.getHeight();

         // Scale and move to position.
         AffineTransform tX = AffineTransform.getTranslateInstance(minX, minY);
         tX.scale(scaleX, scaleY);
         tX.translate(-bounds.getX(), -bounds.getY());
         invalidator.addRegion(movieShape.getBounds());
         movieShape.applyTransform(tX);
         freehandPath.transform(tX);
         invalidator.addRegion(movieShape.getBounds());
      }
      refresh();
   }

   /**
    * Finishes the pasting of an image shape.
    * 
    * @param original The pasted image.
    * @return True if the completed path is large enough to be usable, false
    *         otherwise.
    */
   public final boolean finishPastedImage(CompatibleImage original) {
      if (freehandPath == null) return false;

      boolean stored = false;
      ShapeBase pasted = (ShapeBase)selection.get(0);

      // Discard the paste if it was too small to be drawn.
      Rectangle2D bounds = freehandPath.getBounds2D();
      if (bounds.getWidth() < 3.0 || bounds.getHeight() < 3.0) {
         root.removeChild(pasted);
         tracks.remove(original);
         selectAt(bounds.getX(), bounds.getY(), false);
      }
      else {
         // Keep the pasted shape permanently.
         stored = true;
         pasted.setParent(root);
         pending.addAll(pasted.getRecords());
         pending.seekEnd();
      }
      freehandPath = null;
      invalidator.setFull();
      refresh();
      dirty = true;
      return stored;
   }

   /**
    * Draws a mask made from the outlines of a movie on the edit canvas.
    * 
    * @param startX The start x-location of the mask shape.
    * @param startY The start y-location of the mask shape.
    * @param endX The end x-location of the mask shape.
    * @param endY The end y-location of the mask shape.
    * @param original The movie to build the mask shape from.
    */
   public final void drawMovieMask(double startX, double startY, double endX, double endY,
         Movie original) {
      double minX = Math.min(startX, endX);
      double minY = Math.min(startY, endY);
      double maxX = Math.abs(endX - startX);
      double maxY = Math.abs(endY - startY);

      if (savedPath == null) {
         // Safety check to ensure large enough path size.
         if (maxX < 3.0 || maxY < 3.0) return;
         // The shape that was current before is saved so finishMask can restore it and target it.
         // It must be a PathShape or the cast fails.
         savedPath = (PathShape)current;

         // Deep copy the entire movie to turn it into a mask.
         Movie copyMovie = null;
         try {
            byte[] buffer = original.toBytes();
            copyMovie = new Movie(buffer);
         }
         catch (Exception e) {
            return;
         }
         copyMovie.seek(0.0);

         // Create collapsed area of all leaf shapes on this movie.
         Area mask = new Area();
         ListIterator it = copyMovie.root.flatten().listIterator();
         while (it.hasNext()) {
            ColoredShape shape = (ColoredShape)it.next();
            mask.add(new Area(shape.getPath()));
         }

         // Scale and move to position.
         Rectangle2D bounds = mask.getBounds2D();
         double scaleX = maxX / bounds.getWidth();
         double scaleY = maxY / bounds.getHeight();
         AffineTransform tX = AffineTransform.getTranslateInstance(minX, minY);
         tX.scale(scaleX, scaleY);
         // Unlike the pasted movie, the mask's bounds need not start at the origin, so the mask is
         // first moved there.
         tX.translate(-bounds.getX(), -bounds.getY());

         // Insert into current movie and set to be the selection.
         GeneralPath path = new GeneralPath(tX.createTransformedShape(mask));
         current = new PathShape(nextId++, Color.black, path);
         root.addChild(current);
         current.setParent(root);
         selection.clear();
         selection.add(current);
         invalidator.addRegion(current.getBounds());
      }
      else {
         // Safety check to ensure non-empty path size.
         if (maxX == 0 || maxY == 0) return;

         // Scale to fit the final drawn rectangle.
         Rectangle2D bounds = current.getBounds();
         double scaleX = maxX / bounds.getWidth();
         double scaleY = maxY / bounds.getHeight();

         // Scale and move to position.
         AffineTransform tX = AffineTransform.getTranslateInstance(minX, minY);
         tX.scale(scaleX, scaleY);
         tX.translate(-bounds.getX(), -bounds.getY());
         current.applyTransform(tX);
         invalidator.addRegion(bounds);
         invalidator.addRegion(current.getBounds());
      }
      refresh();
   }

   /**
    * Draws freehand mask shapes on the edit canvas.
    * 
    * @param startX The start x-location of the mask shape.
    * @param startY The start y-location of the mask shape.
    * @param endX The end x-location of the mask shape.
    * @param endY The end y-location of the mask shape.
    * @param tool The pen tool shape to use to draw the mask.
    */
   public final void drawFreehandMask(double startX, double startY, double endX, double endY,
         BasicStroke tool) {
      if (savedPath == null) {
         savedPath = (PathShape)current;
         GeneralPath path = new GeneralPath();
         path.moveTo((float)endX, (float)endY);
         freehandPath = path;
         path = new GeneralPath(tool.createStrokedShape(path));

         // Create a black path shape holding the stroke.
         current = new PathShape(nextId++, Color.black, path);
         root.addChild(current);
         current.setParent(root);
         selection.clear();
         selection.add(current);
         accumX = 0.0;
         accumY = 0.0;
         return;
      }

      // Continue drawing a freehand path to the given end point.
      double changeX = endX - startX;
      double changeY = endY - startY;
      accumX += changeX;
      accumY += changeY;

      // Proceed only if the stroke has reached a minimal threshold.
      double ratioX = Math.abs(accumX / changeX);
      double ratioY = Math.abs(accumY / changeY);
      if (ratioX > tolerance || ratioY > tolerance || (ratioX * ratioY) > (tolerance * 3.0)) {
         freehandPath.lineTo((float)endX, (float)endY);
         GeneralPath path = new GeneralPath(tool.createStrokedShape(freehandPath));
         ((PathShape)current).setPath(path);
         invalidator.addRegion(current.getBounds());
         refresh();
         accumX = 0.0;
         accumY = 0.0;
      }
   }

   /**
    * Finishes the creation of a mask shape and applies it to the shape that
    * was current before the mask was drawn.
    * 
    * @param alpha Flag stored with the mask command.
    * @return True if the completed path would result in a clip, false
    *         otherwise.
    */
   public final boolean finishMask(boolean alpha) {
      if (savedPath == null) return false;

      // Restore the previous shape as current selection.
      boolean stored = false;
      GeneralPath path = current.getPath();
      root.removeChild(current);
      current = savedPath;
      selection.clear();
      selection.add(current);
      savedPath = null;

      // Ignore the path if it was too small to be drawn.
      Rectangle2D bounds = path.getBounds2D();
      if (bounds.getWidth() < 3.0 || bounds.getHeight() < 3.0) {}
      else {
         stored = true;
         // The mask path is stored relative to the origin of the target shape's bounds. remapIds
         // only scales it for that reason.
         bounds = current.getBounds();
         AffineTransform tX = AffineTransform.getTranslateInstance(-bounds
               .getX(), -bounds.getY());
         path = new GeneralPath(tX.createTransformedShape(path));

         // Append the mask command to the instruction stream.
         pending.add(new ShapeRecord((byte) 40, AppUtil.singletonIntList(current
               .getId()), AppUtil.boolToInt(alpha), path));
         pending.step(false);
         // While recording, each edit also advances the movie clock by one frame step, so the
         // recorded edit lands on its own frame. The same pairing follows every pending.step call
         // below.
         if (recording == true) step(false);
      }
      invalidator.setFull();
      refresh();

      // Reset the freehand path reference.
      freehandPath = null;
      dirty = true;
      return stored;
   }

   // ***************************************************
   // * MAIN EDITOR OPERATIONS *
   // ***************************************************

   /**
    * Appends the given movie to this one at the current time.
    * 
    * @param original The movie to append to the current one.
    */
   public final void append(Movie original) {
      // Remap the ids of the original so they do not conflict.
      nextId = original.remapIds(new Rectangle2D.Double(0, 0, width, height), nextId, false);

      // Insert the original background into this one at the current time.
      ArrayList oldLayers = original.layers;
      // The appended movie's background enters as a layer starting now. It first hides every
      // existing top-level shape, then rebuilds the original background inside 60/61 markers.
      Timeline newLayer = new Timeline(this, root, 0.0, currentTime);
      newLayer.add(ShapeRecord.forType((byte) 60));

      // Hide each existing top-level shape.
      ListIterator it = root.getChildren().listIterator();
      while (it.hasNext()) {
         ShapeBase b = (ShapeBase)it.next();
         int id = b.getId();
         ShapeRecord hide = new ShapeRecord((byte) 24, AppUtil
               .singletonIntList(id));
         newLayer.add(hide);
      }

      // Insert the original background records.
      newLayer.addAll((ArrayList)oldLayers.get(0));
      newLayer.add(ShapeRecord.forType((byte) 61));
      layers.add(newLayer);

      // Move all other layers of the original into this movie.
      it = oldLayers.listIterator(1);
      while (it.hasNext()) {
         Timeline layer = (Timeline)it.next();
         layer.setDocument(this);
         // Original layer times are relative to their own movie, so they are shifted by the
         // current time.
         layer.setStartTime(currentTime + layer.getStartTime());
         layers.add(layer);
      }

      // Merge the external track table into this edit.
      tracks.putAll(original.tracks.getEntries());

      // Merge the external hyperlinks table into this edit.
      links.putAll(original.links);

      // Update duration and move to the end.
      updateDuration();
      seek(duration);
      dirty = true;
   }

   /**
    * Hides the selected shapes and returns their records.
    * 
    * @return The sequential list of commands from the erased objects.
    */
   public final ArrayList cut() {
      // Copy selection contents in order using a sorted list.
      TreeMap order = new TreeMap();
      ListIterator it = selection.listIterator();
      while (it.hasNext()) {
         ShapeBase b = (ShapeBase)it.next();
         // Keys are positions among the root's members, so the TreeMap returns the records bottom
         // to top, whatever the selection order.
         int index = root.getChildren().indexOf(b);
         order.put(new Integer(index), b);
      }

      // Collect all instructions into a single list.
      ArrayList cutRecords = new ArrayList();
      Iterator valueIt = order.values().iterator();
      while (valueIt.hasNext()) {
         ShapeBase b = (ShapeBase)valueIt.next();
         cutRecords.addAll(b.getRecords());
      }

      // Append the hide command to the instruction stream.
      pending.add(new ShapeRecord((byte) 24, AppUtil.collectIds(selection)));
      pending.step(false);
      if (recording == true) step(false);

      // Reset the current selection and refresh.
      selection.clear();
      selection.add(root.getChildren().get(root.getChildren().size() - 1));
      current = currentLeaf();
      invalidator.setFull();
      refresh();
      dirty = true;
      return cutRecords;
   }

   /**
    * Returns the exact commands contained in the current shape selection.
    * 
    * @return The sequential list of commands from the current shape
    *         selection.
    */
   public final ArrayList copy() {
      // Copy selection contents in order using a sorted list.
      TreeMap order = new TreeMap();
      ListIterator it = selection.listIterator();
      while (it.hasNext()) {
         ShapeBase b = (ShapeBase)it.next();
         int index = root.getChildren().indexOf(b);
         order.put(new Integer(index), b);
      }

      // Collect all instructions into a single list.
      ArrayList copyRecords = new ArrayList();
      Iterator valueIt = order.values().iterator();
      while (valueIt.hasNext()) {
         ShapeBase b = (ShapeBase)valueIt.next();
         copyRecords.addAll(b.getRecords());
      }
      return copyRecords;
   }

   /**
    * Pastes a copy of the given shape records into the pending edit
    * operations.
    * 
    * @param shapeRecords The records to paste.
    */
   public final void paste(ArrayList shapeRecords) {
      // Every record is copied, so pasting the same clipboard list again does not change it.
      ArrayList records = new ArrayList(shapeRecords.size());

      // Create a new copy of the shape records.
      for (int i = 0; i < shapeRecords.size(); i++) {
         ShapeRecord r = (ShapeRecord)shapeRecords.get(i);
         records.add(new ShapeRecord(r));
      }

      // Remap all existing ids to unused ones.
      HashMap ids = new HashMap();
      // The new ids follow record order. Members must come before the group record that lists
      // them, otherwise their entry is not yet in the map.
      for (int i = 0; i < records.size(); i++) {
         ShapeRecord r = (ShapeRecord)records.get(i);

         // Leaf shape records only need a new id.
         if (r.type == 10 || r.type == 11 || r.type == 12) {
            ids.put(r.points.get(0), new Integer(nextId));
            r.points = AppUtil.singletonIntList(nextId++);
            continue;
         }

         // Remap the member list of group records.
         ArrayList membersList = (ArrayList)r.data;
         for (int j = 0; j < membersList.size(); j++) {
            Object oldId = membersList.get(j);
            Object updated = ids.get(oldId);
            membersList.set(j, updated);
         }
         ids.put(r.points.get(0), new Integer(nextId));
         r.points = AppUtil.singletonIntList(nextId++);
      }

      // Shift this new copy a little so the paste is not confused with the
      // original object, by at least a pixel.
      double shiftX = width / 50.0;
      double shiftY = height / 50.0;
      if (shiftX < 1.0) shiftX = 1.0;
      if (shiftY < 1.0) shiftY = 1.0;
      AffineTransform transform = AffineTransform
            .getTranslateInstance(shiftX, shiftY);
      for (int i = 0; i < records.size(); i++) {
         ShapeRecord r = (ShapeRecord)records.get(i);
         if (r.type == 10) ((PathItem)r.data).path.transform(transform);
         else if (r.type == 11) {
            ((TextItem)r.data).transform.preConcatenate(transform);
         }
         else if (r.type == 12) {
            ((NamedTransform)r.data).transform.preConcatenate(transform);
         }
      }

      // Wrap multiple records between group markers.
      if (records.size() > 1) {
         pending.add(ShapeRecord.forType((byte) 60));
         pending.addAll(records);
         pending.add(ShapeRecord.forType((byte) 61));
      }
      else pending.add(records.get(0));
      pending.step(false);
      if (recording == true) step(false);

      // Reset the current selection to newly appended top-level objects.
      selection.clear();
      Iterator it = ids.values().iterator();
      while (it.hasNext()) {
         Integer id = (Integer)it.next();
         ShapeBase b = root.findById(id);
         // Only new shapes directly under the root are selected. Members of pasted groups are not.
         if (b.getParent() == root) selection.add(b);
      }
      current = currentLeaf();
      invalidator.setFull();
      refresh();
      dirty = true;
   }

   /**
    * Groups the objects in the current selection and appends the group
    * command to the current set of operations.
    */
   public final void group() {
      // Change the selection order to match the visual arrangement.
      TreeMap order = new TreeMap();

      // Place all contained shapes into an ordered map.
      for (int i = 0; i < selection.size(); i++) {
         ShapeBase b = (ShapeBase)selection.get(i);
         int index = root.getChildren().indexOf(b);
         order.put(new Integer(index), b);
      }

      // Rebuild selection based on increasing order.
      selection.clear();
      selection.addAll(order.values());

      // Append the group creation command.
      pending.add(new ShapeRecord((byte) 22, AppUtil.singletonIntList(nextId++),
            1, 0.0, 0.0, 0.0, AppUtil.collectIds(selection)));
      pending.step(false);

      // Reset current selection to the new group.
      selection.clear();
      // The group record took id nextId before the increment, and pending.step has just created
      // it. findById therefore finds it under nextId - 1.
      selection.add(root.findById(new Integer(nextId - 1)));
      current = currentLeaf();
      invalidator.setFull();
      refresh();
      dirty = true;
   }

   /**
    * Dissolves the selected groups and appends the ungroup command to the
    * current set of operations.
    */
   public final void ungroup() {
      // Append the ungrouping command to the instruction stream.
      pending.add(new ShapeRecord((byte) 23, AppUtil
            .collectIds(selection)));
      pending.step(false);

      // Replace each selected group by its members.
      ArrayList member = new ArrayList();
      ListIterator it = selection.listIterator();
      while (it.hasNext()) {
         ShapeBase b = (ShapeBase)it.next();
         if (b instanceof GroupShape) member.addAll(((GroupShape)b).getChildren());
         else member.add(b);
      }
      // The selection is replaced by the members of dissolved groups, so it never refers to a
      // group that no longer exists.
      selection = member;
      current = currentLeaf();
      invalidator.setFull();
      refresh();
      dirty = true;
   }

   /**
    * Appends a command of type 25 for the given shape.
    * 
    * @param selectId The id of the shape.
    * @param first The first value of the command.
    * @param second The second value of the command.
    * @param third The third value of the command.
    */
   public final void addShapeCommand(int selectId, double first, double second,
         double third) {
      pending.add(new ShapeRecord((byte) 25, AppUtil
            .singletonIntList(selectId), first, second, third));
      pending.step(false);
      dirty = true;
   }

   /**
    * Fills the current shape with the given color.
    * 
    * @param color The color to use to fill the current shape.
    */
   public final void fill(Color color) {
      // Append regular fill command to the instruction stream.
      pending.add(new ShapeRecord((byte) 26, AppUtil.singletonIntList(current
            .getId()), color.getRGB()));
      pending.step(true);
      if (recording == true) step(true);
      refresh();
      dirty = true;
   }

   /**
    * Saves a snapshot of the ids of the selected objects.
    */
   public final void saveSnapshot() {
      snapshot = AppUtil.collectIds(selection);
      dirty = true;
   }

   /**
    * Appends a command of type 87 for the saved snapshot.
    * 
    * @param first The first value of the command.
    * @param second The second value of the command.
    * @param third The third value of the command.
    * @param fourth The fourth value of the command.
    */
   public final void applyToSnapshot(int first, int second, int third, int fourth) {
      // Each record gets its own clone of the snapshot, so a later snapshot does not change
      // already recorded commands. The snapshot must be saved before this is called.
      pending.add(new ShapeRecord((byte) 87, (ArrayList)snapshot.clone(), first,
            second, third, fourth));
      pending.step(true);
      if (recording == true) step(true);
      refresh();
   }

   /**
    * Marks this movie as modified.
    */
   public final void markDirty() {
      dirty = true;
   }

   /**
    * Appends a command of type 89 with the given values.
    * 
    * @param d1 The first value of the command.
    * @param d2 The second value of the command.
    * @param d3 The third value of the command.
    */
   public final void addCommand(double d1, double d2, double d3) {
      pending.add(new ShapeRecord((byte) 89, d1, d2, d3));
      pending.step(true);
      if (recording == true) step(true);
      refresh();
   }

   /**
    * Saves a snapshot of the selected objects prior to applying a transform.
    */
   public final void saveTransformSnapshot() {
      if (isSelectionEmpty()) return;
      snapshot = AppUtil.collectIds(selection);
      dirty = true;
   }

   /**
    * Appends a transform command of the given type for the saved snapshot.
    * 
    * @param subOp The command type to append.
    * @param d1 The first real argument of the transform.
    * @param d2 The second real argument of the transform.
    * @param d3 The third real argument of the transform.
    */
   public final void applyTransform(byte subOp, double d1, double d2, double d3) {
      if (isSelectionEmpty()) return;

      // Append the transform command to the instruction stream.
      pending.add(new ShapeRecord(subOp, (ArrayList)snapshot
            .clone(), d1, d2, d3));
      pending.step(true);
      if (recording == true) step(true);
      refresh();
   }

   /**
    * Saves a snapshot of the selected objects prior to starting an
    * interactive move.
    */
   public final void saveMoveSnapshot() {
      if (isSelectionEmpty()) return;
      snapshot = AppUtil.collectIds(selection);
      // A new move starts from nothing; a freehand stroke leaves its own sums here.
      accumX = 0.0;
      accumY = 0.0;
      dirty = true;
   }

   /**
    * Appends the necessary move commands to the current list of edit
    * operations.
    * 
    * @param dx The horizontal change since the last call.
    * @param dy The vertical change since the last call.
    */
   public final void move(double dx, double dy) {
      if (isSelectionEmpty()) return;

      // Accumulate the movement.
      accumX += dx;
      accumY += dy;

      // Proceed only if the movement has reached a minimal threshold.
      double ratioX = Math.abs(accumX / dx);
      double ratioY = Math.abs(accumY / dy);
      if (ratioX > tolerance || ratioY > tolerance || (ratioX * ratioY) > (tolerance * 3.0)) {
         // Append the translate command to the instruction stream.
         ShapeRecord move = new ShapeRecord((byte) 81, (ArrayList)snapshot
               .clone(), accumX, accumY);
         pending.add(move);
         pending.step(true);
         if (recording == true) step(true);
         refresh();
         accumX = 0.0;
         accumY = 0.0;
      }
   }

   /**
    * Saves a snapshot of the selected objects and records the corner
    * opposite to the start position of a resize.
    * 
    * @param startX The x-location where the transform will begin.
    * @param startY The y-location where the transform will begin.
    */
   public final void beginResize(double startX, double startY) {
      if (isSelectionEmpty()) return;

      // Determine the correct center of resizing based on start location.
      if (dragging == false) {
         ShapeBase topShape = current;
         while (topShape.getParent().getId() != -1) {
            topShape = topShape.getParent();
         }
         Rectangle2D bounds = topShape.getBounds();
         double x1 = bounds.getX();
         double y1 = bounds.getY();
         double x2 = x1 + (bounds.getWidth());
         double y2 = y1 + (bounds.getHeight());

         // Anchor at the corner opposite to the start location.
         if (startX >= (x1 + (bounds.getWidth() / 2))) anchorX = x1;
         else anchorX = x2;
         if (startY >= (y1 + (bounds.getHeight() / 2))) anchorY = y1;
         else anchorY = y2;

         // Store a code for the anchor corner.
         if (anchorX == x1 && anchorY == y1) lastY = lastX = -996;
         else if (anchorX == x1 && anchorY == y2) lastY = lastX = -998;
         else if (anchorX == x2 && anchorY == y1) lastY = lastX = -997;
         else if (anchorX == x2 && anchorY == y2) lastY = lastX = -999;
      }

      // Save the current selection snapshot for the current session.
      snapshot = AppUtil.collectIds(selection);
      dirty = true;
   }

   /**
    * Appends the necessary scale commands to the current list of edit
    * operations.
    * 
    * @param oldX The x location of the pointer.
    * @param oldY The y location of the pointer.
    * @param oldWidth The change in width.
    * @param oldHeight The change in height.
    */
   public final void resize(double oldX, double oldY, double oldWidth, double oldHeight) {
      if (isSelectionEmpty()) return;

      // Ignore resize transforms with zero width and height.
      if (oldWidth == 0 && oldHeight == 0) return;

      // Use the bounds of the outermost group of the current shape.
      ShapeBase topShape = current;
      while (topShape.getParent().getId() != -1) {
         topShape = topShape.getParent();
      }
      Rectangle2D bounds = topShape.getBounds();
      double scaleX, scaleY;
      double startWidth = bounds.getWidth();
      double startHeight = bounds.getHeight();

      // Determine the appropriate scaling transform to apply.
      if (anchorX <= oldX) scaleX = (startWidth + oldWidth) / startWidth;
      else scaleX = (startWidth - oldWidth) / startWidth;
      if (anchorY <= oldY) scaleY = (startHeight + oldHeight) / startHeight;
      else scaleY = (startHeight - oldHeight) / startHeight;

      // Apply the calculated transform only if possible.
      if (scaleX > 0 && scaleY > 0) {
         // Append the scale transform to the instruction stream.
         ShapeRecord resize = new ShapeRecord((byte) 82, (ArrayList)snapshot
               .clone(), lastX, lastY, scaleX, scaleY);
         pending.add(resize);
         pending.step(true);
         if (recording == true) step(true);
         refresh();
      }
   }

   /**
    * Saves the rotation center of the selected object prior to starting a shape
    * turn operation.
    */
   public final void beginRotate() {
      if (isSelectionEmpty()) return;

      // Save the center of the selected shape as rotation center.
      if (dragging == false) {
         ShapeBase topShape = current;
         while (topShape.getParent().getId() != -1) {
            topShape = topShape.getParent();
         }
         Rectangle2D bounds = topShape.getBounds();
         anchorX = bounds.getX() + (bounds.getWidth() / 2.0);
         anchorY = bounds.getY() + (bounds.getHeight() / 2.0);
         // -995 is the code for the selection's center, so record 83 is not tied to a fixed point.
         lastY = lastX = -995.0;
      }
      angle = 0.0;
      snapshot = AppUtil.collectIds(selection);
      dirty = true;
   }

   /**
    * Appends the necessary rotation commands to the current list of edit
    * operations.
    * 
    * @param startX The x-location where the transform will begin.
    * @param startY The y-location where the transform will begin.
    * @param endX The end x-location where the transform has moved to.
    * @param endY The end y-location where the transform has moved to.
    */
   public final void rotate(double startX, double startY, double endX, double endY) {
      if (isSelectionEmpty()) return;

      // Calculate the angle between the initial and end points.
      double c = Point2D.distance(startX, startY, endX, endY);
      double a = Point2D.distance(anchorX, anchorY, startX, startY);
      double b = Point2D.distance(anchorX, anchorY, endX, endY);
      double numerator = (a * a) + (b * b) - (c * c);
      double cosine = numerator / (2 * a * b);
      double theta;
      // acos only yields 0 to π. Turns in the other direction are mapped to 2π - acos, which
      // covers the full circle.
      if (Line2D.relativeCCW(anchorX, anchorY, startX, startY, endX, endY) == 1) {
         theta = (Math.PI * 2) - Math.acos(cosine);
      }
      else theta = Math.acos(cosine);

      // Calculate the change in angle and update old angle.
      double change = theta - this.angle;
      this.angle = theta;

      // Append the rotate command to the instruction stream.
      pending.add(new ShapeRecord((byte) 83, (ArrayList)snapshot.clone(),
            lastX, lastY, change));
      pending.step(true);
      if (recording == true) step(true);
      refresh();
   }

   /**
    * Appends a command of type 29 for the current selection.
    * 
    * @param alternate Flag stored as 1 or 0 with the command.
    */
   public final void flip(boolean alternate) {
      if (isSelectionEmpty()) return;
      // The flip uses the center code, so no coordinates are recorded.
      lastY = lastX = -995.0;

      // Append the flip command to the instruction stream.
      ArrayList moveIds = AppUtil.collectIds(selection);
      pending.add(new ShapeRecord((byte) 29, moveIds, lastX, lastY,
            alternate ? 1 : 0));
      pending.step(true);
      if (recording == true) step(true);
      refresh();
      dirty = true;
   }

   /**
    * Appends a quarter turn rotation command for the current selection.
    * 
    * @param reverse True to turn by minus a quarter turn, false otherwise.
    */
   public final void turn(boolean reverse) {
      if (isSelectionEmpty()) return;
      lastY = lastX = -995.0;
      double turnAngle = Math.PI / 2.0;

      // Append the rotate command to the instruction stream.
      pending.add(new ShapeRecord((byte) 83, AppUtil
            .collectIds(selection), lastX, lastY, reverse ? -turnAngle
            : turnAngle));
      pending.step(true);
      if (recording == true) step(true);
      refresh();
      dirty = true;
   }

   // ******************************************************
   // * TEXT EDIT OPERATIONS *
   // ******************************************************

   /**
    * Gets the text shape to edit if only one is selected.
    * 
    * @return The only text shape selected, or null otherwise.
    */
   public final TextShape getSelectedText() {
      if (isSingleTextSelected()) return (TextShape)selection.get(0);
      else return null;
   }

   /**
    * Replaces the text and font of the text records with the given id.
    * 
    * @param shapeId The id of the text shape to change.
    * @param text The new text values.
    */
   public final void replaceText(int shapeId, TextItem text) {
      boolean changed = false;
      byte[] filter = { 11 };

      // Search for the given shape in the pending instruction stream.
      ArrayList oldInstructions = pending.filterByOpcode(filter);
      if (oldInstructions.size() > 0) {
         // Replace the text of the first matching pending record.
         for (int i = 0; i < oldInstructions.size(); i++) {
            ShapeRecord oldInstruction = (ShapeRecord)oldInstructions.get(i);
            Integer id = (Integer)oldInstruction.points.get(0);

            if (id.intValue() == shapeId) {
               TextItem textMetadata = (TextItem)oldInstruction.data;
               textMetadata.text = text.text;
               textMetadata.font = text.font;
               changed = true;
               break;
            }
         }
      }

      // Otherwise replace the text in all matching layer records.
      if (!changed) {
         for (int i = 0; i < layers.size(); i++) {
            Timeline layer = (Timeline)layers.get(i);
            ArrayList newInstructions = layer.filterByOpcode(filter);

            if (newInstructions.size() > 0) {
               for (int j = 0; j < newInstructions.size(); j++) {
                  ShapeRecord newInstruction = (ShapeRecord)newInstructions
                        .get(j);
                  Integer id = (Integer)newInstruction.points.get(0);

                  if (id.intValue() == shapeId) {
                     TextItem textMetadata = (TextItem)newInstruction.data;
                     textMetadata.text = text.text;
                     textMetadata.font = text.font;
                  }
               }
            }
         }
      }

      // Replay the pending edits from their start time.
      seek(pending.getStartTime());
      pending.reset();
      while (pending.isAtEnd() == false) {
         pending.step(false);
         if (recording == true) step(false);
      }
      notifyEnd();
      // The replay cleared the selection; select as undoPending does.
      selection.clear();
      selection.add(root.getChildren().get(root.getChildren().size() - 1));
      current = currentLeaf();
      notifyStart();
      invalidator.setFull();
      refresh();
   }

   // ******************************************************
   // * PATH EDIT OPERATIONS *
   // ******************************************************

   /**
    * Selects a part of the current path shape at the given point.
    * 
    * @param x location to test for the presence of a path shape.
    * @param y location to test for the presence of a path shape.
    * @param tool The pen tool geometry to use when selecting a path.
    * @return True if a part of the current path shape was selected.
    */
   public final boolean selectPath(double x, double y, BasicStroke tool) {
      if (isSelectionEmpty()) return false;

      // Select the part of the current path shape.
      if (current instanceof PathShape) {
         PathShape path = (PathShape)current;
         if (path.selectAt(x, y, tool)) {
            snapshot = AppUtil.singletonIntList(path.getId());
            selectedIndex = path.getSelectedIndex();
            selectionFlags = path.getSelectionFlags();
            dirty = true;
            return true;
         }
      }
      return false;
   }

   /**
    * Appends the path point move command to the current list of edit
    * operations.
    * 
    * @param x The x location of the path point at the new location.
    * @param y The y location of the path point at the new location.
    */
   public final void movePathPoint(double x, double y) {
      if (isSelectionEmpty()) return;

      // Requires current to be a PathShape.
      PathShape shape = (PathShape)current;
      if (shape.isLineSelected()) {
         // Subtract the shape's origin from the new location coordinates.
         Rectangle2D bounds = current.getBounds();
         AffineTransform tX = AffineTransform.getTranslateInstance(-bounds
               .getX(), -bounds.getY());
         Point2D loc2D = new Point2D.Double(x, y);
         tX.transform(loc2D, loc2D);

         // Append the path point command to the instruction stream.
         pending.add(new ShapeRecord((byte) 41, (ArrayList)snapshot.clone(),
               selectedIndex, selectionFlags, loc2D.getX(), loc2D.getY()));
         pending.step(false);
         if (recording == true) step(false);
         invalidator.setFull();
         refresh();
      }
   }

   /**
    * Appends the path point remove command to the current list of edit
    * operations.
    */
   public final void removePathPoint() {
      if (isSelectionEmpty()) return;

      PathShape shape = (PathShape)current;
      if (shape.isNodeSelected() || shape.isCurveSelected()) {
         pending.add(new ShapeRecord((byte) 43, (ArrayList)snapshot.clone(),
               selectedIndex, selectionFlags));
         pending.step(true);
         if (recording == true) step(true);
         refresh();
      }
   }

   /**
    * Appends the path point insert command to the current list of edit
    * operations.
    */
   public final void addPathPoint() {
      if (isSelectionEmpty()) return;

      PathShape shape = (PathShape)current;
      if (shape.isNodeSelected()) {
         pending.add(new ShapeRecord((byte) 42, (ArrayList)snapshot.clone(),
               selectedIndex, selectionFlags));
         pending.step(true);
         if (recording == true) step(true);
         refresh();
      }
   }

   /**
    * Appends the path tweak command to the current list of edit operations.
    * 
    * @param x The x value of the command.
    * @param y The y value of the command.
    */
   public final void tweakPath(double x, double y) {
      if (isSelectionEmpty()) return;

      pending.add(new ShapeRecord((byte) 88, (ArrayList)snapshot.clone(),
            selectedIndex, selectionFlags, x, y));
      pending.step(true);
      if (recording == true) step(true);
      refresh();
   }

   /**
    * Moves the first selected shape forward or back within its parent.
    * 
    * @param forward True to move the shape forward, false to send it back.
    */
   public final void reorder(boolean forward) {
      // The background shape is never reordered.
      ShapeBase b = (ShapeBase)selection.get(0);
      if (b.getId() == 0) return;

      // Append the z-order change command to the instruction stream.
      GroupShape parent = b.getParent();
      int cmd = forward ? 27 : 28;
      // Only the first selected shape's position decides whether anything changed, but the record
      // lists every selected id.
      boolean modified = forward ? parent.canMoveBackward(b) : parent.canMoveForward(b);
      if (modified) {
         pending.add(new ShapeRecord((byte) cmd, AppUtil.collectIds(selection)));
         pending.step(true);
         if (recording == true) step(true);
         refresh();
         dirty = true;
      }
   }

   /**
    * Appends a space command to the pending edit operations.
    */
   public final void addSpace() {
      pending.add(ShapeRecord.forType((byte) 80));
      pending.step(true);
      if (recording == true) step(true);
      refresh();
      dirty = true;
   }

   /**
    * Checks whether there are changes in the pending edit operations.
    * 
    * @return True if the current edit operations list is nonempty, false
    *         otherwise.
    */
   public final boolean hasPendingChanges() {
      if (pending.size() > 0) return true;
      else return false;
   }

   /**
    * Removes the last pending edit operations and returns them for undo
    * purposes.
    * 
    * @return The removed pending operations, or null.
    */
   public final ArrayList undoPending() {
      ArrayList oldInstructions = pending.popBlock();
      if (oldInstructions != null) {
         // Replay the remaining pending edits from their start time.
         seek(pending.getStartTime());
         pending.reset();
         while (pending.isAtEnd() == false) {
            pending.step(false);
            if (recording == true) step(false);
         }
         notifyEnd();

         // Reset the selection and update all listeners and editor screen.
         selection.clear();
         selection.add(root.getChildren().get(root.getChildren().size() - 1));
         current = currentLeaf();
         notifyStart();
         invalidator.setFull();
         refresh();
      }
      return oldInstructions;
   }

   /**
    * Restores the given operations into the pending edit operations.
    * 
    * @param instructions The list of operations to append.
    */
   public final void restorePending(ArrayList instructions) {
      pending.addAll(instructions);
      // No seek here: stepping continues from the pending stream's present position through the
      // appended operations.
      while (pending.isAtEnd() == false) {
         pending.step(false);
         if (recording == true) step(false);
      }

      // Reset the selection and update all listeners and editor screen.
      selection.clear();
      selection.add(root.getChildren().get(root.getChildren().size() - 1));
      current = currentLeaf();
      notifyStart();
      invalidator.setFull();
      refresh();
   }

   // ***************************************************
   // * LAYER EDIT OPERATIONS *
   // ***************************************************

   /**
    * Removes the first selected shape from all animation layers from the
    * current time on.
    */
   public final void removeFromLayers() {
      int selectId = ((ShapeBase)selection.get(0)).getId();

      for (int i = 1; i < layers.size(); i++) {
         Timeline layer = (Timeline)layers.get(i);
         layer.removeReferenceFrom(selectId, currentTime);
      }

      // Drop layers that hold nothing but 60 and 61 records.
      byte[] filter = { 60, 61 };
      // Layers left with nothing but 60 and 61 records after the removal are dropped. The index
      // is stepped back after each removal, so the element that moved into that slot is checked
      // too.
      for (int i = 1; i < layers.size(); i++) {
         Timeline layer = (Timeline)layers.get(i);
         if (layer.hasOpcodeNotIn(filter) == false) layers.remove(i--);
      }

      for (int i = 1; i < layers.size(); i++) {
         Timeline layer = (Timeline)layers.get(i);
         layer.recount();
      }

      // Collect the layers starting at or after the current time.
      ArrayList delta = new ArrayList();
      for (int i = 1; i < layers.size(); i++) {
         Timeline layer = (Timeline)layers.get(i);
         // Layers starting at or after the current time are dropped only if none of them has a
         // positive duration. They are removed from the highest index down.
         if (layer.getStartTime() >= currentTime) delta.add(new Integer(i));
      }

      // Remove them only if none of them has a positive duration.
      boolean staticMode = true;
      for (int j = 0; j < delta.size(); j++) {
         int idx = ((Integer)delta.get(j)).intValue();
         Timeline layer = (Timeline)layers.get(idx);
         if (layer.getDuration() > 0.0) {
            staticMode = false;
            break;
         }
      }
      if (staticMode == true) {
         for (int j = delta.size() - 1; j >= 0; j--) {
            int idx = ((Integer)delta.get(j)).intValue();
            Timeline layer = (Timeline)layers.remove(idx);
            layer.clear();
         }
      }

      updateDuration();
      dirty = true;
   }

   /**
    * Appends a hide command for the current selection.
    */
   public final void hideSelection() {
      pending.add(new ShapeRecord((byte) 24, AppUtil
            .collectIds(selection)));
      pending.step(false);
      if (recording == true) step(false);

      // Reset the selection to the topmost shape.
      selection.clear();
      selection.add(root.getChildren().get(root.getChildren().size() - 1));
      current = currentLeaf();
      invalidator.setFull();
      refresh();
      dirty = true;
   }

   /**
    * Cuts the time range between the given times out of all layers.
    * 
    * @param start The start time of the range.
    * @param end The end time of the range.
    */
   public final void cutRange(double start, double end) {
      Timeline newLayer = null;

      if (end < duration) {
         // Create a new layer holding the shapes present at the end time.
         currentTime = end + 1;
         seek(end);
         newLayer = new Timeline(this, root, 0.0, start);
         newLayer.addAll(root.getRecords());
      }

      for (int i = 0; i < layers.size(); i++) {
         Timeline oldLayer = (Timeline)layers.get(i);
         oldLayer.cutRange(start, end);
      }

      // Drop layers that hold nothing but 60 and 61 records.
      byte[] filter = { 60, 61 };
      for (int i = 0; i < layers.size(); i++) {
         Timeline layer = (Timeline)layers.get(i);
         if (layer.hasOpcodeNotIn(filter) == false) layers.remove(i--);
      }

      // Replace the background or insert the new layer.
      if (end < duration) {
         // A cut starting at 0 makes the state at the end time the new background. Otherwise that
         // state is added as a layer starting at "start", wrapped in 60/61 markers like other
         // inserted layers.
         if (start == 0.0) layers.set(0, newLayer);
         else {
            newLayer.add(0, ShapeRecord.forType((byte) 60));
            newLayer.add(ShapeRecord.forType((byte) 61));

            // Insert before the earliest layer starting after the start time.
            double minEvent = Double.MAX_VALUE;
            int postIndex = layers.size();
            for (int i = 0; i < layers.size(); i++) {
               Timeline layer = (Timeline)layers.get(i);
               double newTime = layer.getStartTime();
               if (newTime > start) {
                  if (newTime < minEvent) {
                     postIndex = i;
                     minEvent = newTime;
                  }
               }
            }
            layers.add(postIndex, newLayer);
         }
      }

      // Reset the modified movie and repaint the screen.
      updateDuration();
      // The same trick as above: currentTime above start forces a full replay up to the start of
      // the cut.
      currentTime = start + 1;
      seek(start);
      notifyEnd();
      refresh();
      dirty = true;
   }

   // ***************************************************
   // * RECORDING CONTROL OPERATIONS *
   // ***************************************************

   /**
    * Gets the time elapsed between each consecutive frame.
    * 
    * @return The current time step, or 40 if none is set.
    */
   public final double getFrameStep() {
      // A step of 0 means none is set, and 40 is reported instead.
      if (frameStep == 0.0) return 40.0;
      else return frameStep;
   }

   /**
    * Gets the current playback time.
    * 
    * @return The current playback time.
    */
   public final double getCurrentTime() {
      return currentTime;
   }

   /**
    * Gets the movie duration.
    * 
    * @return The current movie duration.
    */
   public final double getDuration() {
      return duration;
   }

   /**
    * Checks whether current time is at or before the first frame.
    * 
    * @return TRUE if current time is at start of movie, FALSE otherwise.
    */
   public final boolean isAtStart() {
      if (currentTime <= 0.0) return true;
      else return false;
   }

   /**
    * Checks whether current time is at or beyond the last frame.
    * 
    * @return TRUE if current time is at end of movie, FALSE otherwise.
    */
   public final boolean isAtEnd() {
      if (currentTime >= duration) return true;
      else return false;
   }

   /**
    * Gets the current playback control proportional time.
    * 
    * @return The current relative time as an integer between 0 and 100
    *         inclusive.
    */
   public final int getProgress() {
      int proportion;
      // Example: 1500 of 6000 gives 25. Times at or past either end map to 0 or 100 before the
      // division.
      if (currentTime <= 0.0) proportion = 0;
      else if (currentTime >= duration) proportion = 100;
      else {
         double percent = 100.0 * (currentTime / duration);
         proportion = (int)Math.round(percent);
      }
      return proportion;
   }

   /**
    * Sets the current playback control proportional time.
    * 
    * @param percent The new relative time as an integer between 0 and 100
    *        inclusive.
    */
   public final void setProgress(int percent) {
      if (percent == 0) seek(0.0);
      else if (percent == 100) seek(duration);
      else {
         double time = duration * (percent / 100.0);
         seek(time);
      }
   }

   /**
    * Restores the playback state at the given time.
    * 
    * @param time The time to move to.
    */
   public final void seek(double time) {
      // Restart from first frame if needed and step up to requested time.
      if (time == 0.0 || currentTime >= time) reset();
      while (currentTime < time) {
         step(false);
      }

      invalidator.setFull();
   }

   /**
    * Resets the playback state back to the first frame.
    */
   private void reset() {
      // Reinitialize the root group and reset current selection.
      root.clearChildren();
      selection.clear();

      // Rewind all layers and play the whole background layer.
      for (int i = 0; i < layers.size(); i++) {
         Timeline layer = (Timeline)layers.get(i);
         layer.reset();
      }
      Timeline background = (Timeline)layers.get(0);
      while (background.isAtEnd() == false) {
         background.step(true);
      }

      currentTime = 0.0;
      updateStep();
   }

   /**
    * Calculates the minimum step time from the list of active layers.
    */
   private void updateStep() {
      // frameStep becomes the smallest step time among unpaused layers active at currentTime. If
      // none is active it stays at Double.MAX_VALUE, so the next step jumps past every layer. With
      // only the background and no recording it becomes 0, which getFrameStep reports as 40.
      if (layers.size() > 1) {
         frameStep = Double.MAX_VALUE;
         for (int i = 1; i < layers.size(); i++) {
            Timeline layer = (Timeline)layers.get(i);
            if (layer.hasZeroInterval() == false) {
               if (layer.getStartTime() <= currentTime && layer.getEndTime() >= currentTime) {
                  double time = layer.getInterval();
                  if (time < frameStep) frameStep = time;
               }
            }
         }
      }
      else if (recording == false) frameStep = 0.0;
   }

   /**
    * Advances all animation layers by one frame step.
    * 
    * @param recordRegions Flag passed on to the layers; true also notifies the
    *        update listener.
    */
   public final void step(boolean recordRegions) {
      // The background layer is skipped. It is replayed in full only by reset().
      currentTime += frameStep;

      for (int i = 1; i < layers.size(); i++) {
         Timeline oldLayer = (Timeline)layers.get(i);
         oldLayer.seek(currentTime, recordRegions);
      }
      if (recordRegions == true) notifyEnd();
   }

   /**
    * Starts playing a new animation block.
    * 
    * @param newLayer The new animation block to start playing back.
    */
   public final void startLayer(Timeline newLayer) {
      // Bind the layer to the group with its group id.
      newLayer.setParent((GroupShape)root.findById(new Integer(newLayer.getGroupId())));

      // Shorten the movie step to the layer's step time if needed.
      if (recording == false && newLayer.hasZeroInterval() == false) {
         double time = newLayer.getInterval();
         if (frameStep == 0.0 || frameStep > time) {
            frameStep = time;
            if (stepListener != null) stepListener.setElapsed(frameStep);
         }
      }
   }

   /**
    * Recomputes the movie step when an animation block ends.
    * 
    * @param finalLayer The expiring animation block being played back.
    */
   public final void stopLayer(Timeline finalLayer) {
      if (recording == false && finalLayer.hasZeroInterval() == false) {
         double time = finalLayer.getInterval();
         // Recomputed only when the ending layer set the current minimum step. The new minimum
         // over live layers is taken only if it is larger, so the step never shrinks here.
         if (time <= frameStep) {
            double minTime = Double.MAX_VALUE;
            for (int i = 1; i < layers.size(); i++) {
               Timeline oldLayer = (Timeline)layers.get(i);
               if (oldLayer.isAtStart() == true || oldLayer.isAtEnd() == true) continue;

               // Find smallest step time of the remaining layers.
               double compare = oldLayer.getInterval();
               if (compare < minTime) minTime = compare;
            }

            // Use it only if it is greater than the ending layer's step.
            if (minTime > 0.0 && minTime < Double.MAX_VALUE && minTime > time) {
               frameStep = minTime;
               if (stepListener != null) stepListener.setElapsed(frameStep);
            }
         }
      }
   }

   /**
    * Replays the whole movie and purges unused layers if the pending stream
    * contains a record of type 24, 23 or 42.
    */
   private void normalizeLayers() {
      // The record types checked are 24 (hide), 23 (ungroup) and 42. Only when the pending stream
      // holds one of them is the whole movie replayed and pruned. Otherwise this method does
      // nothing.
      byte[] filter = { 24, 23, 42 };
      boolean pendingChanged = false;

      // Look for any record with one of the filtered types.
      for (int i = 0; i < pending.size(); i++) {
         ShapeRecord changed = (ShapeRecord)pending.get(i);
         byte opcode = changed.type;
         for (int j = 0; j < filter.length; j++) {
            if (opcode == filter[j]) {
               pendingChanged = true;
               break;
            }
         }

         if (pendingChanged == true) break;
      }

      if (pendingChanged == true) {
         // Play the movie through to its end.
         double savedTime = this.currentTime;
         // The movie is played from the start to the full duration before the 60/61 check below.
         // The original time is restored by the seek at the end.
         reset();
         while (currentTime < duration) {
            step(false);
         }

         // Drop layers that hold nothing but 60 and 61 records.
         byte[] filterContainers = { 60, 61 };
         for (int i = 1; i < layers.size(); i++) {
            Timeline oldLayer = (Timeline)layers.get(i);
            if (oldLayer.hasOpcodeNotIn(filterContainers) == false) layers.remove(i--);
         }

         for (int i = 0; i < layers.size(); i++) {
            Timeline layer = (Timeline)layers.get(i);
            layer.recount();
         }

         // Find the latest end time of the layers with a positive duration.
         double maxStop = 0.0;
         for (int i = 1; i < layers.size(); i++) {
            Timeline layer = (Timeline)layers.get(i);
            if (layer.getDuration() > 0.0) {
               double stop = layer.getEndTime();
               if (stop > maxStop) maxStop = stop;
            }
         }

         // Collect the layers starting after that time.
         ArrayList marked = new ArrayList();
         // Layers that start after the last layer with a positive duration are dropped, but only
         // when all of them have zero duration. They are removed from the highest index down, so
         // the stored indices stay valid.
         for (int i = 1; i < layers.size(); i++) {
            Timeline layer = (Timeline)layers.get(i);
            if (layer.getStartTime() > maxStop) marked.add(new Integer(i));
         }

         // Remove them only if none of them has a positive duration.
         boolean staticMode = true;
         for (int i = 0; i < marked.size(); i++) {
            int index = ((Integer)marked.get(i)).intValue();
            Timeline layer = (Timeline)layers.get(index);
            if (layer.getDuration() > 0.0) {
               staticMode = false;
               break;
            }
         }
         if (staticMode == true) {
            for (int i = marked.size() - 1; i >= 0; i--) {
               int index = ((Integer)marked.get(i)).intValue();
               Timeline layer = (Timeline)layers.remove(index);
               layer.clear();
            }
         }

         // Return to the previous time.
         seek(savedTime);
      }
   }

   /**
    * Updates the total duration of this movie from the layer end times.
    */
   private void updateDuration() {
      // Only layers from index 1 count, so a movie with just the background has duration 0.
      duration = 0.0;
      if (layers.size() > 1) {
         for (int i = 1; i < layers.size(); i++) {
            Timeline layer = (Timeline)layers.get(i);
            double duration2 = layer.getEndTime();
            if (duration2 > duration) duration = duration2;
         }
      }
   }

   // ***************************************************
   // * COMPILATION ALGORITHM OPERATIONS *
   // ***************************************************

   /**
    * Checks whether there are changes in the pending edit operations.
    * 
    * @return True if the pending edit operations list is nonempty, false
    *         otherwise.
    */
   public final boolean hasPendingEdits() {
      if (pending.size() > 0) return true;
      else return false;
   }

   /**
    * Resets the pending edit operations and the selection.
    */
   public final void resetEdit() {
      pending = new Timeline(this, root, 0.0, currentTime);
      selection.clear();
      selection.add(root.getChildren().get(root.getChildren().size() - 1));
      current = currentLeaf();

      // Update the playback controls and repaint the screen.
      notifyStart();
      refresh();
   }

   /**
    * Commits the pending edit operations into the layers.
    */
   public final void commit() {
      // With only the background, or at time 0, the edits are folded into the background by
      // rewriting it from the current root state. Otherwise the pending operations become a new
      // layer starting when the pending edits began.
      if (layers.size() == 1 || currentTime == 0.0) {
         // Replace the background layer with the current state.
         Timeline oldLayer = (Timeline)layers.get(0);
         oldLayer.clear();
         oldLayer.addAll(root.getRecords());
         oldLayer.seekEnd();
      }
      else {
         Timeline pendingLayer = new Timeline(this, root, 0.0, pending.getStartTime());
         pendingLayer.addAll(pending.flatten());
         pendingLayer.seekEnd();

         // Insert before any pasted step layers.
         if (stepLayers == null) layers.add(pendingLayer);
         else {
            // Pasted movie layers are kept at the end of the list. The committed layer goes just
            // before them, so this index assumes those layers are still the last stepLayers.size()
            // entries.
            int startIndex = layers.size() - stepLayers.size();
            layers.add(startIndex, pendingLayer);
         }
      }
      // true keeps pasted layers and tracks in the movie and only forgets which ones they were.
      // cancel() passes false to remove them.
      removeDrawLayers(true);
      removeTempTracks(true);
      normalizeLayers();
      updateDuration();
      pending.clear();
      pending.reset();
   }

   /**
    * Cancels the pending edit operations and reinitializes the edit state.
    */
   public final void cancel() {
      removeDrawLayers(false);
      removeTempTracks(false);
      pending.reset();
      pending.clear();
      // Seeking to the start of the pending edits rebuilds the state without them, because pending
      // has just been cleared.
      if (hasMultipleLayers()) seek(pending.getStartTime());
      else seek(0);
      invalidator.setFull();
      refresh();
      selection.clear();
      selection.add(root.getChildren().get(root.getChildren().size() - 1));
      current = currentLeaf();

      // Update the playback controls.
      notifyStart();
   }

   /**
    * Starts recording new contents with the given step time.
    * 
    * @param frameStep The step time to record with.
    */
   public final void startRecording(double frameStep) {
      // Set before commit() so that any layer started during the replay does not replace the
      // recording step (see startLayer).
      this.frameStep = frameStep;
      recording = true;

      // Commit any pending edits first, keeping the selection.
      if (pending.size() > 0) {
         // commit() can replay the movie through normalizeLayers, and reset() clears the
         // selection. The selection is therefore saved before and restored after.
         ArrayList savedSelection = new ArrayList(selection);
         commit();
         pending.reset();
         pending.clear();
         selection = savedSelection;
      }
      pending.setInterval(this.frameStep);
   }

   /**
    * Terminates recording and adds the recorded layer to the movie.
    */
   public final void stopRecording() {
      recording = false;
      ArrayList savedSelection = new ArrayList(selection);
      // The pending stream itself becomes the new layer, so a fresh pending stream is created
      // afterwards rather than cleared.
      pending.recount();

      // Insert before any pasted step layers.
      if (stepLayers == null) layers.add(pending);
      else {
         int startIndex = layers.size() - stepLayers.size();
         layers.add(startIndex, pending);
      }
      removeDrawLayers(true);
      removeTempTracks(true);
      normalizeLayers();
      updateDuration();
      // Runs after recording is false, so a movie left with only the background gets frameStep 0
      // again.
      updateStep();
      pending = new Timeline(this, root, 0.0, currentTime);
      selection = savedSelection;
   }

   /**
    * Cancels recording and drops the recorded operations.
    */
   public final void cancelRecording() {
      recording = false;
      removeDrawLayers(false);
      removeTempTracks(false);
      // Rebuilds the state as it was before recording began, then drops the recorded operations.
      seek(pending.getStartTime());
      pending.clear();
      pending.reset();
      notifyEnd();
   }

   /**
    * Forgets the layers added by a movie paste.
    * 
    * @param keep False to also remove these layers from the movie.
    */
   private void removeDrawLayers(boolean keep) {
      if (stepLayers == null) return;
      if (keep == false) {
         // A true argument keeps the layers. false removes them, going from the last one back, and
         // in both cases the list is then forgotten.
         for (int i = stepLayers.size() - 1; i >= 0; i--) {
            int index = layers.indexOf(stepLayers.get(i));
            layers.remove(index);
         }
      }
      stepLayers.clear();
      stepLayers = null;
   }

   /**
    * Image records (12) name their track, so those tracks are copied to keep the image shapes
    * resolvable in this movie.
    * 
    * @param records The shape records to look through.
    * @param from The track table holding the named tracks.
    */
   private void copyImageTracks(ArrayList records, EntryMap from) {
      ListIterator it = records.listIterator();
      while (it.hasNext()) {
         ShapeRecord r = (ShapeRecord)it.next();
         if (r.type == 12) tracks.put(from.findImage(((NamedTransform)r.data).name));
      }
   }

   /**
    * Forgets the tracks added by a movie paste.
    * 
    * @param keep False to also remove these tracks from the movie.
    */
   private void removeTempTracks(boolean keep) {
      if (stepTracks == null) return;
      // Same convention as removeDrawLayers: true keeps the tracks, false removes them from the
      // movie's track table.
      if (keep == false) {
         Iterator it = stepTracks.getEntries().values().iterator();
         while (it.hasNext()) {
            BinaryResource temp = (BinaryResource)it.next();
            tracks.remove(temp);
         }
      }
      stepTracks.getEntries().clear();
      stepTracks = null;
      notifyChange();
   }

   /**
    * Returns the last selected leaf shape, or the last leaf of the last
    * selected group.
    */
   private ColoredShape currentLeaf() {
      // Requires a non-empty selection. A selected group must contain at least one leaf, and its
      // last leaf is returned.
      ShapeBase child = (ShapeBase)selection.get(selection.size() - 1);
      ColoredShape leaf;
      if (child instanceof ColoredShape) leaf = (ColoredShape)child;
      else {
         ArrayList childList = ((GroupShape)child).flatten();
         leaf = (ColoredShape)childList.get(childList.size() - 1);
      }
      return leaf;
   }

   /**
    * Returns the layers of this movie.
    * 
    * @return The complete movie timeline.
    */
   public final ArrayList getLayers() {
      return layers;
   }

   /**
    * Remaps all shape ids in all layers starting at the given offset and
    * scales the layers into the given rectangle.
    * 
    * @param rect The rectangle to fit this movie into.
    * @param offset The first id to assign.
    * @param absolute True to map id -1 to a new id, false to keep -1 and 0.
    * @return The next unused id.
    */
   private int remapIds(Rectangle2D rect, int offset, boolean absolute) {
      // Builds an old-id to new-id map for every shape and group created in any layer. With
      // absolute set, -1 (the group id of this movie's root, used as a layer group id) gets the
      // first new id, so these layers later bind to a new group. Example: offset 50 maps -1 to 50,
      // then the first creation record to 51, and so on.
      HashMap replaces = new HashMap();
      if (absolute) replaces.put(new Integer(-1), new Integer(offset++));
      else replaces.put(new Integer(-1), new Integer(-1));

      // Assign new ids to all shape and group creating records.
      for (int i = 0; i < layers.size(); i++) {
         Timeline layer = (Timeline)layers.get(i);
         for (int j = 0; j < layer.size(); j++) {
            ShapeRecord r = (ShapeRecord)layer.get(j);
            if (r.type == 22 || r.type == 10 || r.type == 11 || r.type == 12) {
               replaces.put(r.points.get(0), new Integer(offset++));
            }
         }
      }
      // This runs after the creation records are mapped, so it overrides the new id the background
      // creation record (id 0) received in the loop. In the non-absolute case the background
      // therefore keeps id 0 and the root keeps -1.
      if (!absolute) replaces.put(new Integer(0), new Integer(0));

      // Replace the ids in all layers and records.
      for (int i = 0; i < layers.size(); i++) {
         Timeline layer = (Timeline)layers.get(i);
         int oldId = layer.getGroupId();
         int newId = ((Integer)replaces.get(new Integer(oldId)))
               .intValue();
         layer.setGroupId(newId);

         // Group records (22) carry their member ids in data and their own id in ids. Leaf
         // creation records (10, 11, 12) carry only their own id. Every other record may list any
         // number of target ids, and all of them are mapped.
         for (int j = 0; j < layer.size(); j++) {
            ShapeRecord r = (ShapeRecord)layer.get(j);
            if (r.type == 22) {
               // Group records also list their members.
               ArrayList membersList = (ArrayList)r.data;
               for (int k = 0; k < membersList.size(); k++) {
                  Object updated = replaces.get(membersList.get(k));
                  membersList.set(k, updated);
               }
               r.points.set(0, replaces.get(r.points.get(0)));
            }
            else if (r.type != 10 && r.type != 11 && r.type != 12) {
               if (r.points != null) {
                  ArrayList list = r.points;
                  for (int k = 0; k < list.size(); k++) {
                     Object updated = replaces.get(list.get(k));
                     list.set(k, updated);
                  }
               }
            }
            else {
               Object updated = replaces.get(r.points.get(0));
               r.points.set(0, updated);
            }
         }
      }

      // Scale the records if the movie size differs from the rectangle.
      if (Math.round(rect.getWidth()) != width
            || Math.round(rect.getHeight()) != height) {
         // tX maps absolute canvas positions by scaling and moving them into rect. cX only scales,
         // and is used for values that are offsets or local coordinates. Example: with rect (100,
         // 50, 320, 240) and a 640x480 movie, both factors are 0.5. The point (200, 100) becomes
         // (200, 100) under tX, while the delta (20, 10) becomes (10, 5) under cX.
         double scaleX = rect.getWidth() / width;
         double scaleY = rect.getHeight() / height;
         AffineTransform tX = AffineTransform.getTranslateInstance(rect
               .getX(), rect.getY());
         tX.scale(scaleX, scaleY);

         // Scale only, for relative values.
         AffineTransform cX = AffineTransform.getScaleInstance(scaleX, scaleY);

         double[] offsets = new double[2];
         double[] buffers = new double[2];
         for (int i = 0; i < layers.size(); i++) {
            Timeline layer = (Timeline)layers.get(i);
            for (int j = 0; j < layer.size(); j++) {
               ShapeRecord r = (ShapeRecord)layer.get(j);

               switch (r.type) {
               case 10:
                  ((PathItem)r.data).path.transform(tX);
                  break;
               case 11:
                  ((TextItem)r.data).transform.preConcatenate(tX);
                  break;
               case 12:
                  ((NamedTransform)r.data).transform.preConcatenate(tX);
                  break;
               case 29:
               case 82:
               case 83:
                  // Values of -995 and below are corner or center codes.
                  if (r.getX1() > -995.0) {
                     offsets[0] = r.getX1();
                     offsets[1] = r.getY1();
                     tX.transform(offsets, 0, buffers, 0, 1);
                     r.setX1(buffers[0]);
                     r.setY1(buffers[1]);
                  }
                  break;
               // The mask path of record 40 is stored relative to its target shape's origin (see
               // finishMask), so it is only scaled.
               case 40:
                  GeneralPath field = (GeneralPath)r.data;
                  field.transform(cX);
                  break;
               case 41:
                  offsets[0] = r.getX2();
                  offsets[1] = r.getY2();
                  cX.transform(offsets, 0, buffers, 0, 1);
                  r.setX2(buffers[0]);
                  r.setY2(buffers[1]);
                  break;
               case 81:
                  offsets[0] = r.getX1();
                  offsets[1] = r.getY1();
                  cX.transform(offsets, 0, buffers, 0, 1);
                  r.setX1(buffers[0]);
                  r.setY1(buffers[1]);
                  break;
               case 84:
               case 85:
               case 86:
               case 89:
                  // For records 84, 85, 86 and 89 the second and third values form an absolute
                  // point. For 84 the first value is also scaled by the horizontal factor alone.
                  // With a pure scale the x result does not depend on offsets[1].
                  offsets[0] = r.getY1();
                  offsets[1] = r.getX2();
                  tX.transform(offsets, 0, buffers, 0, 1);
                  r.setY1(buffers[0]);
                  r.setX2(buffers[1]);
                  if (r.type == 84) {
                     offsets[0] = r.getX1();
                     cX.transform(offsets, 0, buffers, 0, 1);
                     r.setX1(buffers[0]);
                  }
                  break;
               case 88:
                  offsets[0] = r.getX2();
                  offsets[1] = r.getY2();
                  cX.transform(offsets, 0, buffers, 0, 1);
                  r.setX2(buffers[0]);
                  r.setY2(buffers[1]);
                  break;
               default:
                  break;
               }
            }
         }
      }

      // Re-key the hyperlinks with the new ids.
      if (links.isEmpty() == false) {
         // Links are keyed by shape id, so they are re-keyed with the same map to stay attached to
         // the renumbered shapes.
         HashMap remapped = new HashMap();
         Iterator it = links.entrySet().iterator();
         while (it.hasNext()) {
            Map.Entry next = (Map.Entry)it.next();
            Integer oldId = (Integer)next.getKey();
            SavedEntry value = (SavedEntry)next.getValue();
            remapped.put(replaces.get(oldId), value);
         }
         links.clear();
         links.putAll(remapped);
      }
      return offset;
   }

   /**
    * Throws the given throwable unchanged, checked or not, without wrapping it. T is inferred as
    * RuntimeException at each call site, and the cast to T is erased, so the compiler asks for no
    * throws clause. The method never returns normally. The RuntimeException return type only lets
    * callers write "throw rethrow(e)" so the compiler sees the catch block end in a throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      throw (T) thrown;
   }
}
