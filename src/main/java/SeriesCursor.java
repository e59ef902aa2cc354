import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects the distinct entries of one table of datasets into a data table of the same name:
 * the table's first column is the key, the others its values. A key met again with other
 * values is a conflict; the conflicting records go to the summary.
 */
public class SeriesCursor {
    protected DataTable table;
    protected DataTable summary = new ArrayDataTable();
    protected HashMap<Double, Integer> rows = new HashMap<Double, Integer>();        //key to row of table
    protected long count = 0;

    public SeriesCursor(DataTable table) throws Exception {
        this.table = table;
        summary.setName(table.getName());
    }

    public void add(DataSet data) throws Exception {
        String prefix = table.getName() + '\n';
        ArrayList<Integer> columns = new ArrayList<Integer>();
        for (int c = 0; c < data.getColumns().keys.size(); c++) {
            String key = data.getColumns().keys.get(c);
            if (!key.startsWith(prefix)) continue;
            columns.add(c);
            if (table.hasColumn(key.substring(prefix.length()))) continue;
            table.addColumn(key.substring(prefix.length()), DataType.Double);
            summary.addColumn(key.substring(prefix.length()), DataType.Double);
        }
        if (columns.size() < 1) return;
        for (int i = 0; i < data.size(); i++) {
            Row row = data.get(i).getRow();
            Integer at = rows.get(row.getDouble(columns.get(0)));
            if (at == null) {
                at = table.addRow();
                rows.put(row.getDouble(columns.get(0)), at);
                for (int c = 0; c < columns.size(); c++) table.setDouble(at, c, row.getDouble(columns.get(c)));
                continue;
            }
            for (int c = 1; c < columns.size(); c++) {
                if (table.getDouble(at, c) == row.getDouble(columns.get(c))) continue;
                int conflict = summary.addRow();
                for (int k = 0; k < columns.size(); k++) summary.setDouble(conflict, k, row.getDouble(columns.get(k)));
                count++;
                break;
            }
        }
    }

    // conflicts found
    public long getCount() {
        return count;
    }

    public DataTable getSummary() {
        return summary;
    }
}
