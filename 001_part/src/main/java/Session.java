/**
 * How the records of a data set are grouped: not at all, by a column's value (table and column), or every count records.
 */
public class Session {
    protected DataSet source;
    /** Records per group; 0 when not grouped by count. */
    protected int count = 0;
    /** The grouping column; null when not grouped by a column. */
    protected String table, column;

    public void setSource(DataSet source) {
        this.source = source;
    }

    /** No grouping: all records make one group. */
    public void clear() {
        count = 0;
        table = column = null;
    }

    /** A group every count records. */
    public void setValue(int count) {
        clear();
        this.count = count;
    }

    /** A group per value of the column of the table. */
    public void setSelection(String table, String column) {
        clear();
        this.table = table;
        this.column = column;
    }
}
