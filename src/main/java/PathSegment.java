/*
 * Models one typed path record as a byte type, a points list, four int slots and an object
 * payload, and converts it to and from data streams. The stream constructor and write mirror each
 * other field by field for the single-record types, with write first emitting the mapped type byte
 * while the constructor expects its caller to have read that byte already. writeList and readList
 * handle a run of segments of types 1 to 5, 8 or 9, storing shared header values once and
 * per-segment values in a loop. isSameAs compares two segments by type, points and type-specific
 * values.
 */
import java.awt.Shape;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

final class PathSegment implements CodeTables {
   /**
    * Selects both the stream layout and the comparison rules; write uses it as an index into
    * lookupTable from CodeTables, so it must lie within that table's bounds.
    */
   public byte type;
   /**
    * One element for most single-record types, a full list for types 23, 24 and 28 and for run
    * types other than 9, and null for 9, 10, 11, 15 and types without a case.
    */
   private ArrayList points;
   /**
    * The int slots have per-type meanings, and some types put them on the stream as a byte or
    * short (type 22 writes valueA as a byte, 33 writes valueA as a short and valueB as a byte), so
    * only values fitting those widths come back unchanged.
    */
   private int valueA;
   private int valueB;
   private int valueC;
   private int valueD;
   /**
    * A String for type 15, a PathItem for 20, a TextItem for 21, an id list for 22 and the object
    * from PathShape.readPath for 32; write casts it back to those classes, so any other class here
    * makes write throw ClassCastException.
    */
   private Object payload;

   /**
    * Used by readList for type 9, which carries nothing but its type.
    */
   private PathSegment(byte type) {
      this.type = type;
   }

   /**
    * The list is stored as given; readList passes each segment its own clone.
    */
   private PathSegment(byte type, ArrayList points) {
      this.type = type;
      this.points = points;
   }

   /**
    * Reads exactly the fields write emits after the type byte for that type; types 10, 11 and any
    * type without a case read nothing, leaving points and payload null and every int slot 0.
    */
   public PathSegment(DataInputStream stream, byte type) {
      try {
         this.type = type;
         switch (this.type) {
            case 10:
            case 11:
            default:
               break;
            case 15:
               this.valueA = stream.readByte();
               this.payload = stream.readUTF();
               break;
            case 20:
               // The one short read here becomes a one-element points list; write puts it back as
               // a short via AppUtil.firstInt.
               this.points = AppUtil.singletonIntList(stream.readShort());
               this.valueA = stream.readInt();
               this.valueB = stream.readInt();
               this.valueC = stream.readInt();
               this.valueD = stream.readInt();
               // PathItem reads its own fields from the same stream, so it must consume exactly
               // what its write method produced or every later field is misaligned.
               this.payload = new PathItem(stream);
               break;
            case 21:
               this.points = AppUtil.singletonIntList(stream.readShort());
               this.valueA = stream.readInt();
               this.valueB = stream.readInt();
               this.valueC = stream.readInt();
               this.valueD = stream.readInt();
               this.payload = new TextItem(stream);
               break;
            case 22:
               this.points = AppUtil.singletonIntList(stream.readShort());
               this.valueA = stream.readByte();
               this.valueB = stream.readInt();
               this.valueC = stream.readInt();
               this.valueD = stream.readInt();
               this.payload = AppUtil.readIntList(stream);
               break;
            case 23:
            case 24:
               // Types 23 and 24 carry a whole points list and no int slots.
               this.points = AppUtil.readIntList(stream);
               break;
            case 25:
               this.points = AppUtil.singletonIntList(stream.readShort());
               this.valueA = stream.readInt();
               this.valueB = stream.readInt();
               this.valueC = stream.readInt();
               break;
            case 26:
            case 27:
               this.points = AppUtil.singletonIntList(stream.readShort());
               break;
            case 28:
               this.points = AppUtil.readIntList(stream);
               this.valueA = stream.readInt();
               this.valueB = stream.readInt();
               // valueC for type 28 is a single byte on the stream, unlike the two ints before it.
               this.valueC = stream.readByte();
               break;
            case 29:
               this.points = AppUtil.singletonIntList(stream.readShort());
               this.valueA = stream.readInt();
               break;
            case 32:
               this.points = AppUtil.singletonIntList(stream.readShort());
               this.valueA = stream.readByte();
               // The path shape comes straight from the stream after a one-byte valueA.
               this.payload = PathShape.readPath(stream);
               break;
            case 33:
               this.points = AppUtil.singletonIntList(stream.readShort());
               this.valueA = stream.readShort();
               this.valueB = stream.readByte();
               this.valueC = stream.readInt();
               this.valueD = stream.readInt();
               break;
            case 34:
            case 35:
               this.points = AppUtil.singletonIntList(stream.readShort());
               this.valueA = stream.readShort();
               this.valueB = stream.readByte();
         }
      } catch (Throwable thrown) {
         // An IOException, including EOFException from a stream that ends early, escapes unchanged
         // through rethrow although the constructor declares none.
         throw rethrow(thrown);
      }

   }

   /**
    * Writes the same per-type fields the stream constructor reads, in the same order and widths;
    * reordering either side breaks every stored record of that type.
    */
   public final void write(DataOutputStream stream) throws IOException {
      // type indexes lookupTable, which maps the legacy type to the current one.
      stream.writeByte(lookupTable[this.type]);
      switch (this.type) {
         case 10:
         case 11:
         default:
            break;
         case 15:
            stream.writeByte(this.valueA);
            stream.writeUTF((String)this.payload);
            break;
         case 20:
            // firstInt(points) supplies the one id the constructor reads back as a short.
            stream.writeShort(AppUtil.firstInt(this.points));
            stream.writeInt(this.valueA);
            stream.writeInt(this.valueB);
            stream.writeInt(this.valueC);
            stream.writeInt(this.valueD);
            ((PathItem)this.payload).write(stream);
            break;
         case 21:
            stream.writeShort(AppUtil.firstInt(this.points));
            stream.writeInt(this.valueA);
            stream.writeInt(this.valueB);
            stream.writeInt(this.valueC);
            stream.writeInt(this.valueD);
            ((TextItem)this.payload).write(stream);
            break;
         case 22:
            stream.writeShort(AppUtil.firstInt(this.points));
            stream.writeByte(this.valueA);
            stream.writeInt(this.valueB);
            stream.writeInt(this.valueC);
            stream.writeInt(this.valueD);
            AppUtil.writeIntList(stream, (ArrayList)this.payload);
            break;
         case 23:
         case 24:
            AppUtil.writeIntList(stream, this.points);
            break;
         case 25:
            stream.writeShort(AppUtil.firstInt(this.points));
            stream.writeInt(this.valueA);
            stream.writeInt(this.valueB);
            stream.writeInt(this.valueC);
            break;
         case 26:
         case 27:
            stream.writeShort(AppUtil.firstInt(this.points));
            break;
         case 28:
            AppUtil.writeIntList(stream, this.points);
            stream.writeInt(this.valueA);
            stream.writeInt(this.valueB);
            stream.writeByte(this.valueC);
            break;
         case 29:
            stream.writeShort(AppUtil.firstInt(this.points));
            stream.writeInt(this.valueA);
            break;
         case 32:
            stream.writeShort(AppUtil.firstInt(this.points));
            stream.writeByte(this.valueA);
            // The payload must be a Shape here; PathShape.writePath writes it and readPath reads
            // it back.
            PathShape.writePath(stream, (Shape)this.payload);
            break;
         case 33:
            stream.writeShort(AppUtil.firstInt(this.points));
            stream.writeShort(this.valueA);
            stream.writeByte(this.valueB);
            stream.writeInt(this.valueC);
            stream.writeInt(this.valueD);
            break;
         case 34:
         case 35:
            stream.writeShort(AppUtil.firstInt(this.points));
            stream.writeShort(this.valueA);
            stream.writeByte(this.valueB);
      }

   }

   /**
    * Types must match; type 9 then counts as equal outright, other types also need equal points
    * lists, type 8 additionally equal valueA, valueB and valueC, type 5 equal valueA and valueB,
    * and every remaining type compares no int slots and no payload. other must not be null, since
    * its type is read first.
    */
   public final boolean isSameAs(PathSegment other) {
      if (this.type != other.type) {
         return false;
      } else if (this.type == 9) {
         return true;
      } else if (!AppUtil.listsEqual(this.points, other.points)) {
         return false;
      } else if (this.type == 8) {
         return this.valueA != other.valueA ? false : (this.valueB != other.valueB ? false : this.valueC == other.valueC);
      } else {
         return this.type == 5 ? this.valueA == other.valueA && this.valueB == other.valueB : true;
      }
   }

   /**
    * Writes a run as one record: the first segment's mapped type byte, the count, then, except for
    * type 9, a shared header and per-segment values chosen by that type. segments must be
    * non-empty, since get(0) throws IndexOutOfBoundsException otherwise, and only the first
    * segment's points and header values are written, so all segments are taken to share them.
    */
   public static void writeList(DataOutputStream stream, ArrayList segments) throws IOException {
      PathSegment first = (PathSegment)segments.get(0);
      stream.writeByte(lookupTable[first.type]);
      stream.writeInt(segments.size());
      if (first.type != 9) {
         // Type 8 becomes 89, whose reader takes no id list.
         if (first.type != 8)
            AppUtil.writeIntList(stream, first.points);
         boolean hasA;
         boolean hasB;
         boolean hasC;
         boolean hasD;
         int i;
         PathSegment current;
         switch (first.type) {
            case 1:
               // flags tell which values are used; each segment then stores only its largest value
               hasA = false;
               hasB = false;
               hasC = false;
               hasD = false;

               for(i = 0; i < segments.size(); ++i) {
                  current = (PathSegment)segments.get(i);
                  if (current.valueA != 0) {
                     hasA = true;
                  }

                  if (current.valueB != 0) {
                     hasB = true;
                  }

                  if (current.valueC != 0) {
                     hasC = true;
                  }

                  if (current.valueD != 0) {
                     hasD = true;
                  }
               }

               stream.writeBoolean(hasA);
               stream.writeBoolean(hasB);
               stream.writeBoolean(hasC);
               stream.writeBoolean(hasD);

               // The largest is chosen by absolute value, ties keeping the earlier slot: A=3, B=0,
               // C=-7, D=0 sets hasA and hasC and writes -7, because |-7| > |3|; readList then
               // copies -7 into every flagged slot of that segment.
               for(i = 0; i < segments.size(); ++i) {
                  current = (PathSegment)segments.get(i);
                  int max = current.valueA;
                  if (Math.abs(current.valueB) > Math.abs(max)) {
                     max = current.valueB;
                  }

                  if (Math.abs(current.valueC) > Math.abs(max)) {
                     max = current.valueC;
                  }

                  if (Math.abs(current.valueD) > Math.abs(max)) {
                     max = current.valueD;
                  }

                  stream.writeShort(max);
               }
               break;
            case 2:
               // Type 2 has no shared header; every segment carries its own valueA and valueB.
               for(i = 0; i < segments.size(); ++i) {
                  current = (PathSegment)segments.get(i);
                  stream.writeInt(current.valueA);
                  stream.writeInt(current.valueB);
               }
               break;
            case 3:
               // Types 3 and 4 take valueA and valueB from the first segment only, and readList
               // hands these two values to every segment it builds.
               stream.writeInt(first.valueA);
               stream.writeInt(first.valueB);

               for(i = 0; i < segments.size(); ++i) {
                  current = (PathSegment)segments.get(i);
                  stream.writeInt(current.valueC);
                  stream.writeInt(current.valueD);
               }
               break;
            case 4:
               stream.writeInt(first.valueA);
               stream.writeInt(first.valueB);

               for(i = 0; i < segments.size(); ++i) {
                  current = (PathSegment)segments.get(i);
                  stream.writeInt(current.valueC);
               }
               break;
            case 5:
               // Type 5 writes its shared header as a short and a byte, the same widths readList
               // reads.
               stream.writeShort(first.valueA);
               stream.writeByte(first.valueB);

               for(i = 0; i < segments.size(); ++i) {
                  current = (PathSegment)segments.get(i);
                  stream.writeInt(current.valueC);
                  stream.writeInt(current.valueD);
               }
               break;
            case 8:
               // Type 8 stores its three values once with no per-segment data, so every segment
               // read back gets the first segment's values.
               stream.writeInt(first.valueA);
               stream.writeInt(first.valueB);
               stream.writeInt(first.valueC);
               break;
         }
      }

   }

   /**
    * Reads a run after the type byte, which the caller has consumed and passes as type: the count,
    * then, except for type 9, one points list, then that type's header and per-segment values.
    */
   public static ArrayList readList(DataInputStream stream, byte type) {
      int size;
      int i;
      try {
         size = stream.readInt();
         // A negative count makes the ArrayList constructor throw IllegalArgumentException, which
         // rethrow passes on.
         ArrayList segments = new ArrayList(size);
         ArrayList points = null;
         if (type != 9) {
            points = AppUtil.readIntList(stream);
         }

         int valueA;
         int valueB;
         int valueC;
         int i2;
         PathSegment current;
         switch (type) {
            case 1:
               boolean hasA = stream.readBoolean();
               boolean hasB = stream.readBoolean();
               boolean hasC = stream.readBoolean();
               boolean hasD = stream.readBoolean();

               for(i2 = 0; i2 < size; ++i2) {
                  // Each segment gets its own shallow clone of the shared points list, so changing
                  // one segment's list leaves the others unchanged.
                  PathSegment segment = new PathSegment(type, (ArrayList)points.clone());
                  short value = stream.readShort();
                  if (hasA) {
                     segment.valueA = value;
                  }

                  if (hasB) {
                     segment.valueB = value;
                  }

                  if (hasC) {
                     segment.valueC = value;
                  }

                  if (hasD) {
                     segment.valueD = value;
                  }

                  segments.add(segment);
               }
               break;
            case 2:
               for(i2 = 0; i2 < size; ++i2) {
                  current = new PathSegment(type, (ArrayList)points.clone());
                  current.valueA = stream.readInt();
                  current.valueB = stream.readInt();
                  segments.add(current);
               }
               break;
            case 3:
               valueA = stream.readInt();
               valueB = stream.readInt();

               for(i2 = 0; i2 < size; ++i2) {
                  current = new PathSegment(type, (ArrayList)points.clone());
                  current.valueA = valueA;
                  current.valueB = valueB;
                  current.valueC = stream.readInt();
                  current.valueD = stream.readInt();
                  segments.add(current);
               }
               break;
            case 4:
               valueA = stream.readInt();
               valueB = stream.readInt();

               for(i2 = 0; i2 < size; ++i2) {
                  current = new PathSegment(type, (ArrayList)points.clone());
                  current.valueA = valueA;
                  current.valueB = valueB;
                  current.valueC = stream.readInt();
                  segments.add(current);
               }
               break;
            case 5:
               valueA = stream.readShort();
               valueB = stream.readByte();

               for(i2 = 0; i2 < size; ++i2) {
                  current = new PathSegment(type, (ArrayList)points.clone());
                  current.valueA = valueA;
                  current.valueB = valueB;
                  current.valueC = stream.readInt();
                  current.valueD = stream.readInt();
                  segments.add(current);
               }
               break;
            // Types without a case still consume the count and points list but return an empty
            // list.
            default:
               break;
            case 8:
               valueA = stream.readInt();
               valueB = stream.readInt();
               valueC = stream.readInt();

               for(i = 0; i < size; ++i) {
                  current = new PathSegment(type, (ArrayList)points.clone());
                  current.valueA = valueA;
                  current.valueB = valueB;
                  current.valueC = valueC;
                  segments.add(current);
               }
               break;
            case 9:
               for(i2 = 0; i2 < size; ++i2) {
                  // Type 9 segments keep null points, which isSameAs never inspects for that type.
                  current = new PathSegment(type);
                  segments.add(current);
               }
         }

         return segments;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable, checked or not, without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets the original throwable escape unchanged; the method never returns,
      // and its return type only lets callers write throw rethrow(...) to end their own method.
      throw (T) thrown;
   }
}
