import java.awt.geom.AffineTransform;
import java.io.DataInputStream;
import java.io.DataOutputStream;

final class NamedTransform
{
  public String name;
  public int order;
  public int kind;
  public AffineTransform transform;

  public NamedTransform(String name, int order, int kind, AffineTransform transform)
  {
    this.name = name;
    this.order = order;
    this.kind = kind;

    // Copies the transform, so later changes to the caller's object do not reach this one.
    this.transform = new AffineTransform(transform);
  }

  public NamedTransform(NamedTransform other) {
    this.name = other.name;
    this.order = other.order;
    this.kind = other.kind;

    this.transform = new AffineTransform(other.transform);
  }

  /**
   * Reads six floats in AffineTransform flat-matrix order, then order, kind and a UTF name. A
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

      this.order = stream.readInt();
      this.kind = stream.readInt();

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

      stream.writeInt(this.order);
      stream.writeInt(this.kind);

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
