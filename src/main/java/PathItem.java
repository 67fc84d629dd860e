import java.awt.geom.GeneralPath;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class PathItem implements TagTable {

	public GeneralPath path;

	/**
	 * Creates a new path item.
	 */
	public PathItem(PathItem source) {
		// Copy the path so that editing this item leaves the source item unchanged.
		this.path = new GeneralPath(source.path);
	}

	/**
	 * Creates a new path item.
	 */
	public PathItem(GeneralPath path) {
		// The given path is kept without copying, so later changes to it show through here.
		this.path = path;
	}

	/** Create a new path item by deserialising it from a stream. */
	public PathItem(DataInputStream in) {
		this.path = PathShape.readPath(in);
	}

	/**
	 * Writes a new path item.
	 */
	public final void write(DataOutputStream out) throws IOException {
		PathShape.writePath(out, this.path);
	}

}
