package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Stand-in for the old JDK JPEG codec, written for this project. It keeps only the factory the
 * exporters call; the encoding is done by javax.imageio (see JPEGImageEncoder).
 */
public final class JPEGCodec {

  /** Returns an encoder writing to dest; dest is left open for the caller to close. */
  public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
    return new JPEGImageEncoder(dest);
  }
}
