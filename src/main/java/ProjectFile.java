import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * This class represents a project file that is usable by the application. It
 * contains the header values, the coded entries, the item list and the
 * history.
 */
final class ProjectFile implements CodeTables
{
  /** Optional extra bytes of the project */
  private byte[]        data;
  /** The array list of the movie project */
  private ArrayList     items = new ArrayList();
  /** Map from short codes to saved entries */
  private HashMap       entries = new HashMap();
  /** The history information */
  private EntryMap      history = new EntryMap();
  /** Flag stored in the header */
  private boolean       compressed;
  /** Width of the movie editor */
  private int           width;
  /** Height of the movie editor */
  private int           height;
  /** Frame rate of the project */
  private double        frameRate;
  /** Frame count of the project */
  private int           frameCount;

  /**
   * Constructor of this class. It creates the project file using the input
   * stream's content. It also results in the history and clip data being
   * recovered.
   *
   * @param input The input stream that is used to create the project file.
   */
  public ProjectFile(InputStream input)
  {
    // toBytes writes tagBytes and a short before these fields. This reader starts at width, so the
    // stream must already be past them. The field order must match toBytes.
    try
    {
      DataInputStream headerInput = new DataInputStream(input);

      width = headerInput.readInt();
      height = headerInput.readInt();
      frameRate = headerInput.readDouble();
      frameCount = headerInput.readInt();
      compressed = headerInput.readBoolean();

      // Everything after the header is deflate-compressed, whatever the compressed flag says.
      InflaterInputStream inflaterStream = new InflaterInputStream(input);
      DataInputStream inputStream = new DataInputStream(new BufferedInputStream(inflaterStream));

      // Counts and codes are signed shorts. A count of zero or below reads no entries.
      for (int count = inputStream.readShort(); count > 0; count--)
      {
        entries.put(new Integer(inputStream.readShort()), new SavedEntry(inputStream));
      }
      // The length is a signed byte, and data is read only for lengths 1 to 127. Zero leaves data
      // null.
      int length = inputStream.readByte();

      if (length > 0)
      {
        data = new byte[length];
        inputStream.readFully(data);
      }
      for (int count = inputStream.readShort(); count > 0; count--)
      {
        items.add(new ClipList(inputStream));
      }

      history.load(inputStream);
      // Closing the inflater stream also closes the given input stream.
      inputStream.close();
    }
    catch (Throwable throwable)
    {
      // Any failure, including a checked IOException, reaches the caller unchanged.
      throw rethrow(throwable);
    }
  }

  /**
   * This method creates the byte stream of the state information so that this
   * information can be saved to the disk. The compression is performed using
   * the best compression level.
   *
   * @return The byte array containing the data.
   */
  public final byte[] toBytes()
  {
    try
    {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      DataOutputStream headerData = new DataOutputStream(outputStream);

      // Layout: tag bytes, the short 2000, then the uncompressed header, then the compressed body.
      headerData.write(tagBytes);
      headerData.writeShort(2000);

      headerData.writeInt(width);
      headerData.writeInt(height);
      headerData.writeDouble(frameRate);
      headerData.writeInt(frameCount);
      headerData.writeBoolean(compressed);

      Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
      DeflaterOutputStream def = new DeflaterOutputStream(outputStream, deflater);
      DataOutputStream outputData = new DataOutputStream(def);

      // writeShort keeps only the low 16 bits of counts and codes.
      outputData.writeShort(entries.size());

      // HashMap order is unspecified. The reader rebuilds a map, so the order does not matter.
      for (Iterator i = entries.entrySet().iterator(); i.hasNext();)
      {
        Map.Entry entry = (Map.Entry)i.next();
        Integer code = (Integer)entry.getKey();
        SavedEntry savedEntry = (SavedEntry)entry.getValue();
        outputData.writeShort(code.intValue());
        savedEntry.write(outputData);
      }

      // Null data is written as length 0 and read back as null.
      if (data == null)
      {
        outputData.writeByte(0);
      }
      else
      {
        outputData.writeByte(data.length);
        outputData.write(data);
      }

      outputData.writeShort(items.size());

      for (Iterator i = items.iterator(); i.hasNext();)
      {
        ClipList item = (ClipList)i.next();
        item.write(outputData);
      }

      history.save(outputData);
      outputData.flush();
      // Close finishes the deflater so the last compressed block reaches the byte array before
      // toByteArray runs.
      outputData.close();
      // A deflater handed to the stream is not ended by close, so its native memory is freed here.
      deflater.end();

      return outputStream.toByteArray();
    }
    catch (Throwable throwable)
    {
      throw rethrow(throwable);
    }
  }

  /**
   * Rethrows the given throwable without having to declare it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The unchecked cast lets checked exceptions pass undeclared. The return type lets callers
    // write "throw rethrow(...)" so the compiler treats the branch as ending.
    throw (T)thrown;
  }
}
