import java.util.ArrayList;
import java.util.TreeMap;

/**
 * How the records of a data set are grouped: not at all, by a column's value (table and column), or every count records;
 * groupBy splits the traces into those groups.
 */
public class Grouping {
    protected DataSet source;
    /** Records per group; 0 when not grouped by count. */
    protected int count = 0;
    /** The grouping column; null when not grouped by a column. */
    protected String table, column;
    public ArrayList<RecordGroup> groups = new ArrayList<RecordGroup>();

    public void setSource(DataSet source) {
        this.source = source;
        groups.clear();
    }

    /** No grouping: all records make one group. */
    public void clear() {
        count = 0;
        table = column = null;
    }

    /** A group every count records. */
    public void setGroupSize(int count) {
        clear();
        this.count = count;
    }

    /** A group per value of the column of the table. */
    public void setGroupColumn(String table, String column) {
        clear();
        this.table = table;
        this.column = column;
    }

    /** One group per value of the column, in ascending order; the groups share the source's columns and traces. */
    public void groupBy(String table, String column) throws Exception {
        int index = source.getColumns().indexOf(table, column);
        TreeMap<Double, RecordGroup> byKey = new TreeMap<Double, RecordGroup>();
        for (int i = 0; i < source.size(); i++) {
            double key = source.get(i).getRow().getDouble(index);
            RecordGroup group = byKey.get(key);
            if (group == null) {
                group = new RecordGroup(key);
                group.data.columns = source.getColumns();
                byKey.put(key, group);
            }
            group.data.records.add(source.get(i));
        }
        groups = new ArrayList<RecordGroup>(byKey.values());
    }
}
