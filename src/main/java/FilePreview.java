import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * This class shows a preview of the selected images from the file chooser.
 */
final class FilePreview extends JComponent implements PropertyChangeListener
{
	/** The preview image */
	private BufferedImage preview;
	
	/**
	 * Creates a FilePreview instance.
	 * @param chooser the chooser to use
	 * @param size the size of the preview
	 */
	public FilePreview(JFileChooser chooser, Dimension size)
	{
		setLayout(null);
		setPreferredSize(size);
		// Every chooser property change arrives here; only selected-file changes load an image.
		chooser.addPropertyChangeListener(this);
	}
	
	/**
	 * Called when a property of the file chooser has been changed.
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent ev)
	{
		// If so, load and set up new preview image
		try
		{
			// Check whether the selected file has been changed
			String prop = ev.getPropertyName();
			if(prop == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)
			{
				// Load new image and display it instead
				File file = (File)ev.getNewValue();
				// A null file, a directory or a hidden component leaves the current preview
				// unchanged.
				if(file != null && isShowing() && !file.isDirectory())
					preview = ImageIO.read(file);
			}
		}
		catch(Exception ex)
		{
			// Something has happened while loading the image, show
			// a 'No Preview available' message in the component
			ErrorLogger.logError(ex, "1.0", false);
			// A null preview makes paintComponent() show the 'no_preview' icon.
			preview = null;
		}
		repaint();
	}
	
	/**
	 * Paints the component itself.
	 */
	@Override
	protected final void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int width = getWidth(), height = getHeight();
		
		// Check whether the image preview is null; in this case draw
		// the 'Not previewable' message
		if(preview == null)
		{
			Image displayImage = IconLoader.getIcon("no_preview").getImage();
			g.drawImage(displayImage, (getWidth() - displayImage.getWidth(null)) / 2,
				(getHeight() - displayImage.getHeight(null)) / 2, null);
			return;
		}
		
		int realWidth = preview.getWidth(this);
		int realHeight = preview.getHeight(this);
		
		// Compute the scaling factor
		double scale = 0;
		// The aspect ratios decide which side limits the scale, leaving a 10 pixel margin. For
		// example, a 400x200 image in 210x210 gives scale 0.5 and a 200x100 preview, with x = 5
		// and y = 55.
		if((double)realWidth / realHeight >= (double)width / height)
			scale = (double)(width - 10) / realWidth;
		else
			scale = (double)(height - 10) / realHeight;
			
		int previewWidth = (int)(realWidth * scale);
		int previewHeight = (int)(realHeight * scale);
		
		// Translate the preview image into the center of the components visible rect
		int x = (int)Math.round(((double)width - previewWidth) / 2.0);
		int y = (int)Math.round(((double)height - previewHeight) / 2.0);
		g.drawImage(preview, x, y, previewWidth, previewHeight, null);
	}
}
