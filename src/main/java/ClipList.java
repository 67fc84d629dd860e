import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Path segments read and written as: short version, two doubles for the origin, int flags, int
 * segment count, then the segments.
 */
final class ClipList extends ArrayList implements CodeTables {

   private int version, flags;
   private double originX, originY;

   public ClipList(DataInputStream stream)  {
      int count3;

      try {
         version=stream.readShort();
         originX=stream.readDouble();
         originY=stream.readDouble();
         flags=stream.readInt();
         count3=stream.readInt();
         // The count comes from the stream, so capacity is capped by the available bytes. A bogus
         // huge count then cannot preallocate a huge array.
         ensureCapacity(Math.min(count3,stream.available()));
         // One group can add several segments, so size() may pass count3 and end the loop.
         while (size() < count3) {
            // types below 10 are stored as packed groups of segments
            byte type4=stream.readByte();
            if (type4 < 10) {
               addAll(PathSegment.readList(stream,type4));
            }
            else
               add(new PathSegment(stream,type4));
         }
      }
      catch (Throwable error4) {
         // Rethrows checked read errors unchanged, so the constructor needs no throws clause.
         throw sneakyThrow(error4);
      }
   }

   public final void write(
      DataOutputStream stream)
      throws IOException
   {
      int i2, i4;
      PathSegment pathseg1, pathseg2;
      ArrayList list1;

      stream.writeShort(version);
      stream.writeDouble(originX);
      stream.writeDouble(originY);
      stream.writeInt(flags);
      stream.writeInt(size());

      // Consecutive type-below-10 segments that match the first of their run are written as one
      // group. This is the grouping the constructor reads back.
      i4=0;
      while (i4 < size()) {
         pathseg1=(PathSegment) get(i4);
         if (pathseg1.type < 10) {
            list1=new ArrayList(64);
            pathseg2=pathseg1;
            while (pathseg1.isSameAs(pathseg2)) {
               list1.add(pathseg2);
               i4++;
               if (i4 < size())
                  pathseg2=(PathSegment) get(i4);
               else
                  break;
            }
            PathSegment.writeList(stream,list1);
         }
         else {
            pathseg1.write(stream);
            i4++;
         }
      }
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(
      Throwable thrown)
      throws T
   {
      throw (T) thrown;
   }

}
