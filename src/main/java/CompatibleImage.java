/*
 * Decodes a binary resource's stored bytes into a BufferedImage held in the image field, which
 * AppUtil.renderIcon reads directly for drawing. Both constructors let the superclass take the
 * data and then decode at once, so an unreadable format surfaces as IOException from construction.
 * release drops the image reference.
 */
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

final class CompatibleImage extends BinaryResource implements TagTable {
 BufferedImage image;

 public CompatibleImage(File paramFile) throws IOException {
  super(paramFile);
  prepareImage();
 }

 public CompatibleImage(String paramString, byte[] paramArrayOfByte) throws IOException {
  super(paramString, paramArrayOfByte);
  prepareImage();
 }

 private void prepareImage() throws IOException {
  Image localImage = ImageIO.read(new ByteArrayInputStream(this.data));
  // ImageIO.read returns null rather than throwing when no installed reader recognizes the bytes.
  if (localImage == null)
   throw new IOException("No image reader for " + this.name);
  // GIF and PNG names get an ARGB buffer that keeps transparency. Others
  // get an image in the default screen's pixel layout.
  if ((VideoFileFilter.hasExtension(VideoFileFilter.GIF, this.name)) || (VideoFileFilter.hasExtension(VideoFileFilter.PNG, this.name))) {
   this.image = new BufferedImage(localImage.getWidth(null), localImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
  }
  else {
   GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
   GraphicsDevice localGraphicsDevice = localGraphicsEnvironment.getDefaultScreenDevice();
   GraphicsConfiguration localGraphicsConfiguration = localGraphicsDevice.getDefaultConfiguration();
   this.image = localGraphicsConfiguration.createCompatibleImage(localImage.getWidth(null), localImage.getHeight(null));
  }

  Graphics2D localGraphics2D = this.image.createGraphics();
  // Drawing the decoded image into the new buffer converts its pixels into that buffer's layout.
  localGraphics2D.drawImage(localImage, 0, 0, null);
  localGraphics2D.dispose();

  new TexturePaint(this.image, new Rectangle(0, 0, this.image.getWidth(null), this.image.getHeight(null)));
 }

 @Override
 public final void release() {
  this.image = null;
 }
}
