/*
 * Supplies file-chooser icons picked by file extension, shared through one lazily created
 * instance. Every query except getIcon returns null, which lets the chooser's look and feel give
 * its own names, descriptions, traversal and type text. getIcon gives a clip, image or sound icon
 * for regular files and null for directories and other names.
 */
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

public final class FileIconView extends FileView
{
	private static FileIconView instance = null;

	public static FileIconView getInstance()
	{
		if (instance == null)
			instance = new FileIconView();
		return instance;
	}

	public final String getName(File file)
	{
		return null;
	}

	public final String getDescription(File file)
	{
		return null;
	}

	public final Boolean isTraversable(File file)
	{
		return null;
	}

	public final String getTypeDescription(File file)
	{
		return null;
	}

	public final Icon getIcon(File file)
	{
		ImageIcon icon = null;
		if (file.isFile())
		{
			String name = file.getName();
			// The clip extension is tested first, so a name that matches more than one set gets
			// the clip icon.
			if (VideoFileFilter.hasExtension(VideoFileFilter.FTC, name))
				icon = IconLoader.loadIcon("LFFluxTimeClip");
			else if (VideoFileFilter.hasExtension(VideoFileFilter.ANY_IMAGE, name))
				icon = IconLoader.loadIcon("LFImageFile");
			else if (VideoFileFilter.hasExtension(VideoFileFilter.ANY_SOUND, name))
				icon = IconLoader.loadIcon("LFSoundFile");
		}
		return icon;
	}
}
