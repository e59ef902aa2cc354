import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Collects a table's rows chunk by chunk and, on close, writes them as one table file
 * that ArrayDataTable.load(folder, name) reads back.
 */
public class TableWriter {
    protected String folder;
    protected ArrayDataTable stored = new ArrayDataTable();

    /**
     * @param folder the folder of the file
     * @param name the table's name, also its file name
     * @param table gives the columns
     * @param accuracy not used: the file keeps every value whole
     */
    public TableWriter(String folder, String name, DataTable table, int accuracy) throws Exception {
        this.folder = folder;
        stored.setName(name);
        for (int col = 0; col < table.getColumnCount(); col++) {
            stored.addColumn(table.getColumnName(col), table.getColumnType(col));
        }
    }

    /**
     * Adds the table's rows, as they are, after those of earlier chunks; the caller empties the table for the next chunk.
     * The table is an ArrayDataTable, the in-memory table.
     */
    public void write(DataTable table) throws Exception {
        for (ArrayList<Object> row : ((ArrayDataTable) table).rows) {
            stored.rows.add(new ArrayList<Object>(row));
        }
    }

    /** Writes the file; a failure is also reported to the log, if given. */
    public void close(Logger log) throws Exception {
        try {
            FileUtil.makeDirs(folder);
            stored.writeFile(FileUtil.combine(folder, stored.getName()));
        } catch (Exception e) {
            if (log != null) log.log(Level.SEVERE, e.getMessage(), e);
            throw e;
        }
    }
}
