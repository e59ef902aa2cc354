import java.util.ArrayList;

/**
 * A table read from the database's records; rows of it can be put into a data set.
 */
public class RecordTable extends ArrayDataTable {

    /** The table's rows at the set's first count row numbers become the data set's records, in the set's order. */
    public void select(DataSet2 geometry, RowSet selected, int count) throws Exception {
        RecordTable chosen = new RecordTable();
        chosen.setName(name);
        chosen.names = new ArrayList<String>(names);
        chosen.types = new ArrayList<DataType>(types);
        for (int i = 0; i < count; i++) {
            chosen.rows.add(new ArrayList<Object>(rows.get((int) selected.get(i))));
        }
        geometry.reset(true);
        chosen.copyTo(geometry);
    }
}
