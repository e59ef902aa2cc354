import java.util.ArrayList;

/**
 * Source a table is loaded from.
 */
public interface DataSource {
    SourceTable getTable() throws Exception;      // the current table
    ArrayList<String> getTableNames() throws Exception;
    ArrayList<String> getColumnNames(String table) throws Exception;
    /** The table of that name, with the columns named (all if none); the query text is not read. */
    SourceTable query(String table, String text, String[] columns) throws Exception;
    /** Writes a column of a table back to the source's table of the same name. */
    void saveColumn(DataTable table, String column) throws Exception;

    /** Adds a column to the table of that name (if it lacks it) and writes the table back. */
    default void createColumn(String table, String column, DataType type) throws Exception {
        SourceTable result = query(table, "", ColumnNames.names);
        result.addColumn(column, type);
        saveColumn(result, column);
    }

    /** The column names of two tables, each once. */
    default ArrayList<String> listColumnNames(String first, String second) throws Exception {
        ArrayList<String> names = new ArrayList<String>(getColumnNames(first));
        for (String name : getColumnNames(second)) {
            if (!names.contains(name)) names.add(name);
        }
        return names;
    }

    /** Removes the column from the table of that name, if it holds it, and writes the table back. */
    default void dropColumn(String table, String column) throws Exception {
        SourceTable result = query(table, "", ColumnNames.names);
        int index = result.getColumnIndex(column);
        if (index < 0) return;
        result.removeColumn(index);
        saveColumn(result, column);
    }

    /** Runs a statement on the source's tables. */
    void execute(String statement) throws Exception;
    /** Runs the statement that makes the table, then gives the table of that name. */
    default SourceTable createTable(String table, String statement, String[] columns) throws Exception {
        execute(statement);
        return query(table, "", columns);
    }
}
