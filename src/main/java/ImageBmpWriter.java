import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

/**
* Writes an image as 24 bit bmp data.
*/

final class ImageBmpWriter
{
    /**
    * @param theStream - destination for created file, flushed but not closed
    */
    public ImageBmpWriter(OutputStream theStream)
    {
        out = theStream;
    }


    /**
    * @param theImage - image to write
    */
    public final void writeImage(Image theImage) throws IOException,
        InterruptedException
    {
        int w = theImage.getWidth(null);
        // getWidth and getHeight return -1 while an image is still loading, so pass a fully loaded
        // image.
        int h = theImage.getHeight(null);
        // data with padding
        int scan = w * 3;
        if(scan % 4 != 0)
        {
            // Rows pad to a multiple of 4 bytes: width 5 gives 15 bytes, rounded up to 16.
            scan = ((scan + 3) / 4) << 2;
        }
        // content size of whole file
        int total = 54 + (scan * h);

        // file header:
        // 'B','M' file id

        out.write('B');
        out.write('M');

        // uint32 (4 bytes) size of total file
        writeInt(total);
        // uint16 (2 bytes) (reserved)
        writeShort(0);
        // uint16 (2 bytes) (reserved)
        writeShort(0);
        // uint32 (4 bytes) byte offset of pixel data, 54
        writeInt(54);

        // info header:
        // uint32 (4 bytes) header size always 40
        writeInt(40);
        // uint32 (4 bytes) width
        writeInt(w);
        // uint32 (4 bytes) height
        writeInt(h);
        // uint16 (2 bytes) number of planes = 1
        writeShort(1);
        // uint16 (2 bytes) bits per pixel (8 = 256 greys, 16 = 65k colors, 24 =
        // 16m colors)
        writeShort(24);
        // uint32 (4 bytes) rle compression flag, 0 = none, 1 = 8 bit, 2 = 4 bit
        writeInt(0);
        // uint32 (4 bytes) size of data only
        writeInt(total - 54);
        // uint32 (4 bytes) x pixels per metre horizontally
        writeInt(0);
        // uint32 (4 bytes) pixels per metre vertically
        writeInt(0);
        // uint32 (4 bytes) 0, 1.. number of colors, for indexed images only
        writeInt(0);
        // uint32 (4 bytes) 0, 1.. number of important colors, ignored
        writeInt(0);
        // 54 bytes

        // data is stored left to right bottom to top
        int[] px = new int[w * h];
        PixelGrabber pg = new PixelGrabber(theImage, 0, 0, w, h, px, 0, w);
        // force load
        pg.grabPixels();
        // write scan lines bottom up
        byte[] scanline = new byte[scan];
        // A positive height in the header means rows run bottom to top, hence the reverse loop.
        for(int y = h - 1; y >= 0; y--)
        {
            int index = y * w;
            int j0 = 0;
            for(int i = 0; i < w; i++)
            {
                // Alpha is dropped; 24-bit BMP stores no transparency.
                int argb = px[index + i] & 0x00ffffff;
                // low byte first gives the B,G,R order
                scanline[j0++] = (byte)(argb);
                scanline[j0++] = (byte)(argb >> 8);
                scanline[j0++] = (byte)(argb >> 16);
            }
            out.write(scanline);
        }
        out.flush();
    }


    /**
    * Writes an int in little endian.
    */
    private void writeInt(int theInt) throws IOException
    {
        out.write(theInt & 0xff);
        out.write((theInt >> 8) & 0xff);
        out.write((theInt >> 16) & 0xff);
        // The unsigned shift keeps the top byte in 0 to 255 for negative values.
        out.write(theInt >>> 24);
    }


    /**
    * Writes a short int in little endian.
    */
    private void writeShort(int theShort) throws IOException
    {
        out.write(theShort & 0xff);
        out.write((theShort >> 8) & 0xff);
    }


    // fields
    private OutputStream out;

}// end ImageBmpWriter
