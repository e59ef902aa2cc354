/**
 * Source a table is loaded from.
 */
public interface DataSource {
    DataTable2 getTable() throws Exception;      // the current table
}
