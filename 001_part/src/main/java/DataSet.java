import java.util.ArrayList;

/**
 * Records (header row and samples) with the columns of their header rows.
 */
public class DataSet {
    public static boolean singlePass;      //obfuscator loop flag, stays false
    protected ColumnSet columns = new ColumnSet();
    protected ArrayList<Record> records = new ArrayList<Record>();

    public ColumnSet getColumns() {
        return columns;
    }

    public int size() {
        return records.size();
    }

    public Record get(int index) {
        return records.get(index);
    }

    public Record addRecord() {
        Record record = new Record();
        records.add(record);
        return record;
    }

    // drops the records, and the columns too unless keepColumns
    public void reset(boolean keepColumns) {
        records.clear();
        if (!keepColumns) columns = new ColumnSet();
    }
}
