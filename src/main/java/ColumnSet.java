import java.util.ArrayList;
import java.util.HashMap;

/**
 * Columns of a dataset, each named by its table and column name, with int properties per table.
 */
public class ColumnSet {
    protected ArrayList<String> keys = new ArrayList<String>();        //table and column name of each column
    protected ArrayList<DataType> types = new ArrayList<DataType>();
    protected HashMap<String, HashMap<String, Integer>> properties = new HashMap<String, HashMap<String, Integer>>();

    private static String key(String table, String column) {
        return table + '\n' + column;
    }

    // index of the column, added when missing
    public int addColumn(String table, String column, DataType type) {
        int index = indexOf(table, column);
        if (index >= 0) return index;
        keys.add(key(table, column));
        types.add(type);
        return keys.size() - 1;
    }

    public int indexOf(String table, String column) {
        return keys.indexOf(key(table, column));
    }

    public boolean hasColumn(String table, String column) {
        return indexOf(table, column) >= 0;
    }

    public DataType getColumnType(String table, String column) {
        return types.get(indexOf(table, column));
    }

    public boolean hasProperty(String table, String name) {
        return properties.containsKey(table) && properties.get(table).containsKey(name);
    }

    public int getIntProperty(String table, String name) {
        return properties.get(table).get(name);
    }

    /** Each table of the columns with its column names, for choosing a column by table. */
    public KeyProfile getProfile() {
        KeyProfile profile = new KeyProfile();
        for (String key : keys) {
            int cut = key.indexOf('\n');
            profile.add(key.substring(0, cut), key.substring(cut + 1));
        }
        return profile;
    }
}
