import java.util.ArrayList;

/**
 * Source a table is loaded from.
 */
public interface DataSource {
    DataTable2 getTable() throws Exception;      // the current table
    ArrayList<String> getTableNames() throws Exception;
    ArrayList<String> getColumnNames(String table) throws Exception;
    /** The table of that name, with the columns named (all if none); the query text is not read. */
    DataTable2 query(String table, String text, String[] columns) throws Exception;
    /** Writes a column of a table back to the source's table of the same name. */
    void saveColumn(DataTable table, String column) throws Exception;
}
