/*
 * Carries one column's descriptive fields, name, caption, integer type code and length, together
 * with the DataTable that owns it, and moves them to and from a RandomAccessFile. The reading
 * constructor and writeTo accept only version 1000 and must keep the same field order, two UTF
 * strings followed by two ints; any other version throws after logging. position is neither read
 * nor written here, so it keeps its initial -9999 after loading.
 */
import java.io.RandomAccessFile;

public class ColumnInfo {

    public String name = "";
    public String caption = "";
    public int length = 0;
    public int type = 1000;
    public int position = -9999;

    /**
     * Fixed at construction; a loaded column is tied to the table passed to the reading
     * constructor.
     */
    final DataTable owner;

    public static boolean enabled = false;

    public ColumnInfo(DataTable table, String name, String caption, int type, int length) {
        this.owner = table;
        this.name = name;
        this.caption = caption;
        this.type = type;
        this.length = length;
    }

    public ColumnInfo(DataTable table, RandomAccessFile raf, int version) throws Exception {
        owner = table;

        try {
            switch (version) {
                case 1000:
                    name = raf.readUTF();
                    caption = raf.readUTF();
                    type = raf.readInt();
                    length = raf.readInt();
                    break;
                default:
                    // Unknown versions throw before reading anything, so the file pointer is left
                    // where it was.
                    throw new Exception(errorText);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    public void writeTo(RandomAccessFile raf, int version) throws Exception {
        try {
            switch (version) {
                case 1000:
                    raf.writeUTF(name);
                    raf.writeUTF(caption);
                    raf.writeInt(type);
                    raf.writeInt(length);
                    break;
                default:
                    throw new Exception(errorText);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    private static final String errorText = decode("");

    // reverses the XOR encoding of the embedded string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
