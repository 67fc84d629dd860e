/*
 * Reads and writes a list of path segments in a binary format: a header of version, origin, flags
 * and segment count, then the segment records. Segments whose type is below 10 are grouped. The
 * write method packs each run of consecutive matching segments into one writeList record, and the
 * constructor expands such records back with readList. Any failure while reading leaves the
 * constructor as the original exception, without wrapping.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

final class ClipList extends ArrayList implements CodeTables {

   private int version, flags;
   private double originX, originY;

   public ClipList(DataInputStream stream)  {
      int count;

      try {
         version=stream.readShort();
         originX=stream.readDouble();
         originY=stream.readDouble();
         flags=stream.readInt();
         count=stream.readInt();
         // Capacity is capped at the bytes still available, so a large count read from the stream
         // does not force a large allocation up front.
         ensureCapacity(Math.min(count,stream.available()));
         // One group can add several segments, so size() may pass count and end the loop.
         while (size() < count) {
            // types below 10 are stored as packed groups of segments
            byte type=stream.readByte();
            if (type < 10) {
               addAll(PathSegment.readList(stream,type));
            }
            else
               add(new PathSegment(stream,type));
         }
      }
      catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final void write(
      DataOutputStream stream)
      throws IOException
   {
      int i;
      PathSegment segment, current;
      ArrayList group;

      stream.writeShort(version);
      stream.writeDouble(originX);
      stream.writeDouble(originY);
      stream.writeInt(flags);
      // The count written is size(), the total number of segments rather than the number of
      // records, which matches the constructor's loop that reads until size() reaches count.
      stream.writeInt(size());

      i=0;
      while (i < size()) {
         segment=(PathSegment) get(i);
         if (segment.type < 10) {
            group=new ArrayList(64);
            current=segment;
            // The group is compared against its first segment. A later segment joins only while it
            // matches that first one, and the first segment that does not match stays at index i
            // for the next pass.
            while (segment.isSameAs(current)) {
               group.add(current);
               i++;
               if (i < size())
                  current=(PathSegment) get(i);
               else
                  break;
            }
            PathSegment.writeList(stream,group);
         }
         else {
            segment.write(stream);
            i++;
         }
      }
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(
      Throwable thrown)
      throws T
   {
      // Erasure makes this cast unchecked, so a checked exception passes through without any
      // throws clause at the callers.
      throw (T) thrown;
   }

}
