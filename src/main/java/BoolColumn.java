/*
 * Holds one boolean per row index in a growable array and serves it through each typed accessor it
 * overrides. Numeric setters store true for any nonzero value, numeric getters return 1 or 0, and
 * text goes through Boolean.parseBoolean and Boolean.toString. All of these funnel into setBoolean
 * and getBoolean, which call ensureCapacity first, so the array grows to fit any nonnegative index
 * on read or write. writeTo and readFrom share one binary layout, a header followed by one short
 * per slot, and must change together. Most failures are logged through ErrorLog and rethrown; copy
 * instead returns null.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * support for boolean values
 */
public class BoolColumn extends Row {

    /**
     * Backing store indexed by row; its length is capacity, not row count, since constructors add
     * spare room and ensureCapacity grows it past the highest index touched.
     */
    protected boolean[] flags = new boolean[100];

    public BoolColumn() {
    }

    /**
     * An empty name throws the message at strings[3]; a null name fails earlier with a
     * NullPointerException from length(), which is logged and rethrown the same way.
     */
    public BoolColumn(String columnName) throws Exception {
        try {
            if (columnName.length() < 1) {
                throw new Exception(strings[3]);
            }
            this.name = columnName;
            flags = new boolean[100];
            refresh();
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    public BoolColumn(String columnName, int size) throws Exception {
        try {
            if (columnName.length() < 1) {
                throw new Exception(strings[3]);
            }
            this.name = columnName;
            // Keeps 100 spare slots beyond the requested size and never less than 100 overall:
            // size 20 gives 120, while size -150 gives -50 and is raised to 100.
            int potentialSize = size + 100;
            int usableSize = Math.max(100, potentialSize);
            flags = new boolean[usableSize];
            refresh();
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public String getTypeName() {
        return strings[0];
    }

    @Override
    public void sort(int rowCount) {
    }

    @Override
    public void writeTo(RandomAccessFile raf) throws Exception {
        // The interrupt flag is read once here, so a change to DataTable.interrupted while the
        // loop runs is not seen by this call.
        boolean interrupted = DataTable.interrupted;
        try {
            // Header written in the order readFrom checks it: magic int, version 1000, UTF name,
            // then the array length, which includes unused spare slots.
            raf.writeInt(92876464);
            raf.writeInt(1000);
            raf.writeUTF(name);
            raf.writeInt(flags.length);

            // Each flag takes two bytes as a short of 1 or 0, so 120 slots need 240 bytes, written
            // in a single call below.
            int byteCount = 2 * flags.length;
            ByteBuffer buffer = BufferFactory.allocate(0, byteCount);

            int i = 0;
            while (i < flags.length) {
                try {
                    if (flags[i]) {
                        buffer.putShort((short) 1);
                    } else {
                        buffer.putShort((short) 0);
                    }
                } catch (Exception ex) {
                    throw ex;
                }

                if (interrupted) {
                    break;
                }

                i++;
            }

            raf.write(buffer.array(), 0, byteCount);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public void readFrom(RandomAccessFile raf) throws Exception {
        boolean interrupted = DataTable.interrupted;
        try {
            // layout: magic number, version, column name, count, one short per flag
            int magic = raf.readInt();
            if (magic != 92876464) {
                throw new Exception(strings[2]);
            }

            int versionNumber = raf.readInt();
            if (versionNumber != 1000) {
                throw new Exception(strings[1]);
            }

            name = raf.readUTF();
            int size = raf.readInt();
            // Rejects a negative count or one whose 2 bytes per flag would run past the end of the
            // file; 2L keeps the product in long range, so a count of 1,500,000,000 gives
            // 3,000,000,000 rather than wrapping to a negative int.
            if (size < 0 || 2L * size > raf.length() - raf.getFilePointer()) {
                throw new Exception(strings[2]);
            }
            // The array is replaced with exactly the stored length, without the 100 spare slots
            // the constructors add.
            flags = new boolean[size];

            int byteCount = 2 * size;
            ByteBuffer buffer = BufferFactory.allocate(0, byteCount);
            raf.read(buffer.array(), 0, byteCount);

            int i = 0;
            while (i < flags.length) {
                try {
                    // Any nonzero short reads as true, not only the 1 that writeTo emits.
                    flags[i] = buffer.getShort() != 0;
                } catch (Exception ex) {
                    throw ex;
                }

                if (interrupted) {
                    break;
                }

                i++;
            }

            if (interrupted) {
                throw new Exception(strings[1]);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public Row copy() {
        boolean interrupted = DataTable.interrupted;
        try {
            // The size constructor adds 100 spare slots, so copying 120 flags yields a clone of
            // capacity 220 whose extra slots stay false.
            BoolColumn clone = new BoolColumn(name, flags.length);

            int i = 0;
            while (i < flags.length) {
                // Going through setBoolean calls markChanged on the clone for each copied index
                // instead of writing its array directly.
                clone.setBoolean(i, flags[i]);
                if (interrupted) {
                    break;
                }

                i++;
            }

            clone.refresh();
            return clone;
        } catch (Exception ex) {
            // Failures are logged and reported as a null return rather than an exception, so
            // callers must check the result.
            ErrorLog.log(ex);
            return null;
        }
    }

    @Override
    public DataType getColumnType() {
        return DataType.Bool;
    }

    protected void ensureCapacity(int index) throws Exception {
        boolean interrupted = DataTable.interrupted;
        try {
            // Make sure there is space in the arrays for the given index
            if (index < flags.length) {
                // Indexes already in range, including negative ones, need no growth; a negative
                // one then fails with ArrayIndexOutOfBoundsException at the caller's array access.
                return;
            }

            // Grows to at least index + 1 and usually by half the current capacity beyond index:
            // capacity 100 and index 100 give max(101, 150) = 150, while capacity 1 and index 5
            // give max(6, 5) = 6.
            int newSize = Math.max(index + 1, index + flags.length / 2);// always grow by some space
            boolean[] bigFlags = Arrays.copyOf(flags, newSize);

            // set new contents to default
            int i = flags.length;
            while (i < newSize) {
                bigFlags[i] = false;
                if (interrupted) {
                    break;
                }

                i++;
            }

            flags = null;
            flags = bigFlags;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void removeAt(int index) {
        // shifts all values after the given index one place forward
        boolean interrupted = DataTable.interrupted;
        try {
            int i = index;
            while (i < flags.length - 1) {
                flags[i] = flags[i + 1];
                if (interrupted) {
                    break;
                }

                i++;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void setBoolean(int index, boolean flag) throws Exception {
        try {
            // Writing past capacity grows the array first, so any nonnegative index is accepted.
            ensureCapacity(index);
            flags[index] = flag;
            markChanged(index);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public boolean getBoolean(int index) throws Exception {
        try {
            // Reads also grow the array, so reading an unset index returns false and enlarges
            // capacity as a side effect.
            ensureCapacity(index);
            return flags[index];
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setLong(int index, long value) throws Exception {
        try {
            // Zero maps to false and any other value to true; the getters return 1 or 0 in the
            // matching type.
            setBoolean(index, value != 0);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public long getLong(int index) throws Exception {
        try {
            return getBoolean(index) ? 1 : 0;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setInt(int index, int value) throws Exception {
        try {
            setBoolean(index, value != 0);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public int getInt(int index) throws Exception {
        try {
            return getBoolean(index) ? 1 : 0;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setFloat(int index, float value) throws Exception {
        try {
            setBoolean(index, value != 0);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public float getFloat(int index) throws Exception {
        try {
            return getBoolean(index) ? (float) 1 : (float) 0;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setDouble(int index, double value) throws Exception {
        try {
            setBoolean(index, value != 0);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public double getDouble(int index) throws Exception {
        try {
            return getBoolean(index) ? (double) 1 : (double) 0;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setString(int index, String value) throws Exception {
        try {
            // Boolean.parseBoolean yields true only for "true" in any letter case; null, empty or
            // any other text stores false.
            setBoolean(index, Boolean.parseBoolean(value));
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public String getText(int rowIndex, int cellVariant) throws Exception {
        return getString(rowIndex);
    }

    @Override
    public String getString(int index) throws Exception {
        try {
            return Boolean.toString(getBoolean(index));
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Texts for the type name (index 0) and exception messages (indexes 1 to 3), decoded once when
     * the class loads.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode("")
    };

    // reverses the XOR encoding of the embedded string literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // positions 0 and 5 share a key; XOR undoes itself, so the same routine also encodes.
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
