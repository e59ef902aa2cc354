/*
 * Drives the offset map end to end: a four-trace project is opened, one header column gets 0, 100,
 * 200 and 300 in rows 0 to 3, and the map widget is opened through the main menu on the Swing
 * event thread. ProgressPanel's fields and buttons are then set and clicked there, and each run's
 * Layer is both returned by getResult and installed as the map's only layer, while toggling the
 * auto check drops both.
 */
import static org.junit.Assert.*;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The offset map (ProgressPanel and its RunTask beside a map), opened from the main window's menu on a project of four traces. */
public class ProgressPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runFillsTheLayerWithTheMidpointsInTheOffsetRange() throws Exception {
        LauncherTest.openProject(tmp, 4);
        SourceTable headers = AppContext.getInstance().getDataSource().getTable();
        // With the range 50 to 250 set below, only the rows holding 100 and 200 lie inside, so two
        // points are expected, each starting with half its value (50 and 100) and carrying the
        // value itself third.
        for (int row = 0; row < 4; row++) headers.setInt(row, headers.getColumnIndex("81"), 100 * row);   // receiver x
        WindowManager desktop = new WindowManager();
        MainApplication.getInstance().widgetManager = new WidgetManager(desktop);
        MainMenuBuilder builder = new MainMenuBuilder(new JMenuBar());
        SwingUtilities.invokeAndWait(() -> builder.offsetMapItem.doClick());
        OffsetMapWidget widget = (OffsetMapWidget) desktop.getAllFrames()[0].getContentPane().getComponent(0);
        ProgressPanel panel = widget.progressPanel;
        // Nothing has run yet, so there is no layer to return.
        assertNull(panel.getResult());
        // Setting the fields and clicking in one event-thread task makes the run see the new
        // range.
        SwingUtilities.invokeAndWait(() -> {
            panel.startField.setText("50");
            panel.endField.setText("250");
            panel.runButton.doClick();
        });
        Layer layer = panel.getResult();
        assertEquals(1, widget.mapPanel.getRun().layers.size());
        assertSame(layer, widget.mapPanel.getRun().layers.get(0));
        assertEquals(2, layer.points.size());
        assertArrayEquals(new float[] {50, 0, 100, 1}, layer.points.get(0), 0f);
        assertArrayEquals(new float[] {100, 0, 200, 1}, layer.points.get(1), 0f);

        // With the step check toggled, every one of the four rows gets a point, and the third
        // entry reads 1 only for rows 1 and 2, the ones inside 50 to 250.
        SwingUtilities.invokeAndWait(() -> {
            panel.stepCheck.doClick();
            panel.runButton.doClick();
        });
        float[] values = new float[4];
        for (int i = 0; i < 4; i++) values[i] = panel.getResult().points.get(i)[2];
        assertArrayEquals(new float[] {0, 1, 1, 0}, values, 0f);
        // Toggling the auto check clears the result and takes the layer off the map.
        SwingUtilities.invokeAndWait(() -> panel.autoCheck.doClick());
        assertNull(panel.getResult());
        assertTrue(widget.mapPanel.getRun().layers.isEmpty());
    }
}
