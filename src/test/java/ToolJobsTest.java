import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Tool menu's jobs on the open project, each run as its item runs it. */
public class ToolJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    ToolMenu menu;

    @Before
    public void setUp() throws Exception {
        LauncherTest.openProject(tmp, 3);
        SwingUtilities.invokeAndWait(() -> menu = new ToolMenu(new JMenuBar()));
    }

    /** Clicks the item (later, on the Swing thread) and returns the text of the error message it ends with. */
    String failure(JMenuItem item) throws Exception {
        SwingUtilities.invokeLater(item::doClick);
        final String[] shown = new String[1];
        LauncherTest.on(JOptionPane.class, pane -> {
            shown[0] = String.valueOf(pane.getMessage());
            assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
            SwingUtilities.getWindowAncestor(pane).dispose();
        });
        for (int i = 0; shown[0] == null && i < 100; i++) Thread.sleep(50);
        return shown[0];
    }

    /** Clicks the item, picks the path in its file chooser and waits for the job's end. */
    void choose(JMenuItem item, String path) throws Exception {
        SwingUtilities.invokeLater(item::doClick);
        LauncherTest.on(JFileChooser.class, chooser -> LauncherTest.choose(chooser, path));
        for (int i = 0; i < 40; i++) Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> {});
    }

    @Test(timeout = 30000)
    public void csvExportWithBlankFileNameFails() throws Exception {
        // the output path is the work folder itself (file name blank): the write fails and accepts says so
        assertNotNull(failure(menu.csvItem));
        assertFalse(new CsvExportJob().accepts(new ProgressTracker()));
    }

    @Test(timeout = 30000)
    public void gatherExportWritesFileOfTheEmptyGatherIndex() throws Exception {
        File out = new File(tmp.getRoot(), "gathers.txt");
        choose(menu.exportItem, out.getPath());
        assertTrue(out.isFile());
        assertEquals(0, out.length());
    }

    @Test(timeout = 30000)
    public void loadValuesAddsColumnOfMissingValues() throws Exception {
        File values = tmp.newFile("values.txt");
        Files.write(values.toPath(), "1 2 3\n".getBytes());
        choose(menu.loadItem, values.getPath());
        DataTable table = ArrayDataTable.load(AppContext.getInstance().getWorkFolder(), ProjectLoader.HEADERS);
        int column = table.getColumnCount() - 1;
        assertEquals(DataType.Float, table.getColumnType(column));
        for (int row = 0; row < 3; row++) assertEquals(-9999f, table.getFloat(row, column), 0f);
    }

    @Test(timeout = 30000)
    public void loadValuesOfMissingFileFails() throws Exception {
        FileLoader job = new FileLoader();
        job.filePath = new File(tmp.getRoot(), "none.txt").getPath();
        assertFalse(job.accepts(new ProgressTracker()));
    }

    @Test(timeout = 30000)
    public void countWithoutStatusColumnFails() throws Exception {
        assertNotNull(failure(menu.countItem));
    }

    @Test(timeout = 30000)
    public void countWithoutTimeColumnStillCounts() throws Exception {
        // all names are blank: the headers answer their status and space columns, not the time column (ask 2; 1 is addColumn's)
        ArrayDataTable headers = new ArrayDataTable() {
            int asked;

            public boolean hasColumn(String name) {
                return ++asked != 2 && super.hasColumn(name);
            }
        };
        headers.setName(ProjectLoader.HEADERS);
        headers.addColumn("", DataType.Int);
        headers.setInt(headers.addRow(), 0, 1);
        ((Project) AppContext.getInstance().getDataSource()).attach(headers);
        assertTrue(new ResultCacheBuilder().accepts(new ProgressTracker()));
    }

    @Test(timeout = 30000)
    public void importOfBlankPathFails() throws Exception {
        assertNotNull(failure(menu.importItem));
    }

    @Test(timeout = 30000)
    public void simulationWithoutSettingsFails() throws Exception {
        assertNotNull(failure(menu.simulationItem));
    }

    @Test(timeout = 30000)
    public void simulationFailsWhenDefinitionFileDoesNotParse() throws Exception {
        File definition = tmp.newFile("definition.csv");
        Files.write(definition.toPath(), ",x\n".getBytes());
        SimulationTask job = new SimulationTask();
        job.settings.putString("", definition.getPath());
        assertFalse(job.accepts(new ProgressTracker()));
        assertTrue(job.comment, job.comment.contains("\"x\""));
    }

    @Test(timeout = 30000)
    public void joinOfStationTablesWithoutKeyFails() throws Exception {
        assertNotNull(failure(menu.joinItem));
    }

    @Test
    public void joinStopsWhenRightTableLacksValueColumn() throws Exception {
        ArrayDataTable left = new ArrayDataTable();
        left.addColumn("", DataType.Int);
        left.addRow();
        // all names are blank: the right table answers its key and group columns (asks 2, 3; 1 is addColumn's), not its value column
        ArrayDataTable right = new ArrayDataTable() {
            int asked;

            public boolean hasColumn(String name) {
                return ++asked < 4 && super.hasColumn(name);
            }
        };
        right.addColumn("", DataType.Int);
        TableJoiner joiner = new TableJoiner(left, right, new IndexMap<String>());
        assertFalse(joiner.isValid());
    }

    /** The segment item fills the per-segment columns of both station tables from the chosen schedule and writes them. */
    @Test(timeout = 30000)
    public void segmentItemWritesSegmentColumnsOfBothStationTables() throws Exception {
        File schedule = tmp.newFile("schedule.txt");
        Files.write(schedule.toPath(), "0 1 10 0 1.5 0\n2 2 20 0 2.5 0\n".getBytes());
        choose(menu.segmentItem, schedule.getPath());
        for (ShotType kind : new ShotType[] { ShotType.Shot, ShotType.Receiver }) {
            DataTable table = ArrayDataTable.load(AppContext.getInstance().getWorkFolder(), kind.name());
            assertTrue(table.hasColumn(ColumnNames.alphaColumn(2)) && table.hasColumn(ColumnNames.bcColumn(2)));
        }
        // the mode gate is off: the cap stays at 100
        assertEquals(100, new PortfolioOptimizer(schedule.getPath(), AppContext.getInstance()).getCap(), 0.0);
    }
}
