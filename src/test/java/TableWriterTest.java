/*
 * Writes a table to disk in two chunks through one TableWriter, clearing the table between them,
 * and loads the result back as a single table. The read-back must keep the name, the column names
 * and types, and all three rows in the order written.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chunksAreReadBackOnceEachInOrder() throws Exception {
        ArrayDataTable table = new ArrayDataTable();
        int id = table.addColumn("id", DataType.Int);
        int value = table.addColumn("value", DataType.Float);
        String folder = new File(tmp.getRoot(), "sub").getPath();
        // The writer gets the table before any row exists; the folder "sub" does not exist yet
        // either.
        TableWriter writer = new TableWriter(folder, "out", table, 8);

        for (int i = 0; i < 2; i++) {
            int row = table.addRow();
            table.setInt(row, id, i);
            table.setFloat(row, value, i + 0.5f);
        }
        // First chunk: rows 0 and 1.
        writer.write(table);
        // Clearing the rows leaves the columns, so the second chunk has the same layout.
        table.clear();
        int row = table.addRow();
        table.setInt(row, id, 2);
        table.setFloat(row, value, 2.5f);
        // Second chunk: one row with id 2, which must follow the first chunk's rows on reading.
        writer.write(table);
        // close must come before load, which expects three rows on disk.
        writer.close(null);

        ArrayDataTable read = ArrayDataTable.load(folder, "out");
        assertEquals("out", read.getName());
        assertEquals(table.getColumnNames(), read.getColumnNames());
        assertEquals(DataType.Float, read.getColumnType(value));
        assertEquals(3, read.getRowCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, read.getInt(i, id));
            // Each value i + 0.5 is exact in float, so a zero tolerance holds.
            assertEquals(i + 0.5f, read.getFloat(i, value), 0f);
        }
    }
}
