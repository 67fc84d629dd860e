/*
 * Encodes an Image as an 8-bit truecolor PNG without alpha: signature, IHDR, one IDAT holding
 * every row deflated at best compression, then IEND. The whole file is built in an in-memory
 * buffer that grows as needed, trimmed to the bytes written, and sent to the stream in one write.
 * Rows are fetched with PixelGrabber in blocks and given filter byte 0. The fields hold the state
 * of one write call.
 */
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

final class PngEncoder
{
  private byte[] pngSignature = { -119, 80, 78, 71, 13, 10, 26, 10 };

  private OutputStream out;
  private byte[] buffer;
  private Image image;
  private int width;
  private int height;
  /**
   * Offset where the next bytes go.
   */
  private int pos;
  /**
   * Highest offset written so far; the output is trimmed to it.
   */
  private int size;
  private CRC32 crc;
  private long crcValue;

  public PngEncoder(OutputStream out)
  {
    this.out = out;

    this.crc = new CRC32();
  }

  public final void write(Image image)throws IOException, InterruptedException
  {
    this.image = image;

    this.width = this.image.getWidth(null);
    this.height = this.image.getHeight(null);

    // Starting capacity, 3 bytes per pixel plus one per row, plus 200; example: 100 by 50 gives
    // 101 * 50 * 3 + 200 = 15350. writeBytes grows it when short.
    this.buffer = new byte[(this.width + 1) * this.height * 3 + 200];
    this.size = 0;

    this.pos = writeBytes(this.pngSignature, 0);

    // IHDR data is always 13 bytes long.
    this.pos = writeInt(13, this.pos);

    // A chunk's CRC covers its type and data, not its length, so the count starts after the
    // length.
    int headerStart = this.pos;

    this.pos = writeString("IHDR", this.pos);

    this.width = this.image.getWidth(null);
    this.height = this.image.getHeight(null);

    this.pos = writeInt(this.width, this.pos);
    this.pos = writeInt(this.height, this.pos);
    // Bit depth 8, colour type 2 (RGB), then compression, filter and interlace methods all 0.
    this.pos = writeByte(8, this.pos);
    this.pos = writeByte(2, this.pos);
    this.pos = writeByte(0, this.pos);
    this.pos = writeByte(0, this.pos);
    this.pos = writeByte(0, this.pos);

    this.crc.reset();
    this.crc.update(this.buffer, headerStart, this.pos - headerStart);
    this.crcValue = this.crc.getValue();

    // The cast keeps the low 32 bits, which hold the whole CRC.
    this.pos = writeInt((int)this.crcValue, this.pos);

    int rowsLeft = this.height;

    int row = 0;
    Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
    DeflaterOutputStream deflaterStream = new DeflaterOutputStream(bytes, deflater);

    // The deflater is ended whatever happens, since closing the stream does not end a deflater
    // it was given.
    try {
      while (rowsLeft > 0)
      {
        // Grabs rows in blocks of 32767 / (4 * width), at least one. Example: width 100 gives 81
        // rows per block, and a width over 8191 gives one.
        int rows = Math.max(1, Math.min(32767 / (this.width << 2), rowsLeft));

        int[] pixels = new int[this.width * rows];

        PixelGrabber grabber = new PixelGrabber(this.image, 0, row, this.width, rows, pixels, 0, this.width);

        // A producer that aborts or fails leaves the pixels unset, so that is an error.
        if (!grabber.grabPixels())
          throw new IOException("could not grab the image's pixels");

        // Each row is one filter byte followed by 3 bytes per pixel.
        byte[] scanlines = new byte[this.width * rows * 3 + rows];

        int count = 0;

        for (int i = 0; i < this.width * rows; i++) {
          if (i % this.width == 0) {
            // Filter type 0 (None) at the start of each row.
            scanlines[(count++)] = 0;
          }
          // The shifts take red, green and blue from the default ARGB pixels; alpha is dropped.
          scanlines[(count++)] = (byte)(pixels[i] >> 16);

          scanlines[(count++)] = (byte)(pixels[i] >> 8);

          scanlines[(count++)] = (byte)pixels[i];
        }

        deflaterStream.write(scanlines, 0, count);

        row += rows;
        rowsLeft -= rows;
      }

      deflaterStream.close();
    } finally {
      deflater.end();
    }

    byte[] compressed = bytes.toByteArray();

    int compressedLength = compressed.length;

    // The IDAT CRC covers the type name followed by the compressed data.
    this.crc.reset();
    this.pos = writeInt(compressedLength, this.pos);

    this.pos = writeString("IDAT", this.pos);
    this.crc.update("IDAT".getBytes());

    this.size = Math.max(this.size, this.pos + compressedLength);
    // Grows by at least 1000 bytes, or by the data length if larger.
    if (this.pos + compressedLength > this.buffer.length) {
      this.buffer = copyOf(this.buffer, this.buffer.length + Math.max(1000, compressedLength));
    }

    System.arraycopy(compressed, 0, this.buffer, this.pos, compressedLength);

    this.pos += compressedLength;

    this.crc.update(compressed, 0, compressedLength);
    this.crcValue = this.crc.getValue();

    this.pos = writeInt((int)this.crcValue, this.pos);

    deflater.finish();

    // IEND has no data, so its length is 0 and its CRC covers only the type.
    this.pos = writeInt(0, this.pos);
    this.pos = writeString("IEND", this.pos);

    this.crc.reset();
    this.crc.update("IEND".getBytes());

    this.crcValue = this.crc.getValue();

    this.pos = writeInt((int)this.crcValue, this.pos);

    // Drops the unused tail of the buffer before writing.
    this.buffer = copyOf(this.buffer, this.size);

    this.out.write(this.buffer);
    this.out.flush();
  }

  private static byte[] copyOf(byte[] source, int length)
  {
    byte[] copy = new byte[length];
    System.arraycopy(source, 0, copy, 0, Math.min(source.length, length));

    return copy;
  }

  private int writeBytes(byte[] bytes, int offset)
  {
    this.size = Math.max(this.size, offset + bytes.length);

    if (offset + bytes.length > this.buffer.length) {
      this.buffer = copyOf(this.buffer, this.buffer.length + Math.max(1000, bytes.length));
    }

    System.arraycopy(bytes, 0, this.buffer, offset, bytes.length);

    return offset + bytes.length;
  }

  private int writeInt(int value, int offset)
  {
    byte[] bytes = { (byte)(value >>> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value };

    return writeBytes(bytes, offset);
  }

  private int writeByte(int value, int offset) {
    byte[] bytes = { (byte)value };

    return writeBytes(bytes, offset);
  }

  private int writeString(String text, int offset) {
    return writeBytes(text.getBytes(), offset);
  }
}
