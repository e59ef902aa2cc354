/*
 * Tests the layer model, the velocity-model wizard and the edit-menu column dialogs against a
 * project opened through LauncherTest with four traces. Before each test, the shot and receiver
 * tables each get three rows and a MainMenu is built on the Swing thread. Tests fill named Double
 * columns on both tables, then drive the menu's dialogs either directly on the Swing thread or
 * from the test thread through LauncherTest.on. Finally they read the table values back. tearDown
 * disposes every window, so dialogs left open do not leak into the next test.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The layered model, the velocity-model wizard and the column dialogs of the edit menu, on a project with three stations per table. */
public class LayerModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    MainMenu menu;
    DataTable shots, receivers;

    @Before
    public void setUp() throws Exception {
        LauncherTest.openProject(tmp, 4);
        shots = AppContext.getInstance().getPrimaryTable();
        receivers = AppContext.getInstance().getSecondaryTable();
        // Three rows per table, so row indices 0 to 2 exist for the value and index checks below.
        for (DataTable table : new DataTable[] { shots, receivers }) for (int i = 0; i < 3; i++) table.addRow();
        SwingUtilities.invokeAndWait(() -> menu = new MainMenu(new JMenuBar()));
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Disposes every window, including any dialog a test left open.
            for (Window window : Window.getWindows()) window.dispose();
        });
    }


    void fill(String column, double value) throws Exception {
        // The index returned by addColumn goes straight to fillColumn, so every row of both tables
        // gets the value.
        for (DataTable table : new DataTable[] { shots, receivers }) table.fillColumn(table.addColumn(column, DataType.Double), value);
    }

    @Test
    public void newProfileDialogMakesAValidTwoLayerModel() throws Exception {
        NewProfileDialog[] dialog = new NewProfileDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new NewProfileDialog());
        // A new profile dialog starts with two layers whose rows already validate.
        assertEquals(2, dialog[0].layerModel.getLayerCount());
        assertTrue(dialog[0].validateRows());
    }

    @Test(timeout = 60000)
    public void velocityWizardComputesTheNamedColumnOnBothTables() throws Exception {
        LayerModel model = LayerModel.create();
        model.addLayer(new ModelLayer(LayerKind.Free, model));
        model.addLayer(new ModelLayer(LayerKind.Base, model));
        model.applyValue(0.0);
        fill(model.getColumnName(0, LayerField.Velocity), 500.0);
        fill(model.getColumnName(1, LayerField.Velocity), 2000.0);
        // Only layer 0 gets an elevation, -50 on every row of both tables; the velocities are 500
        // for layer 0 and 2000 for layer 1.
        fill(model.getColumnName(0, LayerField.Elevation), -50.0);
        // Runs the velocity model on its own thread, so the test thread stays free to drive the
        // wizard through on; join then waits for it to end.
        Thread run = new Thread(() -> {
            try {
                menu.runVelocityModel(model);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        run.start();
        // Names the output column delay, then steps Next and Finish on the wizard that holds the
        // page.
        LauncherTest.on(NameInputPanel.class, page -> {
            page.nameField.setText("delay");
            WizardDialog wizard = (WizardDialog) SwingUtilities.getWindowAncestor(page);
            wizard.nextButton.doClick();
            wizard.finishButton.doClick();
        });
        run.join();
        // 50 m at 500 m/s down to the base, less 50 m of the base layer at 2000 m/s: -(100 - 25) ms
        assertEquals(-75.0, receivers.getDouble(2, receivers.getColumnIndex("delay")), 1e-3);
        // The shot table got the same filled values as the receivers, so its row 0 gets the same
        // -75.
        assertEquals(-75.0, shots.getDouble(0, shots.getColumnIndex("delay")), 1e-3);
    }

    /** Blank-stopped: the "" constraint at AddColumnDialog:49 throws before the buttons get their listener and before it shows. */
    @Test
    public void addColumnItemMakesItsDialogWhichNeverShows() throws Exception {
        AddColumnDialog dialog = TableDialogsTest.open(menu.addColumnItem, AddColumnDialog.class);
        assertFalse(dialog.isVisible());
    }

    @Test
    public void limitColumnItemClampsTheColumnToTheValue() throws Exception {
        fill("level", 80.0);
        // Every row starts at 80 except shot row 1, which is 20. Limiting at 50 lowers the 80s to
        // 50 and leaves the 20, giving 50, 20, 50 for the shots and 50 for the receivers.
        shots.setDouble(1, shots.getColumnIndex("level"), 20.0);
        ValueInputDialog dialog = TableDialogsTest.open(menu.limitColumnItem, ValueInputDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // Sets the chooser's items directly, so the column to limit is level.
            dialog.choiceBox.setItems(new ArrayList<String>(Arrays.asList("level")));
            dialog.valueField.setText("50");
            dialog.applyButton.doClick();
        });
        int col = shots.getColumnIndex("level");
        assertEquals(Arrays.asList(50.0, 20.0, 50.0), Arrays.asList(shots.getDouble(0, col), shots.getDouble(1, col), shots.getDouble(2, col)));
        assertEquals(50.0, receivers.getDouble(0, receivers.getColumnIndex("level")), 0.0);
    }

    /**
     * The group items are all "" (SelectionPanel:126-131), so any pick selects the first, the default group, which is
     * accepted; options that are not valid are rejected by the guard.
     */
    @Test(timeout = 60000)
    public void columnGroupKeepsTheDefaultAndInvalidOptionsAreRejected() throws Exception {
        fill(ColumnNames.primaryName(0), 1.0);
        fill(ColumnNames.primaryName(1), 1.0);
        // Queued with invokeLater, so the test thread can drive the wizard through on while the
        // action runs.
        SwingUtilities.invokeLater(() -> menu.actionPerformed(new java.awt.event.ActionEvent(menu.columnGroupItem, 0, "")));
        LauncherTest.on(SelectionPanel.class, page -> {
            page.selector.setSelectedIndex(3);
            ((WizardDialog) SwingUtilities.getWindowAncestor(page)).finishButton.doClick();
        });
        // Twenty empty invokeAndWait rounds let follow-up events queued by Finish run before the
        // options are read.
        for (int i = 0; i < 20; i++) SwingUtilities.invokeAndWait(() -> {});
        LoadOptions chosen = AppContext.getInstance().getOptions();
        assertTrue(chosen.usePrimary && chosen.groupNumber == 0 && chosen.groupCount == 1);
        // Options marked invalid must make the SessionGuard constructor throw; any exception
        // passes.
        LoadOptions invalid = new LoadOptions();
        invalid.valid = false;
        try {
            new SessionGuard(invalid);
            fail();
        } catch (Exception expected) {
        }
    }

    /** ValueSeries:231 tested the primary column for the secondary table: with the field only in the shot table it threw. */
    @Test
    public void secondaryIndexIsResolvedByTheSecondaryColumn() throws Exception {
        LayerModel model = LayerModel.create();
        model.addLayer(new ModelLayer(LayerKind.Base, model));
        String column = model.getColumnName(0, LayerField.Velocity);
        shots.addColumn(column, DataType.Double);
        // The velocity column exists only in the shot table, yet the secondary lookup of row 2
        // must still return 2.
        assertEquals(2, model.getLayer(0).getProperty(LayerField.Velocity).resolveSecondaryIndex(2));
    }

    /** ValueSeries.resolvePrimaryIndex/resolveSecondaryIndex mapped through a fallback column that was not found (-1), and threw. */
    @Test
    public void indicesAreUnchangedWithoutAFallbackColumn() throws Exception {
        LayerModel model = LayerModel.create();
        model.addLayer(new ModelLayer(LayerKind.Base, model));
        fill(model.getColumnName(0, LayerField.Velocity), 1.0);
        ValueSeries series = model.getLayer(0).getProperty(LayerField.Velocity);
        // With the column filled on both tables, row 2 maps to itself for the primary and the
        // secondary lookup.
        assertEquals(2, series.resolvePrimaryIndex(2));
        assertEquals(2, series.resolveSecondaryIndex(2));
    }
}
