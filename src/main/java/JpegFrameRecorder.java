import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

/**
 * Renders a movie frame by frame into JPEG bytes, looping it loopCount times.
 */
public final class JpegFrameRecorder
{
	private Movie source;
	private int width, height, loopsLeft;
	private float quality;
	private volatile boolean stopped;
	private double time, frameDelay;
	private ActionListener listener;
	private Watermark preview;
	private volatile Exception error;

    public JpegFrameRecorder(Movie source, int width, int height, float quality, int frameRate, int loopCount, ActionListener listener)
	{
		// Works on a separate instance rebuilt from bytes, so seeks here act on that copy.
		this.source = new Movie(source.toBytes());
		this.width = width;
		this.height = height;
		this.quality = quality;
		// Time step per frame, so 25 fps gives 40.0.
		frameDelay = 1000.0d / frameRate;
		loopsLeft = loopCount;
		this.listener = listener;
		time = 0.0d;
		this.source.seek(time);
		// One step before zero, as on a later pass, so the first frame is the one at 0.
		time -= frameDelay;
		stopped = false;

		// Unlicensed or trial use draws a watermark over every frame.
		if (!LicenseManager.isLicensed() || LicenseManager.isTrial())
			preview = new Watermark(this.width, this.height);
	}

	/**
	 * Stop current export operation: subsequent call to
	 * <code>nextFrame()</code> will return <tt>null</tt>.
	 */
	public final void stop()
	{
		stopped = true;
	}

	/**
	 * The render or encode failure that ended the export early, or null.
	 */
	public final Exception getError()
	{
		return error;
	}

	/**
	 * Calculate the next frame; called repeatedly until the method returns
	 * <tt>null</tt>, which means that export has finished.
	 *
	 * @return the next frame in bytes, or <tt>null</tt>.
	 */
	public final byte[] nextFrame()
	{
		if (stopped)
			return null;
		// On the last pass, reaching the end finishes the export.
		if (source.isAtEnd() && (loopsLeft <= 1))
			return null;
		// Otherwise rewind one step before zero, so the increment below lands exactly on 0 and the
		// next pass starts at the first frame.
		if (source.isAtEnd())
		{
			loopsLeft--;
			time = 0.0d - frameDelay;
		}

		try
		{
			time += frameDelay;
			source.seek(time);
			BufferedImage frameImage = AppUtil.createImage(source, width, height, true, false);

			// Drawn before encoding, so the watermark ends up in the JPEG bytes.
			if (preview != null)
				preview.draw(frameImage);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(baos);
			JPEGEncodeParam params = encoder.getDefaultJPEGEncodeParam(frameImage);
			// Quality runs from 0 to 1; false means baseline tables are not forced.
			params.setQuality(quality, false);
			encoder.encode(frameImage, params);
			baos.close();

			// Percent of the remaining work, for example time 500 with 2 passes left of duration
			// 1000 gives 25.
			int completed = (int)(100.0d * time /
                (loopsLeft * source.getDuration()));
			// The command string carries the percentage.
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, Integer.toString(completed)));

			return baos.toByteArray();
		}
		catch (Exception e)
		{
			// Any render or encode failure returns null, which also ends the export; the failure is
			// kept for getError, so the writer can report it.
			error = e;
			return null;
		}
	}
}
