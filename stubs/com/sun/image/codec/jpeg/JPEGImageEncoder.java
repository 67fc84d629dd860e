package com.sun.image.codec.jpeg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Stand-in for the old JDK JPEG codec, written for this project. Encodes one image as JPEG
 * through javax.imageio onto the stream given to JPEGCodec.createJPEGEncoder, which it never
 * closes.
 */
public final class JPEGImageEncoder {

  private OutputStream dest;

  JPEGImageEncoder(OutputStream dest) {
    this.dest = dest;
  }

  public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
    return new JPEGEncodeParam();
  }

  public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
    // The imageio writer rejects images with alpha, so anything but plain RGB is drawn onto an
    // RGB copy first.
    if (image.getType() != BufferedImage.TYPE_INT_RGB) {
      BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = rgb.createGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
      image = rgb;
    }
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam writeParam = writer.getDefaultWriteParam();
    writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    writeParam.setCompressionQuality(param.getQuality());
    // Closing this stream flushes it into dest but leaves dest open.
    ImageOutputStream out = new MemoryCacheImageOutputStream(dest);
    try {
      writer.setOutput(out);
      writer.write(null, new IIOImage(image, null, null), writeParam);
    } finally {
      writer.dispose();
      out.close();
    }
  }
}
