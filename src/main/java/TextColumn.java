/*
 * Stores one string per row index in an ArrayList and serves each typed accessor by converting
 * through text: setters format with the wrapper classes' toString and getters parse with their
 * parse methods. setString and getString call ensureCapacity first, padding the list with empty
 * strings so any nonnegative index can be read or written. writeTo and readFrom share a layout of
 * a header followed by one UTF string per value. Failures are logged through ErrorLog and mostly
 * rethrown; removeAt, sort and copy log without throwing, and getDouble falls back to -9999.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

/**
 * support for string values
 */
public class TextColumn extends Row {

    /**
     * Its size tracks the highest index touched plus padding, and removeAt shrinks it by one.
     */
    protected ArrayList<String> values = new ArrayList<String>();

    public TextColumn() {
    }

    public TextColumn(String columnName) throws Exception {
        try {
            if (columnName.length() < 1) {
                throw new Exception(strings[3]);
            }
            this.name = columnName;
            refresh();
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Prefills size empty strings; a size of zero or less adds none.
     */
    public TextColumn(String columnName, int size) throws Exception {
        boolean interrupted = DataTable.interrupted;
        try {
            if (columnName.length() < 1) {
                throw new Exception(strings[3]);
            }
            this.name = columnName;
            int i = 0;
            while (i < size) {
                values.add("");
                if (interrupted) {
                    break;
                }

                i++;
            }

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
    public void removeAt(int index) {
        try {
            // ArrayList.remove shifts later values down and shrinks the list by one; an index out
            // of range is logged and not rethrown.
            values.remove(index);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void sort(int rowCount) {
        // just sort the items
        try {
            // Sorts values in natural String order on their own, ignoring rowCount; if the list
            // holds a null the sort throws NullPointerException, which is only logged.
            Collections.sort(values);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void writeTo(RandomAccessFile raf) throws Exception {
        boolean interrupted = DataTable.interrupted;
        try {
            raf.writeInt(92876464);
            raf.writeInt(1000);
            // DataOutput.writeUTF throws UTFDataFormatException when the encoded text exceeds
            // 65535 bytes, which limits both the name and each value.
            raf.writeUTF(name);
            raf.writeInt(values.size());

            int i = 0;
            while (i < values.size()) {
                raf.writeUTF(values.get(i));
                if (interrupted) {
                    break;
                }

                i++;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void readFrom(RandomAccessFile raf) throws Exception {
        boolean interrupted = DataTable.interrupted;
        try {
            // Clearing first means a read replaces the contents instead of appending to them.
            values.clear();
            // layout: magic number, version, column name, count, one UTF string per value
            int num = raf.readInt();
            if (num != 92876464) {
                throw new Exception(strings[1]);
            }

            num = raf.readInt();
            if (num != 1000) {
                throw new Exception(strings[2]);
            }

            name = raf.readUTF();
            num = raf.readInt();

            int i = 0;
            while (i < num) {
                values.add(raf.readUTF());
                if (interrupted) {
                    break;
                }

                i++;
            }

            if (interrupted) {
                throw new Exception(strings[2]);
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
            // The size constructor prefills one empty string per value, so each setString below
            // overwrites in place and the clone ends the same size.
            TextColumn clone = new TextColumn(name, values.size());

            int i = 0;
            while (i < values.size()) {
                clone.setString(i, values.get(i));
                if (interrupted) {
                    break;
                }

                i++;
            }

            clone.refresh();

            return clone;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    @Override
    public DataType getColumnType() {
        return DataType.Text;
    }

    protected void ensureCapacity(int index) throws Exception {
        boolean interrupted = DataTable.interrupted;
        try {
            // Indexes already in range, including negative ones, return here; a negative one then
            // fails at the list access in the caller.
            if (index < values.size()) {
                return;
            }

            // set new contents to default
            int toAdd = 5 + index - values.size();// always grow by some space
            int i = 0;
            while (i < toAdd) {
                values.add("");
                if (interrupted) {
                    break;
                }

                i++;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setBoolean(int index, boolean flag) throws Exception {
        try {
            setString(index, Boolean.toString(flag));
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public boolean getBoolean(int index) throws Exception {
        try {
            // Boolean.parseBoolean is true only for "true" in any letter case, so an empty padded
            // slot reads as false.
            return Boolean.parseBoolean(getString(index));
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setLong(int index, long value) throws Exception {
        try {
            setString(index, Long.toString(value));
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public long getLong(int index) throws Exception {
        try {
            // Padded slots hold empty text, which Long.parseLong, Integer.parseInt and
            // Float.parseFloat reject with NumberFormatException, logged and rethrown.
            return Long.parseLong(getString(index));
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setInt(int index, int value) throws Exception {
        try {
            setString(index, Integer.toString(value));
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public int getInt(int index) throws Exception {
        try {
            return Integer.parseInt(getString(index));
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setFloat(int index, float value) throws Exception {
        try {
            setString(index, Float.toString(value));
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public float getFloat(int index) throws Exception {
        try {
            return Float.parseFloat(getString(index));
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setDouble(int index, double value) throws Exception {
        try {
            setString(index, Double.toString(value));
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public double getDouble(int index) throws Exception {
        try {
            // Unlike the other numeric getters, any failure, including an empty slot or text that
            // is not a number, returns -9999 without logging.
            return Double.parseDouble(getString(index));
        } catch (Exception e) {
            return -9999;
        }
    }

    @Override
    public void setString(int index, String value) throws Exception {
        try {
            ensureCapacity(index);
            values.set(index, value);
            markChanged(index);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public String getText(int rowIndex, int cellVariant) throws Exception {
        return getString(rowIndex);
    }

    @Override
    public String getString(int index) throws Exception {
        try {
            // Reading beyond the end also grows the list, returning "" for an unset index.
            ensureCapacity(index);
            return values.get(index);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Texts for the type name (index 0) and exception messages (indexes 1 to 3), decoded once at
     * class load.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode("")
    };

    // reverses the XOR encoding of the embedded string literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with one of five keys chosen by its position modulo 5; XOR
            // undoes itself, so the routine also encodes.
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
