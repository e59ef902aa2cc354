import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Writes the rows of a source's current table to a text file, one line each: per entry, the value of
 * the entry's label column by the entry's type, or the entry's value where the table lacks that column.
 */
public class FileExporter {
    protected String path;
    protected ArrayList<AppFlags> entries;

    public FileExporter(String path, ArrayList<AppFlags> entries) {
        this.path = path;
        this.entries = entries;
    }

    public void export(DataSource source, Callback callback) throws Exception {
        DataTable table = source.getTable();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(path))) {
            for (int row = 0; row < table.getRowCount(); row++) {
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < entries.size(); i++) {
                    AppFlags entry = entries.get(i);
                    int col = table.getColumnIndex(entry.label);
                    if (i > 0) line.append(',');
                    if (col < 0) line.append(entry.intValue);
                    else if (entry.type == DataType.Float) line.append(table.getFloat(row, col));
                    else line.append(table.getInt(row, col));
                }
                writer.write(line.toString());
                writer.newLine();
                if (row % 10000 == 0) callback.setProgress(100.0 * row / table.getRowCount());
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
}
