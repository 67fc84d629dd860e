/*
 * Feeds JPEG frames from a JpegFrameRecorder to the Java Media Framework as a pull stream. Each
 * read takes the recorder's next frame and wraps it as a whole-array key frame in the fixed jpeg
 * format. The buffer is stamped with its index and a time derived from the frame rate. Once the
 * recorder returns null, the buffer is marked end-of-media and endOfStream turns true.
 */
import java.awt.Dimension;

import javax.media.Buffer;
import javax.media.Format;
import javax.media.format.VideoFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullBufferStream;

final class JpegBufferStream implements PullBufferStream {
  private VideoFormat format;
  private JpegFrameRecorder source;
  private float frameRate;
  private long frameIndex = 0;
  private boolean ended = false;

  public JpegBufferStream(
      final JpegFrameRecorder in, final Dimension frameSize, final float rate) {
    this.source = in;
    this.frameRate = rate;
    this.format = new VideoFormat("jpeg", frameSize, Format.NOT_SPECIFIED, Format.byteArray, rate);
  }

  @Override
  public final void read(final Buffer buffer) {
    byte[] frame;

    if ((frame = this.source.nextFrame()) != null) {
      buffer.setData(frame);
      buffer.setOffset(0);
      buffer.setLength(frame.length);
      buffer.setFormat(this.format);

      // FLAG_KEY_FRAME is OR-ed into the existing flags, so any flags already set are kept.
      buffer.setFlags(buffer.getFlags() | Buffer.FLAG_KEY_FRAME);

      // Nanosecond timestamp from the index before it is incremented: frame 3 at 25 fps gives 3 *
      // 1e9 / 25 = 120000000, and the first frame gets 0.
      buffer.setTimeStamp((long) (this.frameIndex * 1E09 / this.frameRate));
      buffer.setSequenceNumber(this.frameIndex++);
      return;
    }
    // No frame remains, so an empty end-of-media buffer is returned instead.
    buffer.setEOM(true);
    buffer.setOffset(0);
    buffer.setLength(0);
    this.ended = true;
  }

  @Override
  public final boolean willReadBlock() {
    return false;
  }

  @Override
  public final Format getFormat() {
    return this.format;
  }

  @Override
  public final ContentDescriptor getContentDescriptor() {
    return new ContentDescriptor("raw");
  }

  @Override
  public final long getContentLength() {
    return 0L;
  }

  @Override
  public final boolean endOfStream() {
    return this.ended;
  }

  @Override
  public final Object[] getControls() {
    return new Object[0];
  }

  @Override
  public final Object getControl(final String controlType) {
    return null;
  }
}
