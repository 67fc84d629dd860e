import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an animated GIF89a, one frame at a time. Each frame gets its own 256-colour table from
 * ColorQuantizer and is compressed by LzwEncoder. The first frame sets the screen size.
 */
final class GifWriter {
  private OutputStream out;
  private int width;
  private int height;
  /**
   * Frame delay in hundredths of a second, the unit GIF stores.
   */
  private int delay = 0;
  /**
   * Loop count of the NETSCAPE2.0 extension, 0 looping forever; -1 writes no extension, so the
   * animation plays once.
   */
  private int repeat = -1;
  private boolean firstFrame = true;

  final void setOutputPath(final String path) throws IOException {
    this.out = new BufferedOutputStream(new FileOutputStream(path));
  }

  /**
   * Delay between frames in milliseconds; GIF keeps hundredths, so 333 ms becomes 33.
   */
  final void setDelay(final int ms) {
    this.delay = ms / 10;
  }

  final void setRepeat(final int count) {
    this.repeat = count;
  }

  final void addFrame(final BufferedImage image) throws IOException {
    if (this.firstFrame) {
      this.width = image.getWidth();
      this.height = image.getHeight();
    }
    // Drawn onto a 3-byte BGR canvas of the screen size, so the raster holds b, g, r per pixel as
    // ColorQuantizer expects.
    final BufferedImage bgr = new BufferedImage(this.width, this.height, BufferedImage.TYPE_3BYTE_BGR);
    final Graphics2D g = bgr.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    final byte[] pixels = ((DataBufferByte) bgr.getRaster().getDataBuffer()).getData();

    final ColorQuantizer quantizer = new ColorQuantizer(pixels, pixels.length, 10);
    quantizer.learn();
    quantizer.unbiasNetwork();
    final byte[] colorMap = quantizer.getColorMap();
    quantizer.buildNetIndex();
    // The map comes out as b, g, r; GIF tables are r, g, b.
    for (int i = 0; i < colorMap.length; i += 3) {
      final byte b = colorMap[i];
      colorMap[i] = colorMap[i + 2];
      colorMap[i + 2] = b;
    }
    final byte[] indexed = new byte[this.width * this.height];
    for (int i = 0, j = 0; i < indexed.length; i++) {
      final int b = pixels[j++] & 0xff;
      final int gr = pixels[j++] & 0xff;
      final int r = pixels[j++] & 0xff;
      indexed[i] = (byte) quantizer.searchColor(b, gr, r);
    }

    if (this.firstFrame) {
      writeString("GIF89a");
      // Logical screen descriptor: global table of 256 entries (size code 7), 8 bits per colour.
      writeShort(this.width);
      writeShort(this.height);
      this.out.write(0xF7);
      this.out.write(0);
      this.out.write(0);
      this.out.write(colorMap);
      if (this.repeat >= 0) {
        // NETSCAPE2.0 application extension carrying the loop count.
        this.out.write(0x21);
        this.out.write(0xFF);
        this.out.write(11);
        writeString("NETSCAPE2.0");
        this.out.write(3);
        this.out.write(1);
        writeShort(this.repeat);
        this.out.write(0);
      }
    }
    // Graphic control extension: no disposal, no transparency, the frame delay.
    this.out.write(0x21);
    this.out.write(0xF9);
    this.out.write(4);
    this.out.write(0);
    writeShort(this.delay);
    this.out.write(0);
    this.out.write(0);
    // Image descriptor; later frames bring their own 256-entry local table.
    this.out.write(0x2C);
    writeShort(0);
    writeShort(0);
    writeShort(this.width);
    writeShort(this.height);
    if (this.firstFrame) {
      this.out.write(0);
    } else {
      this.out.write(0x87);
      this.out.write(colorMap);
    }
    new LzwEncoder(this.width, this.height, indexed, 8).encode(this.out);
    this.firstFrame = false;
  }

  /**
   * Writes the trailer and closes the file.
   */
  final void close() throws IOException {
    this.out.write(0x3B);
    this.out.flush();
    this.out.close();
  }

  private void writeShort(final int value) throws IOException {
    // GIF numbers are little-endian.
    this.out.write(value & 0xff);
    this.out.write((value >> 8) & 0xff);
  }

  private void writeString(final String s) throws IOException {
    for (int i = 0; i < s.length(); i++) {
      this.out.write((byte) s.charAt(i));
    }
  }
}
