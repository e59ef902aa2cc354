/*
 * Tests the Tool menu's model jobs, grid records and the per-frame series store on a project that
 * ToolJobsTest builds. The contour job is run on header columns filled here, and the spectrogram
 * job writes an output file that is read back. A grid record is written and then read as a Layer,
 * including hand-built headers of other versions. The series store has its static file strings
 * swapped for the test and put back afterwards.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The model jobs of the Tool menu, the grid files and the per-frame store, on a project made here. */
public class ModelJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reuses ToolJobsTest's project setup and its menu helpers, failure and choose, instead of
     * repeating them.
     */
    ToolJobsTest tools = new ToolJobsTest();

    @Before
    public void setUp() throws Exception {
        // JUnit fills rule fields only on the running test instance, so the helper gets this
        // test's folder before its setUp runs.
        tools.tmp = tmp;
        tools.setUp();
    }

    /** The header table with columns of the values given, the same in every row. */
    static void addColumns(String[] names, double[] values) throws Exception {
        // Adds one Double column per name to the data source's table and writes that name's value
        // into every existing row.
        DataTable table = AppContext.getInstance().getDataSource().getTable();
        for (int i = 0; i < names.length; i++) {
            int column = table.addColumn(names[i], DataType.Double);
            for (int row = 0; row < table.getRowCount(); row++) table.setDouble(row, column, values[i]);
        }
    }

    @Test(timeout = 30000)
    public void contourJobStopsAtBlankSurfaceColumn() throws Exception {
        // the surface grid's column name is blank: no such column, the job ends with an error message
        assertNotNull(tools.failure(tools.menu.contourItem));
    }

    @Test
    public void contourBandCountWithSurfaceBelowZero() throws Exception {
        // surface ("" column) at -50, lowest level at -100: 5 + 50/10 bands (was 5 + 100/10 with maxValue = MIN_VALUE)
        addColumns(new String[] {"", ColumnNames.inputName(0), ColumnNames.inputName(1), ColumnNames.boundaryName(0),
                ColumnNames.boundaryName(1)}, new double[] {-50, -80, -100, 1, 2});
        ContourLayer job = new ContourLayer();
        // bandCount is read after accepts returns false, so the job has to set it before the step
        // that stops it.
        assertFalse(job.accepts(new ProgressTracker()));   // then the output path (the project folder) stops it
        assertEquals(10, job.bandCount);
    }

    @Test(timeout = 30000)
    public void spectrogramWritesTracePerModelCell() throws Exception {
        EikonalParams model = new EikonalParams(0, 100, 50, 50, true, false, 1500);   // 3 x 3 cells, depths -50, 0
        // With a top velocity of 2000, the one sample checked below is 1000 / 2000 = 0.5.
        model.setLinearModel(2000, 4000);
        AppContext.getInstance().setEikonalParams(model);
        File out = new File(tmp.getRoot(), "model.sgy");
        // choose runs the menu item and answers its save dialog with out's path.
        tools.choose(tools.menu.spectrogramItem, out.getPath());
        DataFile file = new DataFile();
        file.load(out.getPath());
        // Nine records means one trace for each of the 3 × 3 cells; record 4 is the middle one.
        assertEquals(9, file.getRecordCount());
        // one sample, at the top: 1000 / top velocity
        assertArrayEquals(new float[] {0.5f}, file.getSamples(file.readRecord(4)), 1e-6f);
    }

    @Test
    public void gridRecordWritesVersion1002AndReadsOlderVersions() throws Exception {
        String path = new File(tmp.getRoot(), "grid").getPath();
        GridRecord record = new GridRecord(new GridFileHeader(Layer.IDENTIFIER, 6));
        record.rows = 2;
        record.cols = 3;
        record.originX = 100;
        record.cellSize = 10;
        record.rotation = Math.PI / 2;
        record.values = new float[] {1, 2, 3, 4, 5, 6};
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            record.write(file);
        }
        // Reading back row-major 2×3 values, [1][2] is index 1·3+2 = 5, which holds 6.
        Layer layer = new Layer(path);
        assertEquals(6f, layer.getValues()[1][2], 0f);
        // Under the quarter-turn rotation, the expected 80 is the origin 100 moved back by 2 cell
        // sizes of 10, and the y value of 10 is one cell size.
        assertEquals(80, layer.getCellX(2, 1), 1e-9);    // rows step along the turned y axis
        assertEquals(10, layer.getCellY(2, 1), 1e-9);

        // version 1000: no cell size; an unknown version fails
        ByteBuffer old = ByteBuffer.allocate(36).putInt(Layer.IDENTIFIER).putInt(1000).putInt(1).putInt(2).putDouble(5)
                .putFloat(7).putFloat(8);
        // Writes the whole 36-byte backing array, including the unwritten zero bytes at its end.
        java.nio.file.Files.write(new File(path).toPath(), old.array());
        // The test expects x to be one unit past the written origin 5, which is a step of 1 when
        // the header has no cell size.
        assertEquals(1.0, new Layer(path).getCellX(0, 1) - 5, 0);
        // An absolute put at offset 4 overwrites the version that follows the 4-byte identifier
        // and leaves the buffer position alone.
        old.putInt(4, 999);
        java.nio.file.Files.write(new File(path).toPath(), old.array());
        try {
            new Layer(path);
            fail();
        } catch (Exception e) {
            // expected
        }
    }

    @Test
    public void gridRecordWriteFailureReachesTheCaller() throws Exception {
        GridRecord record = new GridRecord(new GridFileHeader(Layer.IDENTIFIER, 1));
        record.values = new float[1];
        // newFile creates an empty file, and mode "r" opens it read-only, so the write must
        // surface an IOException.
        try (RandomAccessFile file = new RandomAccessFile(tmp.newFile(), "r")) {
            record.write(file);
            fail();
        } catch (IOException e) {
            // expected: the file is not open for writing
        }
    }

    @Test
    public void seriesStoreSavesAndLoadsChannelsBigEndian() throws Exception {
        // a test-only file mode and distinct file suffixes; the settings' one blank key gives 6 rows of 6 values
        Field field = SeriesFileStore.class.getDeclaredField("strings");
        field.setAccessible(true);
        String[] strings = (String[]) field.get(null);
        String[] saved = strings.clone();
        try {
            // These entries get a read-write file mode and the suffixes under which the files
            // below are written.
            strings[0] = "rw";
            strings[5] = strings[10] = ".grid";
            strings[12] = ".set";
            strings[8] = ".frame";
            strings[3] = ".b";
            strings[15] = ".v";
            String base = new File(tmp.getRoot(), "store").getPath();
            GridRecord record = new GridRecord(new GridFileHeader(Layer.IDENTIFIER, 6));
            record.rows = 1;
            record.cols = 6;
            record.values = new float[6];
            try (RandomAccessFile file = new RandomAccessFile(base + ".grid", "rw")) {
                record.write(file);
            }
            Message settings = new Message();
            settings.putString("", "6");
            settings.writeTo(base + ".set");
            // 144 bytes is 6 rows × 6 floats × 4 bytes, all zero.
            java.nio.file.Files.write(new File(base + ".frame0.b").toPath(), new byte[144]);
            java.nio.file.Files.write(new File(base + ".frame0.v").toPath(), new byte[144]);

            SeriesFileStore store = new SeriesFileStore();
            store.load(base);
            // isReady depends on load having found the grid, the settings and both frame files.
            assertTrue(store.isReady());
            DataSet selection = new DataSet();
            for (int row = 0; row < 6; row++) {
                Series series = selection.addRecord();
                for (int i = 1; i <= 4; i++) {
                    // Each value is row·10 + channel, so row 3, channel 2 holds 32.
                    series.getRow().setDouble(selection.getColumns().addColumn("", ColumnNames.channelName(i), DataType.Double), row * 10 + i);
                }
            }
            store.saveTable(selection, 0);

            DataSet loaded = store.loadTable(0);
            assertEquals(32, loaded.get(3).getRow().getDouble(loaded.getColumns().indexOf("", ColumnNames.channelName(2))), 0);
            byte[] bytes = java.nio.file.Files.readAllBytes(new File(base + ".frame0.b").toPath());
            // ByteBuffer.wrap reads big-endian by default; offset (3·6+3)·4 = 84 is row 3, column
            // 3 in the 6-float rows.
            assertEquals(32f, ByteBuffer.wrap(bytes).getFloat((3 * 6 + 3) * 4), 0f);
        } finally {
            System.arraycopy(saved, 0, strings, 0, saved.length);
        }
    }
}
