import java.awt.Dimension;

import javax.media.MediaLocator;
import javax.media.Time;
import javax.media.protocol.PullBufferDataSource;
import javax.media.protocol.PullBufferStream;

/**
 * The data source that supplies the jpeg frames created for the movie.
 */
public final class RawDataSource extends PullBufferDataSource
{
  /** Array of pull buffer streams */
  private PullBufferStream streams[] = new PullBufferStream[1];

  /**
   * The constructor of the class. Creates the single raw type data stream from
   * the given jpeg frame recorder, dimension and the frame rate information.
   *
   * @param recorder The recorder that records the jpeg frames
   * @param size The dimension of the output frames
   * @param frameRate The frame rate of the movie
   */
  public RawDataSource(JpegFrameRecorder recorder, Dimension size,
      float frameRate)
  {
    // The source always has exactly one stream.
    streams[0] = new JpegBufferStream(recorder, size, frameRate);
  }

  public final PullBufferStream[] getStreams()
  {
    // The same internal array is returned on every call.
    return streams;
  }

  /**
   * There is nothing to open or close; frames come from the recorder through the stream.
   */
  public final void connect()
  {
  }

  public final void disconnect()
  {
  }

  public final Object[] getControls()
  {
    return new Object[0];
  }

  public final Object getControl(String type)
  {
    // No controls are offered, so any type gives null.
    return null;
  }

  public final String getContentType()
  {
    return "raw";
  }

  public final void start()
  {
  }

  public final void stop()
  {
  }

  public final void setLocator(MediaLocator locator)
  {
  }

  public final MediaLocator getLocator()
  {
    return null;
  }

  public final Time getDuration()
  {
    // This source reports no length, so the duration is unknown.
    return DURATION_UNKNOWN;
  }
}
