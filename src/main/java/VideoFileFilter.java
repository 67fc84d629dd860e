import java.io.File;

import javax.swing.filechooser.FileFilter;

//
// Video File Filter
// Allows selection of files by format, such as Moviesoup clips (*.ftc) and Quicktime (*.mov).
//
final class VideoFileFilter extends FileFilter
	{
	// The table of file extensions and descriptions for each supported file format.
	private static final String [][][] extensionTable = new String [][][]
		{
			{{".ftc"}, {"Moviesoup Clips (.ftc)"}},
			{{".ftl"}, {"Moviesoup Library (.ftl)"}},
			{{".jpg", ".jpeg"}, {"JPEG Images (.jpg)"}},
			{{".bmp"}, {"Windows Bitmap Images (.bmp)"}},
			{{".png"}, {"Portable Network Graphics (.png)"}},
			{{".gif"}, {"GIF Images (.gif)"}},
			{{".mov"}, {"Quicktime Movie (.mov)"}},
			{{".svg"}, {"Scalable Vector Graphics (.svg)"}},
			{{".wav"}, {"WAV Sounds (.wav)"}},
			{{".mid", ".midi"}, {"MIDI Sounds (.mid .midi)"}},
			{{".wav", ".au", ".aiff", ".aif", ".midi", ".mid", ".rmf"},
				{"Sounds (.wav .au .snd .aif .ief .mid .rmf)"}},
			{{".jpg", ".gif", ".bmp", ".png"},
				{"Images (.jpg .gif .bmp .png)"}}
		};
	// Keep singleton instances of each supported extension.
	private static VideoFileFilter [] instances =
		new VideoFileFilter [] {null, null, null, null, null, null, null, null, null, null, null, null};
	// The file format code (index into the extension table).
	public static final int FTC = 0, FTL = 1, JPG = 2, BMP = 3, PNG = 4, GIF = 5, MOV = 6, SVG = 7, WAV = 8,
		MID = 9, ANY_SOUND = 10, ANY_IMAGE = 11;
	// The file format code associated with this instance.
	private int kind;

	// ================================================================================

	//
	// Singleton Factory
	// Gets the file filter instance for the specified file format.
	//
	public static VideoFileFilter getInstance (int kind)
		{
		// Each filter is created on first request and then reused. The kind must be 0 to 11,
		// matching both tables.
		if (instances [kind] == null)
			instances [kind] = new VideoFileFilter (kind);
		return instances [kind];
		}
	//
	// File Extension Matching
	// Determines whether a file name has the specified format's file extension.
	//
	public static boolean hasExtension (int kind, String filename)
		{
		// Matching ignores case, so "CLIP.GIF" matches ".gif"; table entries must stay lowercase.
		String tmp = filename.toLowerCase();
		for (int i = 0; i < extensionTable [kind][0].length; i++)
			if (tmp.endsWith (extensionTable [kind][0][i]))
				return true;
		return false;
		}
	//
	// File Extension Removal
	// Returns the supplied filename without its file extension (if any).
	//
	static String stripExtension (String filename)
		{
		int index = filename.lastIndexOf (".");
		// Check if there's an extension, and that it is no longer than four characters.
		int extlen = filename.length() - index;
		if (index >= 0 && extlen > 0 && extlen <= 4)
			filename = filename.substring (0, index);
		return filename;
		}
	//
	// File Extension Adding
	// Ensures that the supplied filename has the correct file extension for the specified format.
	//
	static String withExtension (int kind, String filename)
		{
		// The first extension listed for the kind is added. "clip.mov" becomes "clip.gif",
		// "clip.jpeg" stays as is for JPG, and "a.data" becomes "a.data.gif".
		if (hasExtension (kind, filename))
			return filename;
		else
			return stripExtension (filename) + extensionTable [kind][0][0];
		}
	//
	// Private Constructor
	// Creates a file filter instance for one file format (such as Quicktime). Invoked
	// only by the class's singleton factory class method.
	//
	private VideoFileFilter (int kind)
		{
		this.kind = kind;
		}
	//
	// Kind Code Reader
	// Retrieves this file filter's file format code (FTC, GIF, etc.).
	//
	public final int getKind()
		{
		return kind;
		}

	// ================================================================================

	//
	// Superclass: FileFilter
	// Retrieves the file format's descriptive name.
	//
	public final String getDescription()
		{
		// The description is the single entry in the second slot of the kind's row.
		return extensionTable [kind][1][0];
		}
	//
	// Superclass: FileFilter
	// Determines if a file passes this filter's acceptance criteria (extension).
	//
	public final boolean accept (File file)
		{
		// A null file is rejected.
		if (file != null)
			{
			// All directories pass this filter (to allow easy traversal).
			if (file.isDirectory())
				return true;
			// Otherwise, files whose names end in any extension associated with this
			// file format pass the filter.
			String filename = file.getName().toLowerCase();
			for (int i = 0; i < extensionTable [kind][0].length; i++)
				if (filename.endsWith (extensionTable [kind][0][i]))
					return true;
			}
		return false;
		}
	}
