/**
 * Declares two constant byte arrays; as interface fields they are implicitly public and static, so
 * implementing classes share them.
 */
interface CodeTables {

  final byte[] tagBytes = {70, 84, 67};

  final byte[] lookupTable = {0, 87, 81, 82, 83, 88,
                              0, 0, 89, 80, 60, 61,
                              0, 0, 0, 62, 0, 0,
                              0, 0, 10, 11, 22, 24,
                              23, 25, 27, 28, 29, 26,
                              0, 0, 40, 41, 42, 43};
}
