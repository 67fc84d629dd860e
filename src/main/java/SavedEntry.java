/*
 * Reads and writes one entry as a byte-sized kind, then a label, then a value, both in modified
 * UTF-8. The writer and the reading constructor use the same order, so they must change together.
 * Any I/O failure escapes unchecked through rethrow.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

final class SavedEntry implements TagTable {
    public int kind;
    public String value;
    private String label;

    public final void write(DataOutputStream outputStream) {

        try {
            // Only the low 8 bits are written, and readByte sign-extends, so a kind of 200 reads
            // back as -56.
            outputStream.writeByte(kind);

            outputStream.writeUTF(label);
            outputStream.writeUTF(value);

        } catch (Throwable x) {
            throw rethrow(x);
        }
    }

    public SavedEntry(DataInputStream inputStream){
        try {
            kind = inputStream.readByte();

            label = inputStream.readUTF();
            value = inputStream.readUTF();

        } catch (Throwable x) {
            throw rethrow(x);
        }

    }

    // Rethrows any throwable, including checked I/O exceptions, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The return type only lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
