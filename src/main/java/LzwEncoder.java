/*
 * Compresses an indexed pixel array with variable-width LZW, writing a code-size byte,
 * length-prefixed blocks of at most 254 bytes and a zero terminator. encode looks up
 * prefix-plus-pixel strings in an open-addressed hash table and passes each emitted code to
 * writeCode. writeCode packs codes low bit first, widens them as codes are assigned and fills
 * blocks through appendByte and flushPacket. A full 4096-code table is answered with a clear code
 * and a fresh table.
 */
import java.io.IOException;
import java.io.OutputStream;

final class LzwEncoder {
  private int width;
  private int height;
  private byte[] pixels;
  private int initCodeSize;
  private int remaining;
  private int pixelIndex;
  private int codeSize;
  private int maxBits = 12;
  private int maxCode;
  private int maxTableSize = 4096;
  private int hashKeys[] = new int[5003];
  private int hashCodes[] = new int[5003];
  private int hashSize = 5003;
  private int nextCode = 0;
  private boolean clearPending = false;
  private int startCodeSize;
  private int clearCode;
  private int endCode;
  private int bitBuffer = 0;
  private int bitCount = 0;
  private int bitMasks[] = {
    0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F, 0x007F, 0x00FF, 0x01FF, 0x03FF, 0x07FF,
    0x0FFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF
  };
  private int packetLength;
  private byte[] packet = new byte[256];

  LzwEncoder(final int width, final int height, final byte[] pixels, final int colorDepth) {
    this.width = width;
    this.height = height;
    this.pixels = pixels;
    this.initCodeSize = Math.max(2, colorDepth);
  }

  private void appendByte(byte b, final OutputStream os) throws IOException {
    this.packet[this.packetLength++] = b;

    if (this.packetLength >= 254) {
      flushPacket(os);
    }
  }

  private void clearHashTable(final int size) {
    for (int i = 0; i < size; i++) {
      this.hashKeys[i] = -1;
    }
  }

  final void encode(final OutputStream os) throws IOException {
    os.write(this.initCodeSize);

    this.remaining = this.width * this.height;
    this.pixelIndex = 0;

    // Codes start one bit wider than pixels: depth 8 gives 9-bit codes, clear code 256, end code
    // 257 and first free code 258.
    this.initCodes(this.initCodeSize + 1, os);

    int ent = this.nextPixel();

    int hshift = 0;
    // 5003, 10006, 20012 and 40024 are below 65536, so the loop counts 4 and hshift becomes 8 - 4
    // = 4. Then c << 4 ^ ent stays below 4096, inside the table.
    for (int fcode = this.hashSize; fcode < 65536; fcode <<= 1) {
      hshift++;
    }
    hshift = 8 - hshift;
    int hsize_reg = this.hashSize;
    this.clearHashTable(hsize_reg);
    this.writeCode(this.clearCode, os);

    int c;
    outer:
    while ((c = this.nextPixel()) != -1) {
      int fcode = (c << this.maxBits) + ent;
      int i = c << hshift ^ ent;

      if (this.hashKeys[i] == fcode) {
        ent = this.hashCodes[i];
        continue;
      } else if (this.hashKeys[i] >= 0) {
        int disp;
        if (i != 0) {
          disp = hsize_reg - i;
        } else {
          disp = 1;
        }

        do {
          if ((i -= disp) < 0) {
            i += hsize_reg;
          }

          if (this.hashKeys[i] == fcode) {
            ent = this.hashCodes[i];
            continue outer;
          }
        } while (this.hashKeys[i] >= 0);
      }
      this.writeCode(ent, os);
      ent = c;
      // The new string takes the next code in the slot where the probe stopped. Once 4096 codes
      // are used, a clear code is written instead, the table is emptied and codes restart at clear
      // + 2.
      if (this.nextCode < this.maxTableSize) {
        this.hashCodes[i] = this.nextCode++;
        this.hashKeys[i] = fcode;
      } else {
        this.nextCode = this.clearCode + 2;
        this.clearPending = true;
        this.writeCode(this.clearCode, os);
        this.clearHashTable(hsize_reg);
      }
    }
    this.writeCode(ent, os);
    this.writeCode(this.endCode, os);
    os.write(0);
  }

  private void initCodes(final int initCodeSize, final OutputStream os) throws IOException {
    this.startCodeSize = initCodeSize;
    this.clearPending = false;
    this.codeSize = this.startCodeSize;
    this.maxCode = (1 << this.codeSize) - 1;
    // Parsed as 1 << (initCodeSize - 1), because subtraction binds tighter than shift.
    this.clearCode = 1 << initCodeSize - 1;
    this.endCode = this.clearCode + 1;
    this.nextCode = this.clearCode + 2;
    this.packetLength = 0;
  }

  private void flushPacket(final OutputStream os) throws IOException {
    if (this.packetLength > 0) {
      os.write(this.packetLength);
      os.write(this.packet, 0, this.packetLength);
      this.packetLength = 0;
    }
  }

  private int nextPixel() {
    /* this starts at the total number of pixels in the image and decrements per pixel encountered.
    this facilitates termination on the last pixel encountered
    */
    if (this.remaining == 0) {
      return -1;
    }
    --this.remaining;
    // return the current pixel as an unsigned value
    return this.pixels[this.pixelIndex++] & 255;
  }

  private void writeCode(final int c, final OutputStream os) throws IOException {
    // Masks off bits already sent so the new code lands just above the pending ones. For example,
    // 3 pending bits plus a 9-bit code make 12, so one byte goes out and 4 bits stay.
    this.bitBuffer &= this.bitMasks[this.bitCount];
    if (this.bitCount > 0) {
      this.bitBuffer |= c << this.bitCount;
    } else {
      this.bitBuffer = c;
    }
    this.bitCount += this.codeSize;
    while (this.bitCount >= 8) {
      this.appendByte((byte) this.bitBuffer, os);
      this.bitBuffer >>= 8;
      this.bitCount -= 8;
    }
    // Width grows once the next free code no longer fits, such as from 9 to 10 bits when nextCode
    // passes 511. At 12 bits maxCode becomes 4096, which nextCode never exceeds. A pending clear
    // drops back to the start width only after the clear code went out at the old width.
    if (this.nextCode > this.maxCode || this.clearPending) {
      if (this.clearPending) {
        this.maxCode = (1 << (this.codeSize = this.startCodeSize)) - 1;
        this.clearPending = false;
      } else {
        ++this.codeSize;

        if (this.codeSize == this.maxBits) {
          this.maxCode = this.maxTableSize;
        } else {
          this.maxCode = (1 << this.codeSize) - 1;
        }
      }
    }
    if (c == this.endCode) {
      while (this.bitCount > 0) {
        this.appendByte((byte) this.bitBuffer, os);
        this.bitBuffer >>= 8;

        this.bitCount -= 8;
      }
      this.flushPacket(os);
    }
  }
}
