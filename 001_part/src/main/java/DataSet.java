import java.util.ArrayList;

/**
 * Records (header row and samples) with the columns of their header rows.
 */
public class DataSet {
    public static boolean singlePass;      //obfuscator loop flag, stays false
    protected ColumnSet columns = new ColumnSet();
    protected ArrayList<Series> records = new ArrayList<Series>();

    public ColumnSet getColumns() {
        return columns;
    }

    public int size() {
        return records.size();
    }

    public Series get(int index) {
        return records.get(index);
    }

    public Series addRecord() {
        Series record = new Series();
        records.add(record);
        return record;
    }

    // drops the records, and the columns too when clearColumns
    public void reset(boolean clearColumns) {
        records.clear();
        if (clearColumns) columns = new ColumnSet();
    }

    protected String[] labels = new String[0];      //titles of the records' axes

    /** Sets the axis titles from the first on. */
    public void setLabels(int first, String... texts) {
        if (labels.length < first + texts.length) labels = java.util.Arrays.copyOf(labels, first + texts.length);
        System.arraycopy(texts, 0, labels, first, texts.length);
    }
}
