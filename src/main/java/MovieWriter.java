import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.media.DataSink;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Processor;
import javax.media.ProcessorModel;
import javax.media.format.AudioFormat;
import javax.media.format.VideoFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;

/**
 * Encodes a movie into a QuickTime file with a JPEG video track through the Java Media Framework,
 * optionally muxing in the movie's sound track. Frames come from a JpegFrameRecorder wrapped in a
 * RawDataSource. Without audio, one processor muxes the frames straight to the file. With audio,
 * separate video and audio processors produce raw output that is merged and fed to a muxer. In
 * both cases the caller blocks until the data sink reports end of stream, and any failure escapes
 * as the original throwable.
 */
public final class MovieWriter {

  /**
   * Holds the recorder of the latest export so cancel() can stop it from another thread.
   */
  private static JpegFrameRecorder frameSource;
  
  public static void exportMovie(Movie movie, int width, int height, float quality, int frameRate,
	      int loopCount, String filePath, ActionListener listener) {
	  try {
	    File audioFile = null;

	    // Boolean.valueOf yields false for a missing or non-"true" preference, so sound is opt-in.
	    if (Boolean.valueOf(Preferences.getPreference("io.mov.sound")).booleanValue()) {
	      String soundTrackName = movie.getFirstLabel();

	      // A movie without a first label is exported as video only.
	      if (soundTrackName != null) {
	        MediaSource track = movie.getTracks().findTrack(soundTrackName);

	        // The track bytes are written to tmp.wav in the system temp directory so JMF can open
	        // them by URL; the file is deleted at the end of the audio branch.
	        audioFile = new File(System.getProperty("java.io.tmpdir"), "tmp.wav");
	        FileOutputStream stream = new FileOutputStream(audioFile);
	        stream.write(track.getData());
	        stream.flush();
	        stream.close();
	      }
	    }

	    // The recorder is stored before any processor exists so that cancel() can reach it during
	    // the blocking calls below.
	    frameSource = new JpegFrameRecorder(movie, width, height, 1.0f, frameRate, loopCount, listener);
	    DataSource videoSource = new RawDataSource(frameSource, new Dimension(width, height), frameRate);

	    if (audioFile == null) {
	        File file = new File(filePath);
	      VideoFormat videoFormat = new VideoFormat("jpeg");
	      ContentDescriptor cd = new ContentDescriptor("video.quicktime");
	      // createRealizedProcessor blocks until the processor is realized, turning raw frames
	      // into a JPEG track inside a QuickTime container.
	      Processor mux = Manager.createRealizedProcessor(new ProcessorModel(videoSource, new Format[]{videoFormat}, cd));
	      DataSink writeMuxer = Manager.createDataSink(mux.getDataOutput(), new MediaLocator(file.toURL()));
	      mux.addControllerListener(new EndOfMediaListener());
	      EndOfStreamWaiter waiter = new EndOfStreamWaiter();
	      writeMuxer.addDataSinkListener(waiter);
	      // The sink is opened and started before the processor, so it is already consuming when
	      // data begins to flow.
	      writeMuxer.open();
	      writeMuxer.start();
	      mux.start();
	      // Returns only after the sink posts EndOfStreamEvent; the sink is then stopped and
	      // closed.
	      waiter.awaitEnd();
	      writeMuxer.stop();
	      writeMuxer.close();

	    } else {
	        File file = new File(filePath);
	      VideoFormat videoFormat = new VideoFormat("jpeg");
	      ContentDescriptor cd = new ContentDescriptor("video.quicktime");
	
	      // Video is first encoded to a raw JPEG stream, not a container, so it can be merged with
	      // the audio.
	      Processor videoProcessor = Manager.createRealizedProcessor(new ProcessorModel(videoSource, new Format[]{videoFormat}, new ContentDescriptor("raw")));
	      
	      DataSource videoDataSource = videoProcessor.getDataOutput();
	      DataSource audioSource = Manager.createDataSource(audioFile.toURL());
	      Processor audioProcessor = Manager.createRealizedProcessor(new ProcessorModel(audioSource, new Format[]{new AudioFormat("LINEAR")}, new ContentDescriptor("raw")));
	      DataSource audioDataSource = audioProcessor.getDataOutput();
	      // formats lists the video track's format first and the audio's second, matching the
	      // order of the merged sources.
	      DataSource merged = Manager.createMergingDataSource(new DataSource[]{videoDataSource, audioDataSource});
	      Format[] formats = new Format[2];
	      formats[0] = videoProcessor.getTrackControls()[0].getFormat();
	      formats[1] = audioProcessor.getTrackControls()[0].getFormat();
	      Processor muxer = Manager.createRealizedProcessor(new ProcessorModel(merged, formats, cd));
	      DataSink writeMuxer = Manager.createDataSink(muxer.getDataOutput(), new MediaLocator(file.toURL()));
	      muxer.addControllerListener(new EndOfMediaListener());
	      EndOfStreamWaiter waiter = new EndOfStreamWaiter();
	      writeMuxer.addDataSinkListener(waiter);
	      writeMuxer.open();
	      writeMuxer.start();
	      // Both source processors start before the muxer that pulls from them.
	      audioProcessor.start();
	      videoProcessor.start();
	      muxer.start();
	      waiter.awaitEnd();
	      writeMuxer.stop();
	      videoProcessor.close();
	      audioProcessor.close();
	      writeMuxer.close();
	      // The temporary sound file is removed only after the sink and processors are closed.
	      audioFile.delete();
	    }
	    // A frame that failed to render or encode ended the stream early: that is reported, not
	    // written as a short movie.
	    if (frameSource.getError() != null)
	      throw frameSource.getError();
	  } catch (Throwable thrown) {
	    // passes checked exceptions on without declaring them
	    throw MovieWriter.<RuntimeException>sneakyThrow(thrown);
	  }
	}

  /**
   * Stops the recorder of the most recent export; it needs exportMovie to have created the
   * recorder first.
   */
  public static void cancel() {
    frameSource.stop();
  }

  /**
   * The cast to T is unchecked and erased, so the throwable is rethrown as is. The
   * RuntimeException return type lets callers write "throw" and satisfy the compiler.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
