/*
 * Shows that a Project on an empty folder answers a query for an unknown table with an empty table
 * and lists no tables, and that a column written with saveColumn is found again by a second
 * Project opened on the same folder.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void missingTableStartsEmptyAndItsSavedColumnIsReadBack() throws Exception {
        String folder = tmp.getRoot().getPath();
        Project project = new Project(folder);
        SourceTable table = project.query("stations", "", ColumnNames.names);
        assertEquals(0, table.getColumnCount());
        // Querying alone does not register the table.
        assertTrue(project.getTableNames().isEmpty());
        int column = table.addColumn("depth", DataType.Float);
        table.setFloat(table.addRow(), column, 12.5f);
        project.saveColumn(table, "depth");

        // A fresh Project has nothing in memory, so this proves the save reached the folder.
        Project reopened = new Project(folder);
        assertEquals(Arrays.asList("stations"), reopened.getTableNames());
        assertEquals(12.5f, reopened.query("stations", "", ColumnNames.names).getFloat(0, 0), 0f);
    }
}
