/*
 * Keeps named images, MIDI tracks and sound tracks in a map keyed by resource name. It reads and
 * writes them as a short count, then a UTF name, an int size and the raw bytes for each entry.
 * Other classes query it by name or kind and stop all tracks; remove and clear release what they
 * drop. Any exception from load or save reaches the caller unchanged and undeclared.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class EntryMap implements TagTable {
  private HashMap entries = new HashMap();

  public EntryMap() {}

  public final void load(final DataInputStream is) {
    try {
      // A count of zero or less reads nothing; entries already present stay, and a loaded name
      // replaces an entry with the same name.
      for (int i = is.readShort(); i > 0; --i) {
        final String name = is.readUTF();
        final int size = is.readInt();
        final byte[] data = readEntryData(is, size);
        // The filters are checked in this order, so a name the image filter accepts is never tried
        // as MIDI. A name matching no filter is dropped, but its bytes were already consumed, so
        // the next entry still lines up.
        if (VideoFileFilter.hasExtension(VideoFileFilter.ANY_IMAGE, name)) {
          this.entries.put(name, new CompatibleImage(name, data));
        } else if (VideoFileFilter.hasExtension(VideoFileFilter.MID, name)) {
          this.entries.put(name, new MidiPlayer(name, data));
        } else if (VideoFileFilter.hasExtension(VideoFileFilter.ANY_SOUND, name)) {
          this.entries.put(name, new AudioClipPlayer(name, data));
        }
      }
    } catch (final Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public final void save(final DataOutputStream dos) {
    try {
      dos.writeShort(this.entries.size());

      for (final BinaryResource resource : (Collection<BinaryResource>) this.entries.values()) {
        dos.writeUTF(resource.getName());
        dos.writeInt(resource.getSize());
        dos.write(resource.getData());
      }
    } catch (final Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public final int size() {
    return this.entries.size();
  }

  public final void put(final BinaryResource tval) {
    this.entries.put(tval.getName(), tval);
  }

  public final void putAll(final Map tvals) {
    this.entries.putAll(tvals);
  }

  public final Map getEntries() {
    return this.entries;
  }

  /**
   * The given resource is released even if no entry under its name was present; System.gc only
   * requests a collection.
   */
  public final void remove(final BinaryResource tval) {
    this.entries.remove(tval.getName());
    tval.release();
    System.gc();
  }

  public final MediaSource findTrack(final String string) {
    final Object value;
    // Returns null both for an absent name and for an entry of another kind, such as an image.
    if (!((value = this.entries.get(string)) instanceof MediaSource)) {
      return null;
    }
    return (MediaSource) value;
  }

  public final CompatibleImage findImage(final String string) {
    final Object value;
    if (!((value = this.entries.get(string)) instanceof CompatibleImage)) {
      return null;
    }
    return (CompatibleImage) value;
  }

  public final ArrayList getTracks() {
    final ArrayList list = new ArrayList();

    for (final Object value : this.entries.values()) {
      if (value instanceof MediaSource) {
        list.add(value);
      }
    }
    return list;
  }

  public final ArrayList getImages() {
    final ArrayList list = new ArrayList();

    for (final Object value : this.entries.values()) {
      if (value instanceof CompatibleImage) {
        list.add(value);
      }
    }
    return list;
  }

  public final void stopAll() {
    for (final Object value : this.entries.values()) {
      if (value instanceof MediaSource) {
        ((MediaSource) value).stopPlaying(false);
      }
    }
  }

  public final void clear() {
    // Removing through the iterator empties the map during the loop without a
    // ConcurrentModificationException; each resource is released before removal.
    final Iterator iterator = this.entries.entrySet().iterator();
    while (iterator.hasNext()) {
      final BinaryResource resource = (BinaryResource) ((Map.Entry) iterator.next()).getValue();
      resource.release();
      iterator.remove();
    }
    System.gc();
  }

  // Reads an entry's bytes in chunks so memory grows only with data actually present.
  private static byte[] readEntryData(final DataInputStream is, final int size)
      throws IOException {
    if (size < 0) {
      throw new IOException("Invalid entry size: " + size);
    }
    final byte[] chunk = new byte[8192];
    // Capacity starts at no more than one chunk. For example, size 20000 is requested as 8192,
    // 8192 and 3616 bytes when each read fills its request.
    final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, chunk.length));
    int remaining = size;
    while (remaining > 0) {
      final int n = is.read(chunk, 0, Math.min(remaining, chunk.length));
      // read may return fewer bytes than asked; only -1 means the stream ended before size bytes
      // arrived.
      if (n < 0) {
        throw new EOFException();
      }
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown)
      throws T {
    // The unchecked cast lets the compiler treat this throw as unchecked. The RuntimeException
    // return is never produced; it only lets call sites write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
