/**
 * Shared three-byte tags, visible to every implementing class.
 */
interface TagTable {
  public static final byte[] tagOne = {0x46, 0x54, 0x43};
  public static final byte[] tagTwo = {0x46, 0x54, 0x4C};
}
