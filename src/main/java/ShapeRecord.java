/*
 * Holds one record of a binary shape format as a type byte, four int slots, a list of point ids
 * and a payload whose kind depends on the type. The slots hold either float bit patterns, set
 * through setX1 and the other setters, or plain integers such as ids, so they go out with writeInt
 * and compare bit for bit. write and the stream constructor mirror each other field by field; the
 * caller handles the type byte on reading. writeList and readList pack runs of same-typed records
 * from 80 upward. copyReset and accumulate together fold many records into one.
 */
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

final class ShapeRecord implements TagTable
{
	// coordinates are singles
	private int x1Bits, y1Bits, x2Bits, y2Bits;

	/**
	 * Raw getters return the stored bits unchanged, which is the plain value for slots that hold
	 * ids or counts.
	 */
	public final int getX1Bits () {return x1Bits;}
	public final int getY1Bits () {return y1Bits;}
	public final int getX2Bits () {return x2Bits;}
	public final int getY2Bits () {return y2Bits;}
	public final float getX1 ()
		{return Float.intBitsToFloat(x1Bits);}
	public final float getY1 ()
		{return Float.intBitsToFloat(y1Bits);}
	public final float getX2 ()
		{return Float.intBitsToFloat(x2Bits);}
	public final float getY2 ()
		{return Float.intBitsToFloat(y2Bits);}
	/**
	 * Setters narrow to float before storing, so setX1(0.1) then getX1() gives 0.1f rather than
	 * the double 0.1.
	 */
	public final void setX1 (double x1)
		{x1Bits = Float.floatToIntBits((float)x1);}
	public final void setY1 (double y1)
		{y1Bits = Float.floatToIntBits((float)y1);}
	public final void setX2 (double x2)
		{x2Bits = Float.floatToIntBits((float)x2);}
	public final void setY2 (double y2)
		{y2Bits = Float.floatToIntBits((float)y2);}

	// payload whose kind depends on the type
	public Object data;

	/**
	 * Selects the layout used by write, the stream constructor and writeList.
	 */
	public byte type;
	/**
	 * Raw list of Integer values; several single-record layouts store only its first element.
	 */
	public ArrayList points;

	/**
	 * One shared instance per payload-free type, created on first request.
	 */
	private static ShapeRecord type60Cache, type61Cache, type80Cache;

	/**
	 * Returns the shared instance for 60, 61 or 80 and null for any other type; every caller gets
	 * the same object, so changing its fields changes it for every holder.
	 */
	public static ShapeRecord forType (byte t)
	{
		switch (t)
		{
		case 60:	if (type60Cache == null)
						type60Cache = new ShapeRecord ((byte)60);
					return type60Cache;
		case 61:	if (type61Cache == null)
						type61Cache = new ShapeRecord ((byte)61);
					return type61Cache;
		case 80:	if (type80Cache == null)
						type80Cache = new ShapeRecord ((byte)80);
					return type80Cache;
		}
		return null;
	}

	/**
	 * Used by forType and readList for records without points.
	 */
	private ShapeRecord (byte t)
		{type = t;}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public ShapeRecord (byte t, ArrayList pts)
	{
		type = t;
		points = pts;
	}

	/**
	 * Always builds a type 62 record with the id in x1Bits and the label as data; write sends the
	 * id as one byte, so only its low eight bits survive.
	 */
	public ShapeRecord (byte t, int id, String label)
	{
		type = (byte)62;
		x1Bits = id;
		data = label;
	}

	/**
	 * Type 26 record whose id write sends as a full int.
	 */
	public ShapeRecord (byte t, ArrayList pts, int id)
	{
		type = (byte)26;
		points = pts;
		x1Bits = id;
	}

	/**
	 * Type 40 record holding a path as data; write sends the id as one byte.
	 */
	public ShapeRecord (byte t, ArrayList pts, int id, GeneralPath path)
	{
		type = (byte)40;
		points = pts;
		x1Bits = id;
		data = path;
	}

	/**
	 * Type 87 record; accumulate sums these four ints raw and writeList packs them into shorts.
	 */
	public ShapeRecord (byte t, ArrayList pts, int bx1, int by1, int bx2, int by2)
	{
		type = (byte)87;
		points = pts;
		x1Bits = bx1;
		y1Bits = by1;
		x2Bits = bx2;
		y2Bits = by2;
	}

	/**
	 * Type 81 record with float offsets that accumulate adds.
	 */
	public ShapeRecord (byte t, ArrayList pts, double x, double y)
	{
		type = (byte)81;
		points = pts;
		setX1 (x);
		setY1 (y);
	}

	/**
	 * Type 89 record without points; accumulate multiplies x1 and copyReset sets it to 1.
	 */
	public ShapeRecord (byte t, double w, double h, double angle)
	{
		type = (byte)89;
		setX1 (w);
		setY1 (h);
		setX2 (angle);
	}

	/**
	 * Keeps the caller's type; matches and writeList use these three slots for types 84 to 86 and
	 * 89.
	 */
	public ShapeRecord (byte t, ArrayList pts, double w, double h, double angle)
	{
		type = t;
		points = pts;
		setX1 (w);
		setY1 (h);
		setX2 (angle);
	}

	/**
	 * Type 82 record; x2 and y2 are the factors that accumulate multiplies.
	 */
	public ShapeRecord (byte t, ArrayList pts, double x, double y, double w, double h)
	{
		type = (byte)82;
		points = pts;
		setX1 (x);
		setY1 (y);
		setX2 (w);
		setY2 (h);
	}

	public ShapeRecord (byte t, ArrayList pts, int bx, int by, double w, double h)
	{
		type = t;
		points = pts;
		x1Bits = bx;
		y1Bits = by;
		setX2 (w);
		setY2 (h);
	}

	public ShapeRecord (byte t, ArrayList pts, int bx, double y, double w, double h, Object s)
	{
		type = t;
		points = pts;
		x1Bits = bx;
		setY1 (y);
		setX2 (w);
		setY2 (h);
		data = s;
	}

	/**
	 * Type 29 record; write sends bend as one byte.
	 */
	public ShapeRecord (byte t, ArrayList pts, double x, double y, int bend)
	{
		type = (byte)29;
		points = pts;
		setX1 (x);
		setY1 (y);
		x2Bits = bend;
	}

	public ShapeRecord (byte t, ArrayList pts, int bx, int by)
	{
		type = t;
		points = pts;
		x1Bits = bx;
		y1Bits = by;
	}

	/**
	 * Copies point ids into a new list and builds a new payload for types 22, 10, 11, 12 and 40;
	 * type 62 shares the label string, which is immutable, and any other type leaves data null.
	 */
	public ShapeRecord (ShapeRecord other)
	{
		this.type = other.type;
		this.x1Bits = other.x1Bits;
		this.y1Bits = other.y1Bits;
		this.x2Bits = other.x2Bits;
		this.y2Bits = other.y2Bits;
		
		if (other.points != null) {
			this.points = new ArrayList(other.points.size());
			for (int i = 0; i < other.points.size(); ++i) {
				this.points.add(new Integer(((Integer)other.points.get(i)).intValue()));
			}
		}
		
		if (other.type == 22) {
			ArrayList list = (ArrayList)other.data;
			this.data = new ArrayList(list.size());
			for (int i = 0; i < list.size(); ++i) {
				((ArrayList)this.data).add(new Integer(((Integer)list.get(i)).intValue()));
			}
		} else if (other.type == 10) {
			this.data = new PathItem((PathItem)other.data);
		} else if (other.type == 11) {
			this.data = new TextItem((TextItem)other.data);
		} else if (other.type == 12) {
			this.data = new NamedTransform((NamedTransform)other.data);
		} else if (other.type == 40) {
			this.data = new GeneralPath((GeneralPath)other.data);
		} else if (other.type == 62) {
			this.data = other.data;
		}
	}
	
	/**
	 * Reads one record whose type byte the caller has already consumed. Each case must read
	 * exactly the widths the matching case in write emits, or every later record in the stream is
	 * misread. A type with no case reads nothing. IOException and other failures escape unchecked
	 * through rethrow.
	 */
	public ShapeRecord (DataInputStream in, byte type)
	{
		try
		{
		this.type = type;
		switch (this.type)
		{
		// Short and byte reads sign-extend, so a slot written as 40000 through writeShort comes
		// back as -25536; values must fit their width to round-trip.
		case 41:
			points = AppUtil.singletonIntList(in.readShort());
			x1Bits = in.readShort();
			y1Bits = in.readByte();
			x2Bits = in.readInt();
			y2Bits = in.readInt();
			break;
		case 42:
			points = AppUtil.singletonIntList(in.readShort());
			x1Bits = in.readShort();
			y1Bits = in.readByte();
			break;
		case 43:
			points = AppUtil.singletonIntList(in.readShort());
			x1Bits = in.readShort();
			y1Bits = in.readByte();
			break;
		// PathShape reads the path after the one-byte id.
		case 40:
			points = AppUtil.singletonIntList(in.readShort());
			x1Bits = in.readByte();
			data = PathShape.readPath (in);
			break;
		// Full point list, two ints, then a one-byte bend.
		case 29:
			points = AppUtil.readIntList(in);
			x1Bits = in.readInt();
			y1Bits = in.readInt();
			x2Bits = in.readByte();
			break;
		// The int list payload follows the four slots.
		case 22:
			points = AppUtil.singletonIntList (in.readShort());
			x1Bits = in.readByte();
			y1Bits = in.readInt();
			x2Bits = in.readInt();
			y2Bits = in.readInt();
			data = AppUtil.readIntList(in);
			break;
		// Only the point list; no slots are stored.
		case 23:
		case 24:
			points = AppUtil.readIntList(in);
			break;
		case 10:
			points = AppUtil.singletonIntList(in.readShort());
			x1Bits = in.readInt();
			y1Bits = in.readInt();
			x2Bits = in.readInt();
			y2Bits = in.readInt();
			data = new PathItem(in);
			break;
		case 11:
			points = AppUtil.singletonIntList(in.readShort());
			x1Bits = in.readInt();
			y1Bits = in.readInt();
			x2Bits = in.readInt();
			y2Bits = in.readInt();
			data = new TextItem(in);
			break;
		case 12:
			points = AppUtil.singletonIntList(in.readShort());
			x1Bits = in.readInt();
			y1Bits = in.readInt();
			x2Bits = in.readInt();
			y2Bits = in.readInt();
			data = new NamedTransform(in);
			break;
		case 27:
		case 28:
			points = AppUtil.singletonIntList(in.readShort());
			break;
		// No points; an id byte followed by a modified UTF-8 label.
		case 62:
			x1Bits = in.readByte();
			data = in.readUTF();
			break;
		case 25:
			points = AppUtil.singletonIntList(in.readShort());
			x1Bits = in.readInt();
			y1Bits = in.readInt();
			x2Bits = in.readInt();
			break;
		case 26:
			points = AppUtil.singletonIntList(in.readShort());
			x1Bits = in.readInt();
			break;
		// No fields follow the type byte.
		case 60:
		case 61:
			break;
		}
		}
		catch (Throwable t) {throw rethrow(t);}
	}

	/**
	 * Emits the type byte, then the same per-type fields the stream constructor reads, in the same
	 * order. Where one point is stored, firstInt takes the first entry of points and writeShort
	 * keeps its low 16 bits. A type with no case writes only the type byte.
	 */
	public final void write (DataOutputStream out)
		throws IOException
	{
		out.writeByte (type);
		switch (type)
		{
		case 41:
			out.writeShort (AppUtil.firstInt(points));
			out.writeShort (x1Bits);
			out.writeByte (y1Bits);
			out.writeInt (x2Bits);
			out.writeInt (y2Bits);
			break;
		case 42:
			out.writeShort (AppUtil.firstInt(points));
			out.writeShort (x1Bits);
			out.writeByte (y1Bits);
			break;
		case 43:
			out.writeShort (AppUtil.firstInt(points));
			out.writeShort (x1Bits);
			out.writeByte (y1Bits);
			break;
		case 40:
			out.writeShort (AppUtil.firstInt(points));
			out.writeByte (x1Bits);
			PathShape.writePath (out, (Shape)data);
			break;
		case 29:
			AppUtil.writeIntList(out, points);
			out.writeInt (x1Bits);
			out.writeInt (y1Bits);
			out.writeByte (x2Bits);
			break;
		case 22:
			out.writeShort (AppUtil.firstInt(points));
			out.writeByte (x1Bits);
			out.writeInt (y1Bits);
			out.writeInt (x2Bits);
			out.writeInt (y2Bits);
			AppUtil.writeIntList (out, (ArrayList)data);
			break;
		case 23:
		case 24:
			AppUtil.writeIntList(out, points);
			break;
		case 10:
			out.writeShort(AppUtil.firstInt(points));
			out.writeInt (x1Bits);
			out.writeInt (y1Bits);
			out.writeInt (x2Bits);
			out.writeInt (y2Bits);
			((PathItem)data).write (out);
			break;
		case 11:
			out.writeShort(AppUtil.firstInt(points));
			out.writeInt (x1Bits);
			out.writeInt (y1Bits);
			out.writeInt (x2Bits);
			out.writeInt (y2Bits);
			((TextItem)data).write (out);
			break;
		case 12:
			out.writeShort(AppUtil.firstInt(points));
			out.writeInt (x1Bits);
			out.writeInt (y1Bits);
			out.writeInt (x2Bits);
			out.writeInt (y2Bits);
			((NamedTransform)data).write (out);
			break;
		case 27:
		case 28:
			out.writeShort (AppUtil.firstInt(points));
			break;
		case 62:
			out.writeByte (x1Bits);
			out.writeUTF ((String)data);
			break;
		case 25:
			out.writeShort (AppUtil.firstInt(points));
			out.writeInt (x1Bits);
			out.writeInt (y1Bits);
			out.writeInt (x2Bits);
			break;
		case 26:
			out.writeShort (AppUtil.firstInt(points));
			out.writeInt (x1Bits);
			break;
		case 60:
		case 61:
			break;
		}
	}

	/**
	 * Byte is signed, so this covers 80 through 127; for example 82 is special and 62 is not.
	 */
	public final boolean isSpecial ()
		{return type >= 80;}

	/**
	 * Types must agree and type 80 always matches; every other type except 89 also needs equal
	 * point lists. Of those left, 88 needs equal x1 and y1, 84 to 86 and 89 need equal x1, y1 and
	 * x2, and any other type matches on points alone. Slots compare as bits, so 0.0f and -0.0f
	 * differ. Example: two type 85 records with points [3] and x1 of 2.0f and 1.0f do not match.
	 */
	public final boolean matches (ShapeRecord sr)
	{
		if (type != sr.type)
			return false;

		if (type == (byte)80)
			return true;

		if (type != (byte)89 && !AppUtil.listsEqual(points, sr.points))
			return false;

		if (type != (byte)89 && type != (byte)84 && type != (byte)85 && type != (byte)86)
			if (type == (byte)88) {
				if (x1Bits == sr.x1Bits && y1Bits == sr.y1Bits)
					return true;
				else
					return false;
			} else
				return true;

		if (x1Bits == sr.x1Bits && y1Bits == sr.y1Bits && x2Bits == sr.x2Bits)
			return true;
		else
			return false;
	}

	/**
	 * Returns a record of the same type that shares this point list, with each slot set to the
	 * identity for accumulate. Slots that accumulate multiplies get 1.0f, slots it adds stay zero,
	 * and slots it leaves alone keep this record's values. Folding records into the result with
	 * accumulate then reproduces their combined effect. Types with no case get all slots zero, and
	 * data is not carried over.
	 */
	public final ShapeRecord copyReset ()
	{
		ShapeRecord copy = new ShapeRecord(type, points);

		switch (type)
		{
		case 80:
			break;
		case 89:
			copy.x1Bits = Float.floatToIntBits(1);
			copy.y1Bits = y1Bits;
			copy.x2Bits = x2Bits;
			break;
		case 81:
		case 87:
			break;
		case 82:
			copy.x1Bits = x1Bits;
			copy.y1Bits = y1Bits;
			copy.x2Bits = Float.floatToIntBits(1);
			copy.y2Bits = Float.floatToIntBits(1);
			break;
		case 83:
		case 88:
			copy.x1Bits = x1Bits;
			copy.y1Bits = y1Bits;
			break;
		case 85:
			copy.x1Bits = Float.floatToIntBits(1);
			copy.y1Bits = y1Bits;
			copy.x2Bits = x2Bits;
			break;
		case 84:
		case 86:
			copy.y1Bits = y1Bits;
			copy.x2Bits = x2Bits;
			break;
		}
		return copy;
	}

	/**
	 * Folds other into this record when the types agree and does nothing otherwise. Float slots
	 * are decoded, added or multiplied, and narrowed back to float; type 87 adds the raw ints,
	 * which wrap on overflow. Example: type 81 with offsets 2 and 3 accumulating 1 and -1 becomes
	 * 3 and 2, and type 89 with x1 of 2 accumulating 1.5 becomes 3.
	 */
	public final void accumulate (ShapeRecord other)
	{
		if (type != other.type)
			return;

		switch (type)
		{
		case 80:
			break;
		case 89:
			setX1 (getX1() * other.getX1());
			break;
		case 81:
			setX1 (getX1() + other.getX1());
			setY1 (getY1() + other.getY1());
			break;
		case 82:
			setX2 (getX2() * other.getX2());
			setY2 (getY2() * other.getY2());
			break;
		case 83:
			setX2 (getX2() + other.getX2());
			break;
		case 84:
		case 86:
			setX1 (getX1() + other.getX1());
			break;
		case 85:
			setX1 (getX1() * other.getX1());
			break;
		case 87:
			x1Bits += other.x1Bits;
			y1Bits += other.y1Bits;
			x2Bits += other.x2Bits;
			y2Bits += other.y2Bits;
			break;
		case 88:
			setX2 (getX2() + other.getX2());
			setY2 (getY2() + other.getY2());
			break;
		}
	}

	/**
	 * Writes a run of records that share the first record's type and points; an empty list fails
	 * at get(0). Only the first record's points are written, and any field that readList gives to
	 * every record comes from the first record alone. The caller reads the leading type byte and
	 * passes it to readList.
	 */
	public static void writeList (DataOutputStream out, ArrayList srs)
		throws IOException
	{
		ShapeRecord first = (ShapeRecord)srs.get(0);
		out.writeByte (first.type);
		out.writeInt (srs.size());
		// Type 80 carries only the count.
		if (first.type == (byte)80)
			return;

		// Type 89 stores no points.
		if (first.type != (byte)89)
			AppUtil.writeIntList(out, first.points);

		switch (first.type)
		{
		case 81:
			for (int i = 0; i < srs.size(); ++i)
			{
				ShapeRecord sr = (ShapeRecord)srs.get(i);
				out.writeInt (sr.x1Bits);
				out.writeInt (sr.y1Bits);
			}
			return;

		// x1 and y1 are written once and shared; x2 and y2 differ per record.
		case 82:
			out.writeInt (first.x1Bits);
			out.writeInt (first.y1Bits);
			for (int i = 0; i < srs.size(); ++i)
			{
				ShapeRecord sr = (ShapeRecord)srs.get(i);
				out.writeInt (sr.x2Bits);
				out.writeInt (sr.y2Bits);
			}
			return;

		case 83:
			out.writeInt (first.x1Bits);
			out.writeInt (first.y1Bits);
			for (int i = 0; i < srs.size(); ++i)
				out.writeInt (((ShapeRecord)srs.get(i)).x2Bits);
			return;

		// One set of three slots stands for the whole run.
		case 84:
		case 85:
		case 86:
		case 89:
			out.writeInt (first.x1Bits);
			out.writeInt (first.y1Bits);
			out.writeInt (first.x2Bits);
			return;

		// x1 and y1 are narrowed to a short and a byte, as in the single-record layouts.
		case 88:
			out.writeShort (first.x1Bits);
			out.writeByte (first.y1Bits);
			for (int i = 0; i < srs.size(); ++i)
			{
				ShapeRecord sr = (ShapeRecord)srs.get(i);
				out.writeInt (sr.x2Bits);
				out.writeInt (sr.y2Bits);
			}
			return;

		// Packs each record into one short. Flags mark the slots that are non-zero anywhere in the
		// run, and each record stores the value of largest magnitude among its slots. readList
		// puts that value in every flagged slot, so a record survives only when its non-zero slots
		// share one value in short range. Example: slots 0, -5, 3, 0 set flags for y1 and x2,
		// store -5 and read back as 0, -5, -5, 0.
		case 87:
			int c;
			boolean x1Hit=false, y1Hit=false, x2Hit=false, y2Hit=false;

			for (c=0; c < srs.size(); ++c)
			{
				ShapeRecord sr = (ShapeRecord)srs.get(c);
				if (sr.x1Bits != 0)
					x1Hit = true;
				if (sr.y1Bits != 0)
					y1Hit = true;
				if (sr.x2Bits != 0)
					x2Hit = true;
				if (sr.y2Bits != 0)
					y2Hit = true;
			}

			out.writeBoolean (x1Hit);
			out.writeBoolean (y1Hit);
			out.writeBoolean (x2Hit);
			out.writeBoolean (y2Hit);

			for (c=0; c < srs.size(); ++c)
			{
				ShapeRecord sr = (ShapeRecord)srs.get(c);
				int value = sr.x1Bits;
				if (Math.abs(sr.y1Bits) > Math.abs(value))
					value = sr.y1Bits;
				if (Math.abs(sr.x2Bits) > Math.abs(value))
					value = sr.x2Bits;
				if (Math.abs(sr.y2Bits) > Math.abs(value))
					value = sr.y2Bits;
				out.writeShort ((short)value);
			}
			return;
		}
	}

	/**
	 * Rebuilds the records written by writeList from the type byte the caller has already read. A
	 * negative count is rejected. For a type with no case, any point list is read and an empty
	 * list is returned. Each record gets its own clone of the point list, so editing one record's
	 * list leaves the others unchanged.
	 */
	public static ArrayList readList (DataInputStream in, byte type)
	{
		try
		{
		int count = in.readInt();
		if (count < 0)
			throw new IOException ("invalid record count: " + count);
		// grows as records are read rather than trusting the stored count
		ArrayList srs = new ArrayList();
		ShapeRecord sr;
		ArrayList pts = null;
		if (type != (byte)80 && type != (byte)89)
			pts = AppUtil.readIntList(in);

		switch (type)
		{
		// Every entry is the same shared instance from forType.
		case 80:
			for (int i=0; i < count; ++i)
				srs.add (ShapeRecord.forType ((byte)80));
			break;
		case 81:
			for (int i=0; i < count; ++i)
			{
				sr = new ShapeRecord(type, (ArrayList)pts.clone());
				sr.x1Bits = in.readInt();
				sr.y1Bits = in.readInt();
				srs.add (sr);
			}
			break;
		case 82:
			int x1Bits = in.readInt();
			int y1Bits = in.readInt();
			for (int i=0; i < count; ++i)
			{
				sr = new ShapeRecord(type, (ArrayList)pts.clone());
				sr.x1Bits = x1Bits;
				sr.y1Bits = y1Bits;
				sr.x2Bits = in.readInt();
				sr.y2Bits = in.readInt();
				srs.add (sr);
			}
			break;
		case 83:
			x1Bits = in.readInt();
			y1Bits = in.readInt();
			for (int i=0; i < count; ++i)
			{
				sr = new ShapeRecord(type, (ArrayList)pts.clone());
				sr.x1Bits = x1Bits;
				sr.y1Bits = y1Bits;
				sr.x2Bits = in.readInt();
				srs.add (sr);
			}
			break;
		case 84:
		case 85:
		case 86:
			x1Bits = in.readInt();
			y1Bits = in.readInt();
			int x2Bits = in.readInt();
			for (int i=0; i < count; ++i)
			{
				sr = new ShapeRecord(type, (ArrayList)pts.clone());
				sr.x1Bits = x1Bits;
				sr.y1Bits = y1Bits;
				sr.x2Bits = x2Bits;
				srs.add (sr);
			}
			break;
		case 89:
			x1Bits = in.readInt();
			y1Bits = in.readInt();
			x2Bits = in.readInt();
			for (int i=0; i < count; ++i)
			{
				sr = new ShapeRecord(type);
				sr.x1Bits = x1Bits;
				sr.y1Bits = y1Bits;
				sr.x2Bits = x2Bits;
				srs.add (sr);
			}
			break;
		case 88:
			// These width-limited reads match the short and byte that writeList writes for these
			// slots.
			short x1sBits = in.readShort();
			short y1sBits = in.readByte();
			for (int i=0; i < count; ++i)
			{
				sr = new ShapeRecord(type, (ArrayList)pts.clone());
				sr.x1Bits = x1sBits;
				sr.y1Bits = y1sBits;
				sr.x2Bits = in.readInt();
				sr.y2Bits = in.readInt();
				srs.add (sr);
			}
			break;
		// Every flagged slot receives the same stored short; unflagged slots stay zero.
		case 87:
			boolean x1Hit = in.readBoolean();
			boolean y1Hit = in.readBoolean();
			boolean x2Hit = in.readBoolean();
			boolean y2Hit = in.readBoolean();
			for (int i=0; i < count; ++i)
			{
				sr = new ShapeRecord(type, (ArrayList)pts.clone());
				short value = in.readShort();
				if (x1Hit)
					sr.x1Bits = value;
				if (y1Hit)
					sr.y1Bits = value;
				if (x2Hit)
					sr.x2Bits = value;
				if (y2Hit)
					sr.y2Bits = value;
				srs.add (sr);
			}
			break;
		}

		return srs;
		}
		catch (Throwable t) {throw rethrow(t);}
	}

	// passes checked exceptions on without declaring them
	private static <T extends Throwable> RuntimeException rethrow (Throwable thrown)
		throws T
		{throw (T)thrown;}
}
