/*
 * Checks PngEncoder by encoding images into memory and reading them back with ImageIO, comparing
 * the size and every checked pixel. The wide-image case runs the write under a timeout, so a write
 * that runs too long fails the test instead of hanging the run.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class PngEncoderTest
{
    @Test
    void encodedPngReadsBackPixelForPixel() throws Exception
    {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        // The six colours fill the 3x2 image in row order: index i goes to x = i % 3, y = i / 3,
        // so i = 4 (0x123456) lands at (1, 1).
        int[] colors = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF, 0x123456, 0x000000};
        for (int i = 0; i < colors.length; i++)
            image.setRGB(i % 3, i / 3, colors[i]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PngEncoder(out).write(image);
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(3, back.getWidth());
        assertEquals(2, back.getHeight());
        // getRGB returns ARGB, so masking with 0xFFFFFF drops the alpha byte and compares only the
        // colour.
        for (int i = 0; i < colors.length; i++)
            assertEquals(colors[i], back.getRGB(i % 3, i / 3) & 0xFFFFFF, "pixel " + i);
    }

    @Test
    void anImageWiderThan8191PixelsIsEncodedRowByRow() throws Exception
    {
        BufferedImage image = new BufferedImage(9000, 3, BufferedImage.TYPE_INT_RGB);
        // Only the bottom-right pixel is set and every other pixel stays black, so the checks
        // below show the last row was written through to its far end.
        image.setRGB(8999, 2, 0x123456);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // assertTimeoutPreemptively runs the write on another thread and fails the test once 20
        // seconds pass.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> new PngEncoder(out).write(image));
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(9000, back.getWidth());
        assertEquals(3, back.getHeight());
        assertEquals(0x123456, back.getRGB(8999, 2) & 0xFFFFFF);
        assertEquals(0, back.getRGB(0, 0) & 0xFFFFFF);
    }
}
