/*
 * Holds a name and a byte array, either a file's contents read at construction or a copy of a
 * given array; subclasses define release.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Named byte array read from a file or copied from a given array. Subclasses define release.
 */
abstract class BinaryResource
{
  protected String name;
  protected byte[] data;

  public BinaryResource(File file)throws IOException
  {
    this.name = file.getName();

    FileInputStream stream = new FileInputStream(file);

    // The array is sized from the file length cast to int, and read in a single call.
    this.data = new byte[(int)file.length()];

    stream.read(this.data);

    stream.close();
  }

  public BinaryResource(String name, byte[] bytes) {
    this.name = name;
    // Copies the bytes, so later changes to the caller's array do not reach this resource.
    this.data = new byte[bytes.length];
    System.arraycopy(bytes, 0, this.data, 0, bytes.length);
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public int getSize() {
    return this.data.length;
  }

  /**
   * Returns the internal array itself, so writes to it change this resource.
   */
  public byte[] getData() {
    return this.data;
  }

  public abstract void release();
}
