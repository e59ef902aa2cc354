import java.util.ArrayList;

/**
 * Row numbers of a table, by place.
 */
public class RowSet {
    protected ArrayList<Long> rows = new ArrayList<Long>();

    /** Sets the row at a place; the set grows to hold it. */
    public void set(int index, long row) {
        while (rows.size() <= index) rows.add(-1L);
        rows.set(index, row);
    }

    public long get(int index) {
        return rows.get(index);
    }
}
