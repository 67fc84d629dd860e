import java.awt.geom.AffineTransform;
import java.io.DataInputStream;
import java.io.DataOutputStream;

final class NamedTransform
{
  public String name;
  public int width;
  public int height;
  public AffineTransform transform;

  public NamedTransform(String name, int width, int height, AffineTransform transform)
  {
    this.name = name;
    this.width = width;
    this.height = height;

    // Copies the transform, so later changes to the caller's object do not reach this one.
    this.transform = new AffineTransform(transform);
  }

  public NamedTransform(NamedTransform other) {
    this.name = other.name;
    this.width = other.width;
    this.height = other.height;

    this.transform = new AffineTransform(other.transform);
  }

  /**
   * Reads six floats in AffineTransform flat-matrix order, then width, height and a UTF name. A
   * writer must use the same order. Values carry float precision only.
   */
  public NamedTransform(DataInputStream stream)
  {
    try
    {
      double[] matrix;
      (matrix = new double[6])[0] = stream.readFloat();

      matrix[1] = stream.readFloat();

      matrix[2] = stream.readFloat();

      matrix[3] = stream.readFloat();

      matrix[4] = stream.readFloat();

      matrix[5] = stream.readFloat();

      this.transform = new AffineTransform(matrix);

      this.width = stream.readInt();
      this.height = stream.readInt();

      this.name = stream.readUTF();
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void write(DataOutputStream stream)
  {
    try
    {
      double[] matrix = new double[6];
      this.transform.getMatrix(matrix);

      for (int i = 0; i < 6; i++)
        stream.writeFloat((float)matrix[i]);

      stream.writeInt(this.width);
      stream.writeInt(this.height);

      stream.writeUTF(this.name);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // passes read and write errors on to the caller without declaring them
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
