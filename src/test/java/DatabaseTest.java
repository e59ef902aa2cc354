/*
 * Runs the imputation dialog and the kriging widget against the local PostgreSQL test database,
 * driving their Swing controls on the event thread. setUp must run before each test: it sets the
 * database and work-folder system properties, then builds and names a one-trace project. Only
 * after that do AppContext and the widgets read that state. The imputation test loads the saved
 * table from the work folder afterwards. The kriging tests share openKriging, which opens the
 * widget through the main menu into a fresh desktop.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs on the tests' database of the local PostgreSQL server (.ci/testdb.sql). */
public class DatabaseTest {
    static final String URL = "jdbc:postgresql://127.0.0.1/seismic_test?user=seismic&password=seismic";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File work;

    @Before
    public void setUp() throws Exception {
        // The properties are set before any AppContext call below, so the project and table
        // lookups in the tests use this database and folder.
        System.setProperty(AppContext.DATABASE_PROPERTY, URL);
        work = tmp.newFolder("work");
        System.setProperty(AppContext.WORK_DIR_PROPERTY, work.getPath());
        LauncherTest.project(DataFileTest.write(tmp.newFile("a.sgy"), 1));
        AppContext.getInstance().setName("a1");
    }

    /** The widget as the Kriging item of the main menu opens it. */
    static KrigingTestWidget openKriging() {
        WindowManager desktop = new WindowManager();
        // The widget manager is replaced before the menu item is clicked, so the kriging frame
        // opens in this desktop.
        MainApplication.getInstance().widgetManager = new WidgetManager(desktop);
        JMenuBar bar = new JMenuBar();
        new MainMenuBuilder(bar).krigingItem.doClick();
        JInternalFrame[] frames = desktop.getAllFrames();
        // frames[0] is the kriging frame only because the desktop is new and the click opens
        // exactly one frame; the widget must be the content pane's first component, or the cast
        // fails.
        return (KrigingTestWidget) frames[0].getContentPane().getComponent(0);
    }

    @Test(timeout = 30000)
    public void imputationListsTablesAndFillsColumnByNearestKeyAndSavesIt() throws Exception {
        // the secondary table: its "" column is the key the blanked names read
        SourceTable table = AppContext.getInstance().getSecondaryTable();
        // Column 0 gets the empty name, which the key lookup reads; column 1, res, is the column
        // the dialog fills.
        table.addColumn("", DataType.Double);
        table.addColumn("res", DataType.Double);
        double[] keys = {1.2, 2.0, 3.5, 5.4};
        // Each key goes into a new row's column 0, so rows 0 to 3 hold 1.2, 2.0, 3.5 and 5.4.
        for (double key : keys) table.setDouble(table.addRow(), 0, key);
        // invokeAndWait blocks until the dialog has run on the event thread, so the load below
        // sees the table the OK button saved.
        SwingUtilities.invokeAndWait(() -> {
            ImputationDialog dialog = new ImputationDialog("");
            dialog.display();
            assertTrue(Arrays.asList("samples", "points", "links").stream().allMatch(t -> contains(dialog.targetBox, t)));
            dialog.targetBox.setSelectedItem("samples");
            assertEquals(Arrays.asList("key", "value", "note"), Arrays.asList(items(dialog.valueBox)));
            dialog.keyBox.setValue("key");
            dialog.valueBox.setValue("value");
            dialog.resultColumnBox.setValue("res");
            dialog.okButton.doClick();
            // OK must have closed the dialog, which only happens once its fill has completed.
            assertFalse(dialog.isDisplayable());
        });
        // The result is read back from disk under the Receiver name, not from the in-memory table,
        // so this also checks the save.
        SourceTable saved = ArrayDataTable.load(AppContext.getInstance().getWorkFolder(), ShotType.Receiver.name());
        // Row by row: 10.5, 22.5, 0 for the key 3.5, and 50.5, compared with a 1e-9 tolerance.
        double[] expected = {10.5, 22.5, 0, 50.5};
        for (int row = 0; row < keys.length; row++) assertEquals(expected[row], saved.getDouble(row, 1), 1e-9);
    }

    static boolean contains(ChoiceBox box, String item) {
        return Arrays.asList(items(box)).contains(item);
    }

    /**
     * Copies the box's entries in index order, so assertions can compare them as a list.
     */
    static String[] items(ChoiceBox box) {
        String[] items = new String[box.getItemCount()];
        for (int i = 0; i < items.length; i++) items[i] = box.getItemAt(i);
        return items;
    }

    @Test(timeout = 30000)
    public void krigingFitsAndPlotsEachVariogramOfScatteredPoints() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            KrigingTestWidget widget = openKriging();
            widget.sourceSelector.setSelectedItem("points");
            widget.xColumnSelector.setValue("x");
            widget.yColumnSelector.setValue("y");
            widget.valueColumnSelector.setValue("value");
            widget.exponentialButton.doClick();
            Variogram exponential = widget.exponentialModel;
            widget.gaussianButton.doClick();
            Variogram gaussian = widget.gaussianModel;
            // The fitted models are only checked for plausibility: a positive range and a total
            // sill (nugget plus sill) between 1000 and 20000.
            for (Variogram model : new Variogram[] {exponential, gaussian}) {
                assertTrue(model.range > 0);
                assertTrue(model.nugget + model.sill > 1000 && model.nugget + model.sill < 20000);
            }
            widget.sphericalButton.doClick();
            // the user's nugget, range and sill (fields left empty: their defaults) replace the fit
            assertEquals(10.0, widget.sphericalModel.range, 0);
            assertEquals(100.0, widget.sphericalModel.sill, 0);
            // Choosing the spherical model clears the earlier gaussian fit, and the map panel then
            // holds a single series.
            assertNull(widget.gaussianModel);
            assertEquals(1, widget.mapPanel.getRun().series.size());
            // The spherical curve has 21 points; the last one's value equals the sill of 100.
            assertEquals(21, widget.sphericalModel.getPoints().size());
            assertEquals(100.0, widget.sphericalModel.getPoints().get(20)[1], 0);
        });
    }

    @Test(timeout = 30000)
    public void nearestLinksFromMapClickStopAtBlankColumnNames() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            KrigingTestWidget widget = openKriging();
            AnalysisRun run = widget.mapPanel.getRun();
            // A single click at (10, 10) on the map starts the nearest-link search.
            run.dispatchEvent(new MouseEvent(run, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false));
            // the search began (the set is inactive) but the link table has no "" column: nothing is selected
            assertFalse(widget.links.active);
            assertEquals(0, widget.links.size());
        });
    }
}
