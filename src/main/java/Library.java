import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ListIterator;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * A library stores clipart and background items.
 *
 *	Library file format is:
 *		Magic number (3 bytes).
 *		Version (2 bytes): 2000.
 *		Beginning of deflated body:
 *			4 bytes: info.txt file length (p): integer
 *			p bytes: info.txt file
 *			4 bytes: number of backgrounds (n): integer
 *			Loop 1...n:
 *				4 bytes: background length (ll): integer
 *				ll bytes: background data
 *			4 bytes: number of clipart (m): integer
 *			Loop 1...m:
 *				4 bytes: clipart length (mm): integer
 *				mm bytes: clipart data
 */
public final class Library implements TagTable {
	private Properties info;
	private ArrayList backgrounds = new ArrayList();
	private ArrayList clipart = new ArrayList();
	/**
	 * Built on first request and cached; later calls return the same list, so the MouseListener
	 * from the first call is the one attached.
	 */
	private ArrayList backgroundObjects, clipartObjects;


	public final String getName() {
		return info.getProperty("name");
	}

	public final ArrayList getBackgroundItems
		(int width, int height, int margin,
		MouseListener listener) {
		if(backgroundObjects == null) {
			backgroundObjects = new ArrayList();
			ListIterator bi = backgrounds.listIterator();
			while(bi.hasNext()) {
				// Background previews are always 152 by 114.
				backgroundObjects.add(new LibraryThumbnail((Movie)bi.next(),
					152, 114, 5, listener));
			}
		}
		return backgroundObjects;
	}

	public final ArrayList getClipartItems
		(int width, int height, int margin,
		MouseListener listener) {
		if(clipartObjects == null) {
			clipartObjects = new ArrayList();
			ListIterator ci = clipart.listIterator();
			while(ci.hasNext()) {
				// Clipart previews are always 85 by 85.
				clipartObjects.add(new LibraryThumbnail((Movie)ci.next(),
					85, 85, 5, listener));
			}
		}
		return clipartObjects;
	}

	public Library(String path) throws Exception {
		// Parse the file into the structure.
		FileInputStream fileIn = new FileInputStream(path);
		try {
		DataInputStream data = new DataInputStream(fileIn);
		// Read in the magic number.
		byte[] magic = new byte[3];
		data.readFully(magic);
		if((magic[0] != libraryTag[0]) ||
			(magic[1] != libraryTag[1]) ||
			(magic[2] != libraryTag[2])) {
			throw new Exception(path + " is not a library file.");
		}
		// Read in the version number.
		short version = data.readShort();
		// Only version 2000 is accepted. The inflater reads fileIn directly, which works because
		// the unbuffered DataInputStream has consumed exactly the 5 header bytes.
		if(version == 2000) {
			// Just read in the rest which should be deflated.
			data = new DataInputStream(new BufferedInputStream
				(new InflaterInputStream(fileIn)));
		} else {
			throw new Exception(path + " is an unknown file version.");
		}
		// Read in the information file.
		int ii;
		byte[] infoData = readBlock(data, path);
		// Build the information file.
		Properties defaults = new Properties();
		defaults.setProperty("name", "Anonymous Library");
		defaults.setProperty("copyright", "Anonymous");
		defaults.setProperty("homepage", "http://reelworks.example");
		// Keys missing from info.txt fall back to these defaults, so getProperty("name") never
		// returns null.
		info = new Properties(defaults);
		info.load(new ByteArrayInputStream(infoData));
		// Read in the backgrounds.
		ii = data.readInt();
		// Zero backgrounds are allowed only for a library named "shapes", in any case.
		if((ii <= 0) && (!info.getProperty("name").
			equalsIgnoreCase("shapes"))) {
			throw new Exception("Library " + info.getProperty("name") +
				" has no backgrounds!");
		}
		for(int i = 0; i < ii; i++) {
			byte[] aBackground = readBlock(data, path);
			Movie abg = new Movie(aBackground);
			// Start at the beginning.
			abg.seek(0.0);
			backgrounds.add(abg);
		}
		// Read in the clipart.
		ii = data.readInt();
		// Clipart is required in every library.
		if(ii <= 0) {
			throw new Exception("Library " + info.getProperty("name") +
				" has no clipart!");
		}
		for(int i = 0; i < ii; i++) {
			byte[] aClipart = readBlock(data, path);
			Movie aclp = new Movie(aClipart);
			// Drop the first entry of the first layer.
			Timeline layer = (Timeline)aclp.getLayers().get(0);
			layer.remove(0);
			// Start at the beginning.
			aclp.seek(0.0);
			clipart.add(aclp);
		}
		} finally {
			fileIn.close();
		}
	}

	/**
	 * Reads a length-prefixed block, growing the buffer only as data arrives.
	 */
	private static byte[] readBlock(DataInputStream in, String path)
		throws Exception {
		// Negative lengths are rejected. Capacity starts at no more than 8192, so a large declared
		// length allocates only as bytes arrive. read may return fewer bytes than asked, hence the
		// loop: 20000 bytes may come as 8192, 8192 and 3616. A stream ending early raises
		// EOFException.
		int len = in.readInt();
		if(len < 0) {
			throw new Exception(path + " has an invalid entry length.");
		}
		ByteArrayOutputStream out =
			new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		while(remaining > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if(n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Take a library directory and pack it into an FTL file.
	 */
	public static void packLibrary(String path) {
		FileOutputStream fileOut = null;
		try {
			File ldir = new File(path);
			// Writes path + ".ftl" beside the directory. Failures are logged, not thrown;
			// listFiles on a non-directory gives null, which ends up logged here too.
			File info = new File(ldir, "info.txt"),
				scenes = new File(ldir, "scenes"),
				items = new File(ldir, "items");
			if(!ldir.exists()) {
				throw new Exception("File not found: " +
					ldir.toString());
			}
			if(!info.exists()) {
				throw new Exception("File not found: " +
					info.toString());
			}
			if(!scenes.exists()) {
				throw new Exception("File not found: " +
					scenes.toString());
			}
			if(!items.exists()) {
				throw new Exception("File not found: " +
					items.toString());
			}
			File fout = new File(path + ".ftl");
			fileOut = new FileOutputStream(fout);
			DataOutputStream data = new DataOutputStream(fileOut);
			// Write the magic number to the file.
			data.write(libraryTag);
			// Write the version number.
			data.writeShort(2000);
			// Use a deflated stream for the rest.
			data = new DataOutputStream(new DeflaterOutputStream
				(fileOut, new Deflater(Deflater.BEST_COMPRESSION)));
			// Read in the info.txt file.
			FileInputStream in = new FileInputStream(info);
			byte[] in2 = AppUtil.readAllBytes(in);
			in.close();
			data.writeInt(in2.length);
			data.write(in2);
			// Traverse the scenes folder to find out how many files there are.
			File[] bgs = scenes.listFiles();
			// Name order makes the entry order repeatable.
			Arrays.sort(bgs, new FileNameComparator());
			// Counted first because the count must precede the entries; the test must match the
			// writing loop, or the count and entries disagree.
			int nbgs = 0;
			for(int i = 0; i < bgs.length; i++) {
				if(VideoFileFilter.
					hasExtension(VideoFileFilter.ANY_IMAGE, bgs[i].getName()) ||
					VideoFileFilter.
					hasExtension(VideoFileFilter.FTC, bgs[i].getName())) {
					nbgs++;
				}
			}
			// Write out the number of scenes.
			data.writeInt(nbgs);
			for(int i = 0; i < bgs.length; i++) {
				if(VideoFileFilter.
					hasExtension(VideoFileFilter.ANY_IMAGE, bgs[i].getName())) {
					// Create a background.
					CompatibleImage cIm = new CompatibleImage(bgs[i]);
					// Images become movies, with true for backgrounds; extension 0 files are
					// copied byte for byte.
					Movie bg = new Movie(cIm, true);
					byte[] mData = bg.toBytes();
					// Write it out.
					data.writeInt(mData.length);
					data.write(mData);
				} else if(VideoFileFilter.
					hasExtension(VideoFileFilter.FTC, bgs[i].getName())) {
					in = new FileInputStream(bgs[i]);
					// Just read in the bytes from the file.
					byte[] mData = AppUtil.readAllBytes(in);
					in.close();
					data.writeInt(mData.length);
					data.write(mData);
				}
			}
			// Traverse the items folder to find out how many files there are.
			File[] cls = items.listFiles();
			Arrays.sort(cls, new FileNameComparator());
			int ncls = 0;
			for(int i = 0; i < cls.length; i++) {
				if(VideoFileFilter.
					hasExtension(VideoFileFilter.ANY_IMAGE, cls[i].getName()) ||
					VideoFileFilter.
					hasExtension(VideoFileFilter.FTC, cls[i].getName())) {
					ncls++;
				}
			}
			// Write out the number of items.
			data.writeInt(ncls);
			for(int i = 0; i < cls.length; i++) {
				if(VideoFileFilter.
					hasExtension(VideoFileFilter.ANY_IMAGE, cls[i].getName())) {
					// Create a clipart item.
					CompatibleImage cIm = new CompatibleImage(cls[i]);
					// Clipart images are converted with false.
					Movie cl = new Movie(cIm, false);
					byte[] mData = cl.toBytes();
					// Write it out.
					data.writeInt(mData.length);
					data.write(mData);
				} else if(VideoFileFilter.
					hasExtension(VideoFileFilter.FTC, cls[i].getName())) {
					in = new FileInputStream(cls[i]);
					// Just read in the bytes from the file.
					byte[] mData = AppUtil.readAllBytes(in);
					in.close();
					data.writeInt(mData.length);
					data.write(mData);
				}
			}
			data.flush();
			// Closing finishes the deflated stream; without it the compressed tail is not written.
			data.close();
		}
		catch(Exception e) {
			ErrorLogger.logError(e, "5.2", false);
			// A failed pack still releases the file it was writing.
			try { if(fileOut != null) fileOut.close(); } catch(Exception ignored) { }
		}
	}
}
