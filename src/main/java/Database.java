import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

/**
 * A database reached through a JDBC connection: its tables, their columns, a table read whole and the link table.
 */
public class Database {
    /** The table of links between the shot and the receiver stations. */
    public static final String LINK_TABLE = "links";

    protected String prefix = "";
    protected String name = "";
    protected String url = "";
    protected Connection connection;
    protected boolean connected = false;

    /** The tables of the connection's schema. */
    public ArrayList<String> getTableNames() throws Exception {
        ArrayList<String> names = new ArrayList<String>();
        DatabaseMetaData meta = connection.getMetaData();
        try (ResultSet tables = meta.getTables(connection.getCatalog(), connection.getSchema(), "%", new String[] {"TABLE"})) {
            while (tables.next()) {
                names.add(tables.getString("TABLE_NAME"));
            }
        }
        return names;
    }

    public ArrayList<String> getColumnNames(String table) throws Exception {
        return query(table, "", ColumnNames.names).getColumnNames();
    }

    /**
     * The rows the query text selects; a blank text reads the whole table of that name, one of the tables
     * of getTableNames. All columns are read; empty cells are "".
     */
    public RecordTable query(String table, String text, String[] columns) throws Exception {
        String sql = text;
        if (sql.trim().length() < 1) {
            if (!getTableNames().contains(table)) {
                throw new IllegalArgumentException("no table " + table);
            }
            sql = "SELECT * FROM " + quote(table);
        }
        RecordTable result = new RecordTable();
        result.setName(table);
        try (Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
            ResultSetMetaData meta = rows.getMetaData();
            for (int c = 1; c <= meta.getColumnCount(); c++) {
                result.addColumn(meta.getColumnLabel(c), typeOf(meta.getColumnType(c)));
            }
            while (rows.next()) {
                int row = result.addRow();
                for (int c = 1; c <= meta.getColumnCount(); c++) {
                    Object value = rows.getObject(c);
                    if (value == null) {
                        result.setText(row, c - 1, "");
                    } else if (result.getColumnType(c - 1) == DataType.Int) {
                        result.setInt(row, c - 1, rows.getInt(c));
                    } else if (result.getColumnType(c - 1) == DataType.Double) {
                        result.setDouble(row, c - 1, rows.getDouble(c));
                    } else {
                        result.setText(row, c - 1, rows.getString(c));
                    }
                }
            }
        } finally {
            connection.rollback();
        }
        return result;
    }

    public RecordTable getLinkTable() throws Exception {
        return query(LINK_TABLE, "", ColumnNames.names);
    }

    // the table name as an identifier of the server: in its quotes, a quote inside doubled
    protected String quote(String identifier) throws Exception {
        String q = connection.getMetaData().getIdentifierQuoteString().trim();
        return q + identifier.replace(q, q + q) + q;
    }

    protected static DataType typeOf(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return DataType.Int;
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return DataType.Double;
            default:
                return DataType.Text;
        }
    }
}
