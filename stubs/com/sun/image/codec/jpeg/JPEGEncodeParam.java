package com.sun.image.codec.jpeg;

/**
 * Stand-in for the old JDK JPEG codec, written for this project. Holds the quality that
 * JPEGImageEncoder hands to javax.imageio.
 */
public final class JPEGEncodeParam {

  /** From 0 (smallest file) to 1 (best image); 0.75 unless set. */
  private float quality = 0.75F;

  /**
   * Sets the quality. The imageio writer always writes baseline JPEG, so forceBaseline changes
   * nothing.
   */
  public void setQuality(float quality, boolean forceBaseline) {
    this.quality = quality;
  }

  float getQuality() {
    return quality;
  }
}
