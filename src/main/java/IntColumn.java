/*
 * Holds a column of ints in a growable array, converts every other value type to and from int, and
 * saves or restores the column through a RandomAccessFile. Reads past the array's end give 0, and
 * writes past it grow the array first, so the array can be longer than the rows in use.
 */
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * support for int values
 */
public class IntColumn extends Row {

    protected int[] values = new int[100];

    public IntColumn(String columnName) {
        this.name = columnName;
    }

    @Override
    public String getTypeName() {
        return DataType.Int.Description;
    }

    @Override
    public void sort(int rowCount) {
        // Only the first rowCount slots are sorted, capped at the array length, so unused slots
        // after them keep their place.
        Arrays.sort(values, 0, Math.min(rowCount, values.length));
    }

    @Override
    public void writeTo(RandomAccessFile raf) throws Exception {
        // layout: magic number, version, column name, count, one int per value
        raf.writeInt(92876464);
        raf.writeInt(1000);
        raf.writeUTF(name);
        // The whole array is written, slots beyond the rows in use included, and readFrom restores
        // exactly that length.
        raf.writeInt(values.length);
        for (int value : values) {
            raf.writeInt(value);
        }
    }

    @Override
    public void readFrom(RandomAccessFile raf) throws Exception {
        // A mismatch in either header int aborts before the name or the values change.
        if (raf.readInt() != 92876464 || raf.readInt() != 1000) {
            throw new Exception();
        }
        name = raf.readUTF();
        values = new int[raf.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = raf.readInt();
        }
    }

    @Override
    public Row copy() {
        IntColumn clone = new IntColumn(name);
        clone.values = values.clone();
        return clone;
    }

    @Override
    public DataType getColumnType() {
        return DataType.Int;
    }

    @Override
    public void removeAt(int index) {
        // Later values shift left by one; the array keeps its length and its last slot keeps its
        // old value.
        System.arraycopy(values, index + 1, values, index, values.length - index - 1);
    }

    @Override
    public void setInt(int index, int value) throws Exception {
        if (index >= values.length) {
            // For example, with length 100, writing index 100 grows the array to max(101, 150) =
            // 150, and writing index 500 grows it to max(501, 550) = 550.
            values = Arrays.copyOf(values, Math.max(index + 1, index + values.length / 2));   // always grow by some space
        }
        values[index] = value;
        markChanged(index);
    }

    @Override
    public int getInt(int index) throws Exception {
        return index < values.length ? values[index] : 0;
    }

    @Override
    public void setBoolean(int index, boolean value) throws Exception {
        setInt(index, value ? 1 : 0);
    }

    @Override
    public boolean getBoolean(int index) throws Exception {
        return getInt(index) != 0;
    }

    @Override
    public void setLong(int index, long value) throws Exception {
        // The cast keeps the low 32 bits, so 4294967297L is stored as 1.
        setInt(index, (int) value);
    }

    @Override
    public long getLong(int index) throws Exception {
        return getInt(index);
    }

    @Override
    public void setFloat(int index, float value) throws Exception {
        setInt(index, (int) value);
    }

    @Override
    public float getFloat(int index) throws Exception {
        return getInt(index);
    }

    @Override
    public void setDouble(int index, double value) throws Exception {
        setInt(index, (int) value);
    }

    @Override
    public double getDouble(int index) throws Exception {
        return getInt(index);
    }

    @Override
    public void setString(int index, String value) throws Exception {
        // Integer.parseInt throws NumberFormatException for text that is not a whole number, such
        // as "1.5", and nothing is stored.
        setInt(index, Integer.parseInt(value));
    }

    @Override
    public String getString(int index) throws Exception {
        return Integer.toString(getInt(index));
    }

    @Override
    public String getText(int rowIndex, int cellVariant) throws Exception {
        // cellVariant is ignored; every variant shows the plain number.
        return getString(rowIndex);
    }
}
