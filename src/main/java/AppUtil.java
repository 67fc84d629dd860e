/*
 * Static helpers with no state of their own. They cover colour arithmetic and similarity, 16-bit
 * integer lists over data streams, grid-bag constraints, time text, launching a browser, data-file
 * paths, centring windows, drawing shapes and movie pages into images, and stream and file
 * copying. System properties, environment variables and the ui.render.aa preference are read fresh
 * on each call. matchesEncoded checks text against a stored byte form made by encodeText. Failures
 * are handled per method: some log through ErrorLogger and then return null or show a dialog,
 * copyFile throws IOException, and readIntList rethrows unchecked.
 */
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class AppUtil
  implements TagTable
{
  /**
   * Adds a separate delta to each of red, green, blue and alpha and clamps each sum into 0..255,
   * so deltas may be negative; red 250 with +20 becomes 255, alpha 30 with -50 becomes 0.
   */
  public static Color adjustColor(Color paramColor, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    return new Color(clampByte(paramColor.getRed() + paramInt1), clampByte(paramColor.getGreen() + paramInt2), clampByte(paramColor.getBlue() + paramInt3), clampByte(paramColor.getAlpha() + paramInt4));
  }

  /**
   * Pins a value into the 0..255 range the Color constructor accepts; values inside it pass
   * through unchanged.
   */
  public static int clampByte(int paramInt)
  {
    if (paramInt > 255)
      return 255;
    if (paramInt < 0)
      return 0;
    return paramInt;
  }

  /**
   * With tolerance t, all three tests must pass: each channel difference at most t, each pair of
   * differences at most (int)(1.5t), and their sum at most 2t. With t = 10, differences 8, 8, 0
   * fail because 16 exceeds 15, while 7, 7, 5 pass with pairs up to 14 and a total of 19. Alpha is
   * not compared.
   */
  public static boolean colorsSimilar(Color paramColor1, Color paramColor2, int paramInt)
  {
    int i = Math.abs(paramColor1.getRed() - paramColor2.getRed());
    if (i > paramInt)
      return false;
    int j = Math.abs(paramColor1.getGreen() - paramColor2.getGreen());
    if (j > paramInt)
      return false;
    int k = Math.abs(paramColor1.getBlue() - paramColor2.getBlue());
    if (k > paramInt)
      return false;
    int m = (int)(paramInt * 1.5D);
    if ((i + j > m) || (i + k > m) || (j + k > m)) {
      return false;
    }
    if (i + j + k > paramInt << 1)
      return false;
    return true;
  }

  public static int boolToInt(boolean paramBoolean)
  {
    return paramBoolean ? 1 : 0;
  }

  /**
   * Any nonzero value, negatives included, gives true, the inverse of boolToInt for 0 and 1.
   */
  public static boolean intToBool(int paramInt)
  {
    return paramInt != 0;
  }

  /**
   * Writes the size and then each element as 16-bit shorts, the layout readIntList reads back;
   * writeShort keeps only the low 16 bits, so the size and every value must fit in -32768..32767
   * to round-trip, and every element must be an Integer.
   */
  public static void writeIntList(DataOutputStream paramDataOutputStream, ArrayList paramArrayList) throws IOException {
    int i = paramArrayList.size();
    paramDataOutputStream.writeShort(i);
    for (int j = 0; j < i; j++) {
      paramDataOutputStream.writeShort(((Integer)paramArrayList.get(j)).intValue());
    }
  }

  /**
   * Reads writeIntList's count-then-values layout, boxing each short; any exception, including a
   * checked IOException at end of stream, escapes unchecked through rethrow, so none is declared.
   */
  public static ArrayList readIntList(DataInputStream paramDataInputStream)
  {
    try {
      int i = paramDataInputStream.readShort();
      ArrayList localArrayList = new ArrayList(i);
      for (int j = 0; j < i; j++) {
        localArrayList.add(new Integer(paramDataInputStream.readShort()));
      }

      return localArrayList; } catch (Throwable localThrowable) { throw rethrow(localThrowable); }
  }

  public static boolean listsEqual(ArrayList paramArrayList1, ArrayList paramArrayList2) {
    if (paramArrayList1.size() != paramArrayList2.size())
      return false;
    for (int i = 0; i < paramArrayList1.size(); i++) {
      if (paramArrayList1.get(i) != paramArrayList2.get(i))
        return false;
    }
    return true;
  }

  /**
   * Copies the singleton into a new ArrayList because Collections.singletonList is immutable; the
   * result can be changed.
   */
  public static ArrayList singletonIntList(int paramInt) {
    return new ArrayList(Collections.singletonList(new Integer(paramInt)));
  }

  /**
   * An empty list throws IndexOutOfBoundsException and a non-Integer element throws
   * ClassCastException.
   */
  public static int firstInt(ArrayList paramArrayList) {
    return ((Integer)paramArrayList.get(0)).intValue();
  }

  /**
   * Collects getId() of each element in list order; every element must be a ShapeBase.
   */
  public static ArrayList collectIds(ArrayList paramArrayList) {
    int i = paramArrayList.size();
    ArrayList localArrayList = new ArrayList(i);
    for (int j = 0; j < i; j++) {
      ShapeBase localShapeBase = (ShapeBase)paramArrayList.get(j);
      localArrayList.add(new Integer(localShapeBase.getId()));
    }

    return localArrayList;
  }

  /**
   * One cell at column paramInt1, row paramInt2, spanning paramInt3 columns and one row, with
   * 2-pixel left and right insets, the given weights, filling both directions.
   */
  public static GridBagConstraints gridConstraints(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
    localGridBagConstraints.gridx = paramInt1;
    localGridBagConstraints.gridy = paramInt2;
    localGridBagConstraints.gridwidth = paramInt3;

    localGridBagConstraints.gridheight = 1;
    localGridBagConstraints.insets = new Insets(0, 2, 0, 2);

    localGridBagConstraints.weightx = paramInt5;
    localGridBagConstraints.weighty = paramInt6;

    localGridBagConstraints.fill = GridBagConstraints.BOTH;
    return localGridBagConstraints;
  }

  /**
   * Produces the byte form matchesEncoded compares against: the UTF-8 bytes, or one byte holding
   * the length if encoding throws, each rewritten in place using only its value and index, so
   * equal strings give equal arrays.
   */
  private static byte[] encodeText(String paramString) {
    byte[] arrayOfByte;
    try {
      arrayOfByte = paramString.getBytes("UTF-8");
    } catch (Exception localException) {
      arrayOfByte = new byte[1];
      arrayOfByte[0] = (byte)paramString.length();
    }
    // even bytes are halved, odd bytes are shifted by an amount depending on their position
    for (int i = 0; i < arrayOfByte.length; i++) {
      // value / 2 truncates toward zero, so the equality holds exactly for even bytes, negative
      // ones too; 10 becomes 5, and 5 at index 30 becomes 5 + 28 + 2 = 35.
      byte value = arrayOfByte[i]; byte half = (byte)(value / 2); arrayOfByte[i] = (value == half * 2 ? half : value < 128 ? (byte)(value + 28 + i % 28) : (byte)(value - 28 - i % 28));
    }

    return arrayOfByte;
  }

  /**
   * A length mismatch fails at once; otherwise every byte must match, so only identical arrays
   * give true.
   */
  public static boolean matchesEncoded(String paramString, byte[] paramArrayOfByte)
  {
    byte[] arrayOfByte = encodeText(paramString);
    if (paramArrayOfByte.length != arrayOfByte.length)
      return false;
    for (int i = 0; i < paramArrayOfByte.length; i++) {
      if (paramArrayOfByte[i] != arrayOfByte[i])
        return false;
    }
    return true;
  }

  /**
   * Rounds the input divided by 10 to a count of hundredths, then splits it into minutes, seconds
   * and hundredths joined by colons. For 83456: round(8345.6) = 8346, so 83 seconds and 46
   * hundredths, then 1 minute 23 seconds, giving "01:23:46". Minutes are not capped: 123 prints as
   * "123".
   */
  public static String formatTime(double paramDouble)
  {
    int i = (int)Math.round(paramDouble / 10.0D);
    int j = i / 100;
    int k = i % 100;
    int m = j / 60;
    int n = j % 60;

    StringBuffer localStringBuffer = new StringBuffer(9);

    // Appending tens and units separately zero-pads each field, so 5 prints as "05".
    int i2 = m / 10;
    localStringBuffer.append(i2).append(m - 10 * i2);
    localStringBuffer.append(":");
    i2 = n / 10;
    localStringBuffer.append(i2).append(n - 10 * i2);
    localStringBuffer.append(":");
    i2 = k / 10;
    localStringBuffer.append(i2).append(k - 10 * i2);
    return localStringBuffer.toString();
  }

  /**
   * On MalformedURLException it logs under util.0 and returns null, so callers must handle null.
   */
  public static URL fileToUrl(String paramString) {
    try {
      File localFile = new File(paramString);
      return localFile.toURL();
    } catch (MalformedURLException localMalformedURLException) {
      ErrorLogger.logError(localMalformedURLException, "util.0", false);
    }return null;
  }

  /**
   * Runs a platform command picked from os.name and waits for it; on a nonzero exit it runs a
   * second command. An exec failure or a second nonzero exit is logged under util.3 and shown as a
   * warning dialog. Each wait blocks the calling thread until the process ends.
   */
  public static void openBrowser(String paramString) {
    try {
      String str1;
      String str2;
      if (isOsNamed("windows")) {
        str1 = "rundll32 url.dll,FileProtocolHandler " + paramString;
        str2 = "cmd /c start " + paramString;
      } else if (isOsNamed("mac")) {
        str1 = "open " + paramString;
        // Both commands are identical here, so a failed first try is just repeated once.
        str2 = str1;
      } else if (isOsNamed("linux")) {
        str1 = "htmlview " + paramString;
        str2 = "mozilla " + paramString;
      } else {
        str1 = "netscape -remote openURL(" + paramString + ")";
        str2 = "netscape " + paramString;
      }

      // exec(String) splits the command on whitespace, so an address containing spaces arrives as
      // several arguments.
      Process localProcess = Runtime.getRuntime().exec(str1);

      if (localProcess.waitFor() != 0) {
        localProcess = Runtime.getRuntime().exec(str2);

        // The message-less exception only routes control to the shared logging and dialog path
        // below.
        if (localProcess.waitFor() != 0)
          throw new Exception("");
      }
    } catch (Exception localException) {
      ErrorLogger.logError(localException, "util.3", false);
      JOptionPane.showMessageDialog(null, "Browser not found.\n ", "Moviesoup", JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Case-insensitive substring test on os.name, so "windows" matches "Windows 10"; a missing
   * property gives false.
   */
  private static boolean isOsNamed(String paramString)
  {
    String str = System.getProperty("os.name");
    if (str != null)
      return str.toLowerCase().contains(paramString);
    return false;
  }

  /**
   * Each of five exact, case-sensitive names maps to a file inside an application folder: the
   * first under ALLUSERSPROFILE, the rest under APPDATA. Any other name returns an empty string. A
   * call may create the folder as a side effect.
   */
  public static String getDataPath(String paramString) {
    if (paramString.equals("moviesoup.lic"))
      return getAppDataDir("ALLUSERSPROFILE") + File.separator + "moviesoup.lic";
    if (paramString.equals("moviesoup.ini"))
      return getAppDataDir("APPDATA") + File.separator + "moviesoup.ini";
    if (paramString.equals("screensaver.ftc"))
      return getAppDataDir("APPDATA") + File.separator + "screensaver.ftc";
    if (paramString.equals("moviesoup.log"))
      return getAppDataDir("APPDATA") + File.separator + "moviesoup.log";
    if (paramString.equals("clipart"))
      return getAppDataDir("APPDATA") + File.separator + "clipart";
    return "";
  }

  /**
   * On Windows the folder is the environment variable's value plus an app subfolder, created if
   * missing. The code falls back to user.home when not on Windows, when the variable is unset, or
   * when creation throws: Library/Application Support on mac, a hidden lower-case folder
   * elsewhere.
   */
  private static String getAppDataDir(String paramString) {
    String str = null;
    if (isOsNamed("windows")) {
      str = System.getenv(paramString);

      if (str != null) {
        // Only this exact path string gets the extra Application Data level; other values are used
        // as they are.
        if (str.equals("C:\\Documents and Settings\\All Users")) {
          str = str + File.separator + "Application Data";
        }
        str = str + File.separator + "Moviesoup";
        try
        {
          File localFile = new File(str);

          // mkdir creates only the last path level, so its parent must already exist.
          if (!localFile.exists())
            localFile.mkdir();
        } catch (Exception localException) {
          str = null;
        }
      }
    }
    if (str == null) {
      String home = System.getProperty("user.home");
      if (isOsNamed("mac")) {
        str = home + "/Library/Application Support/" + "Moviesoup";
      } else {
        str = home + "/." + "Moviesoup".toLowerCase();
      }
      File localFile = new File(str);

      if (!localFile.exists())
        localFile.mkdir();
    }
    return str;
  }

  /**
   * With no reference it centres on the screen after taking 48 pixels off the screen height. A
   * Window reference is used at its own screen position. Any other component is centred in its own
   * coordinates and then converted to the screen.
   */
  public static void centerOn(Component paramComponent1, Component paramComponent2) {
    Point localObject = null;
    if (paramComponent2 == null) {
      Dimension localDimension = Toolkit.getDefaultToolkit().getScreenSize();
      // For a 1920x1080 screen and a 400x300 dialog: ((1920 - 400) / 2, (1080 - 48 - 300) / 2) =
      // (760, 366).
      localObject = new Point((localDimension.width - paramComponent1.getWidth()) / 2, (localDimension.height - 48 - paramComponent1.getHeight()) / 2);
    } else if ((paramComponent2 instanceof Window)) {
      localObject = new Point(paramComponent2.getX() + (paramComponent2.getWidth() - paramComponent1.getWidth()) / 2, paramComponent2.getY() + (paramComponent2.getHeight() - paramComponent1.getHeight()) / 2);
    } else {
      localObject = new Point((paramComponent2.getWidth() - paramComponent1.getWidth()) / 2, (paramComponent2.getHeight() - paramComponent1.getHeight()) / 2);

      SwingUtilities.convertPointToScreen(localObject, paramComponent2);
    }
    paramComponent1.setLocation(localObject);
  }

  /**
   * Builds a new shape from the original's records and scales it so its longer side fills about
   * 1/1.4 of the matching icon side. It then centres the shape and paints each leaf onto a
   * transparent paramInt1 by paramInt2 image.
   */
  public static ImageIcon renderIcon(ShapeBase paramShapeBase, int paramInt1, int paramInt2)
  {
    EntryMap localEntryMap = paramShapeBase.getLayer().getTracks();
    ArrayList records = paramShapeBase.getRecords();
    ArrayList shapes = null;

    ShapeBase localShapeBase = null;
    // One record becomes a path (type 10), text (type 11) or image shape; several records become a
    // group.
    if (records.size() == 1) {
      ShapeRecord localShapeRecord = (ShapeRecord)records.get(0);
      if (localShapeRecord.type == 10)
        localShapeBase = new PathShape(localShapeRecord);
      else if (localShapeRecord.type == 11)
        localShapeBase = new TextShape(localShapeRecord);
      else
        localShapeBase = new ImageShape(localShapeRecord);
    }
    else {
      localShapeBase = new GroupShape(records);
    }
    BufferedImage localBufferedImage = new BufferedImage(paramInt1, paramInt2, BufferedImage.TYPE_INT_ARGB);

    Graphics2D localGraphics2D = localBufferedImage.createGraphics();
    // Boolean.valueOf gives false for null or any text other than "true" ignoring case, so an
    // unset preference turns antialiasing off.
    if (Boolean.valueOf(Preferences.getPreference("ui.render.aa")).booleanValue()) {
      localGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
    else
    {
      localGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    localGraphics2D.setPaint(new Color(0, 0, 0, 0));
    localGraphics2D.fillRect(0, 0, paramInt1, paramInt2);
    Rectangle2D localRectangle2D1 = localShapeBase.getBounds();
    double d1 = localRectangle2D1.getWidth();
    double d2 = localRectangle2D1.getHeight();
    double d3 = 1.0D;
    // For bounds 200 by 100 drawn into 32 by 32, width is the longer side, so scale = 32 / 1.4 /
    // 200 ≈ 0.114, giving about 22.9 by 11.4.
    if (d1 < d2)
      d3 = paramInt2 / 1.4D / d2;
    else {
      d3 = paramInt1 / 1.4D / d1;
    }
    AffineTransform localAffineTransform = AffineTransform.getScaleInstance(d3, d3);
    // translate is concatenated after the scale, so points are shifted to put the bounds corner at
    // the origin and then scaled; the new bounds start at 0,0, which the centring step relies on.
    localAffineTransform.translate(-localRectangle2D1.getX(), -localRectangle2D1.getY());
    localShapeBase.applyTransform(localAffineTransform);

    Rectangle2D localRectangle2D2 = localShapeBase.getBounds();
    // In the example the offsets are (32 - 22.9) / 2 ≈ 4.6 and (32 - 11.4) / 2 ≈ 10.3.
    localAffineTransform = AffineTransform.getTranslateInstance((paramInt1 - localRectangle2D2.getWidth()) / 2.0D, (paramInt2 - localRectangle2D2.getHeight()) / 2.0D);

    localShapeBase.applyTransform(localAffineTransform);

    shapes = null;
    // Flattening lets the loop handle only leaf shapes, each cast to ColoredShape.
    if ((localShapeBase instanceof GroupShape))
      shapes = ((GroupShape)localShapeBase).flatten();
    else {
      shapes = new ArrayList(1);
      shapes.add(localShapeBase);
    }
    for (int i = 0; i < shapes.size(); i++) {
      ColoredShape localColoredShape = (ColoredShape)shapes.get(i);
      Color localColor = localColoredShape.getColor();
      int j = localColor.getAlpha();
      if (j != 0)
      {
        GeneralPath localGeneralPath = localColoredShape.getPath();
        if ((localColoredShape instanceof ImageShape)) {
          ImageShape localImageShape = (ImageShape)localColoredShape;
          // ImageShape draws its named image from the layer's entry map instead of filling its
          // path.
          CompatibleImage localCompatibleImage = localEntryMap.findImage(localImageShape.getName());
          BufferedImage localBufferedImage1 = localCompatibleImage.image;
          // Partial alpha uses a temporary SRC_OVER composite, restored right after so later
          // shapes are not faded.
          if (j < 255) {
            Composite localComposite = localGraphics2D.getComposite();
            localGraphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, j / 255.0F));

            localGraphics2D.drawImage(localBufferedImage1, localImageShape.getTransform(), null);
            localGraphics2D.setComposite(localComposite);
          } else {
            localGraphics2D.drawImage(localBufferedImage1, localImageShape.getTransform(), null);
          }
        }
        else {
          localGraphics2D.setPaint(localColor);
          localGraphics2D.fill(localGeneralPath);
        }
      }
    }
    localGraphics2D.dispose();
    return new ImageIcon(localBufferedImage);
  }

  /**
   * Delegates with both flags set to true.
   */
  public static BufferedImage createImage(Movie paramMovie, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    return createImage(paramMovie, paramInt1, paramInt2, true, true);
  }

  /**
   * Clears to transparent in an ARGB image when paramBoolean2 is true, otherwise to opaque black
   * in an RGB image. PageRenderer then draws the movie onto it, with paramBoolean1 passed through.
   */
  public static BufferedImage createImage(Movie paramMovie, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2)
  {
    BufferedImage localBufferedImage;
    if (paramBoolean2)
      localBufferedImage = new BufferedImage(paramInt1, paramInt2, BufferedImage.TYPE_INT_ARGB);
    else {
      localBufferedImage = new BufferedImage(paramInt1, paramInt2, BufferedImage.TYPE_INT_RGB);
    }
    Graphics2D localGraphics2D = localBufferedImage.createGraphics();
    if (paramBoolean2)
      localGraphics2D.setPaint(new Color(0, 0, 0, 0));
    else {
      localGraphics2D.setPaint(Color.black);
    }
    localGraphics2D.fillRect(0, 0, paramInt1, paramInt2);
    // The clearing context is disposed before renderPage, which takes the image, not this graphics
    // object.
    localGraphics2D.dispose();
    PageRenderer.renderPage(paramMovie, localBufferedImage, paramBoolean1);
    return localBufferedImage;
  }

  /**
   * Reads one byte at a time through a buffer until end of stream; the given stream is left open
   * for the caller.
   */
  public static byte[] readAllBytes(InputStream paramInputStream) throws IOException
  {
    BufferedInputStream localBufferedInputStream = new BufferedInputStream(paramInputStream);
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    int i = 0;

    while ((i = localBufferedInputStream.read()) != -1) {
      localByteArrayOutputStream.write(i);
    }
    localByteArrayOutputStream.close();
    return localByteArrayOutputStream.toByteArray();
  }

  /**
   * Checks, in order, that the source exists, is a regular file and is readable, then that the
   * destination or its directory can be written. Each failed check throws an IOException. An
   * existing destination is overwritten.
   */
  public static void copyFile(String paramString1, String paramString2) throws IOException {
    File localFile1 = new File(paramString1);
    File localFile2 = new File(paramString2);

    if (!localFile1.exists()) {
      throwIoError("no such source file: " + paramString1);
    }

    if (!localFile1.isFile()) {
      throwIoError("can't copy directory: " + paramString1);
    }

    if (!localFile1.canRead()) {
      throwIoError("source file is unreadable: " + paramString1);
    }

    // A directory destination gets the source's name, so copying a/x.txt to b writes b/x.txt.
    if (localFile2.isDirectory()) {
      localFile2 = new File(localFile2, localFile1.getName());
    }

    if (localFile2.exists()) {
      if (!localFile2.canWrite())
        throwIoError("destination file is unwriteable: " + paramString2);
    }
    else {
      String str = localFile2.getParent();
      // A bare file name has no parent, so the working directory is checked.
      if (str == null) str = System.getProperty("user.dir");

      File localFile3 = new File(str);
      if (!localFile3.exists()) {
        throwIoError("destination directory doesn't exist: " + str);
      }

      if (localFile3.isFile()) {
        throwIoError("destination is not a directory: " + str);
      }

      if (!localFile3.canWrite()) {
        throwIoError("destination directory is unwriteable: " + str);
      }

    }

    FileInputStream localFileInputStream = null;
    FileOutputStream localFileOutputStream = null;
    try {
      localFileInputStream = new FileInputStream(localFile1);
      localFileOutputStream = new FileOutputStream(localFile2);
      // Copies in 4096-byte chunks until read returns -1.
      byte[] arrayOfByte = new byte[4096];
      int i;
      while ((i = localFileInputStream.read(arrayOfByte)) != -1)
        localFileOutputStream.write(arrayOfByte, 0, i);
    } finally {
      if (localFileInputStream != null) try {
          localFileInputStream.close(); } catch (IOException localIOException8) {
        }
      if (localFileOutputStream != null) try {
          localFileOutputStream.close(); } catch (IOException localIOException9) {
        }
    }
  }

  /**
   * Always throws, so each check above stops the copy without needing its own return.
   */
  private static void throwIoError(String paramString) throws IOException {
    throw new IOException("FileCopy: " + paramString);
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T {
    // T is inferred as RuntimeException at the call site and the cast is erased, so the original
    // exception, checked or not, is thrown unchanged; the RuntimeException return type lets
    // callers write throw rethrow(e).
    throw (T) paramThrowable;
  }
}
