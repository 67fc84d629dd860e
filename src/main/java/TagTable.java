/**
 * Two three-byte tag constants that implementing classes can use without qualification.
 */
interface TagTable {
  public static final byte[] movieTag = {0x46, 0x54, 0x43};
  public static final byte[] libraryTag = {0x46, 0x54, 0x4C};
}
