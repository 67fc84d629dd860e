import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A text element: string, font, alignment and transform, serialised as six floats, then alignment, size,
 * style, family and text, in that order.
 */
final class TextItem implements TagTable {

	public String text;
	public Font font;
	public int alignment;
	public AffineTransform transform;

	/** Create a text element. */
	public TextItem(String text, Font font, int alignment, AffineTransform matrix) {
		this.text = text;
		this.font = font;
		this.alignment = alignment;
		if(matrix == null)
			this.transform = new AffineTransform();
		else
			this.transform = new AffineTransform(matrix);
	}

	/** Duplicate a text element. */
	public TextItem(TextItem source) {
		this.text = source.text;
		this.font = source.font;
		this.alignment = source.alignment;
		this.transform = new AffineTransform(source.transform);
	}

	/** Create a new file item by deserialising it from a stream. */
	public TextItem(DataInputStream in) {
		try {
			// Read transform
			double[] matrix = new double[6];
			// The transform is read as floats to match write(), so only float precision survives a
			// round trip.
			matrix[0] = in.readFloat();
			matrix[1] = in.readFloat();
			matrix[2] = in.readFloat();
			matrix[3] = in.readFloat();
			matrix[4] = in.readFloat();
			matrix[5] = in.readFloat();
			this.transform = new AffineTransform(matrix);
			// Read text data
			this.alignment = in.readByte();
			// Sizes are stored as a signed short, so only values up to 32767 round-trip.
			int size = in.readShort();
			int style = in.readByte();
			String family = in.readUTF();
			this.font = new Font(family, style, size);
			this.text = in.readUTF();
		} catch(Throwable t) {
			// Stream errors, including IOException, propagate unchanged even though this
			// constructor declares no checked exceptions.
			throw rethrow(t);
		}
	}

	/** Write a new text file item. */
	public final void write(DataOutputStream out) throws IOException {
		// Write transform
		double[] matrix = new double[6];
		// The field order here must match the reading constructor exactly.
		this.transform.getMatrix(matrix);
		out.writeFloat((float)matrix[0]);
		out.writeFloat((float)matrix[1]);
		out.writeFloat((float)matrix[2]);
		out.writeFloat((float)matrix[3]);
		out.writeFloat((float)matrix[4]);
		out.writeFloat((float)matrix[5]);
		// Write text data
		out.writeByte(this.alignment);
		out.writeShort(this.font.getSize());
		out.writeByte(this.font.getStyle());
		out.writeUTF(this.font.getFamily());
		out.writeUTF(this.text);
	}

	/** Rethrow any exception unchecked, keeping its original type. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so any Throwable is thrown unchecked; the return type only lets
		// callers write throw rethrow(t).
		throw (T) thrown;
	}

}
