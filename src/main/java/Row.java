/*
 * An abstract base for values addressed by index. Typed getters and setters, sorting, copying,
 * removal, and writing to and reading from a RandomAccessFile are all left to subclasses. Its only
 * concrete behaviour is in refresh and markChanged, which do nothing here, and in isMissing.
 */
import java.io.RandomAccessFile;

/**
 * Typed values by index, stored and read back through a file.
 */
public abstract class Row {

    protected String name = "";

    protected void refresh() {
    }

    protected void markChanged(int index) {
    }

    public abstract String getTypeName();
    public abstract void sort(int rowCount);
    public abstract void writeTo(RandomAccessFile raf) throws Exception;
    public abstract void readFrom(RandomAccessFile raf) throws Exception;
    public abstract Row copy();
    public abstract DataType getColumnType();
    public abstract void removeAt(int index);

    public abstract void setBoolean(int index, boolean value) throws Exception;
    public abstract boolean getBoolean(int index) throws Exception;
    public abstract void setLong(int index, long value) throws Exception;
    public abstract long getLong(int index) throws Exception;
    public abstract void setInt(int index, int value) throws Exception;
    public abstract int getInt(int index) throws Exception;
    public abstract void setFloat(int index, float value) throws Exception;
    public abstract float getFloat(int index) throws Exception;
    public abstract void setDouble(int index, double value) throws Exception;
    public abstract double getDouble(int index) throws Exception;
    public abstract void setString(int index, String value) throws Exception;
    public abstract String getString(int index) throws Exception;
    public abstract String getText(int rowIndex, int cellVariant) throws Exception;

    /** No value is stored at the index. */
    public boolean isMissing(int index) {
        try {
            // Goes through getString, so both an empty text and any exception the subclass throws
            // count as missing.
            return getString(index).isEmpty();
        } catch (Exception e) {
            return true;
        }
    }
}
