import static org.junit.Assert.*;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The batch file source, the trace aligner and the script stage, each run through ProcessingTask from the flow widget. */
public class FlowStagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Gives one made-up data set. */
    static class Traces extends BasePlugin {
        DataSet data = new DataSet();
        boolean given;

        Traces(float[]... traces) {
            for (float[] trace : traces) data.addRecord().getBuffer().setValues(trace, trace.length);
        }

        public boolean hasSource() {
            return true;
        }

        public boolean hasNext() {
            return !given && (given = true);
        }

        public DataSet next() {
            return data;
        }

        public DataSet getOutput(int index) {
            return data;
        }
    }

    /**
     * Runs the flow: the stages already in the chain (a made-up source, or none), the plug-ins added in the widget, then
     * PluginFlowTest's capture stage; waits until count traces reached it. The blank settings key holds value.
     */
    PluginFlowTest.Capture run(BasePlugin source, String value, int count, Class<?>... plugins) throws Exception {
        AppContext.getInstance().configStore = new ConfigStore();
        if (source != null) AppContext.getInstance().configStore.add(source);
        Settings.putString("", value);
        final PluginFlowTest.Capture capture = new PluginFlowTest.Capture();
        final ProcessingFlowWidget[] widget = new ProcessingFlowWidget[1];
        SwingUtilities.invokeAndWait(() -> {
            widget[0] = new ProcessingFlowWidget();
            for (Class<?> plugin : plugins) {
                widget[0].pluginBox.setSelectedItem(plugin.getName());
                widget[0].addButton.doClick();
            }
            widget[0].store.add(capture);
            widget[0].runButton.doClick();
        });
        for (int i = 0; i < 200 && capture.traces.size() < count; i++) Thread.sleep(50);
        Thread.sleep(200);
        assertEquals(count, capture.traces.size());
        assertFalse(widget[0].task.enabled);
        return capture;
    }

    @Test(timeout = 30000)
    public void batchLoaderReadsTheListedFile() throws Exception {
        // the schema path and the file list share the blank key: the schema read fails (logged), the list holds the file
        String file = DataFileTest.write(tmp.newFile("a.sgy"), 3);
        PluginFlowTest.Capture capture = run(null, file, 3, BatchLoader.class);
        assertArrayEquals(new float[] { 1, -0.5f, 100 }, capture.traces.get(2), 0);
        assertEquals(100, AppContext.getInstance().getConfigStore().getStage(0).getProgress(), 0);
    }

    @Test
    public void batchLoaderSecondRunReadsEachFileOnce() throws Exception {
        Settings.putString("", DataFileTest.write(tmp.newFile("a.sgy"), 3));
        BatchLoader loader = new BatchLoader();
        loader.initialize();
        loader.initialize();
        int traces = 0;
        while (loader.hasNext()) traces += loader.next().size();
        assertEquals(3, traces);
    }

    @Test(timeout = 30000)
    public void traceAlignerAveragesNeighboursOverTheirOwnLength() throws Exception {
        float[] longTrace = new float[20];
        java.util.Arrays.fill(longTrace, 1);
        float[] shortTrace = java.util.Arrays.copyOf(longTrace, 12);
        // blank keys: 3 traces wide, no smoothing or shifts; the blank group and sort columns keep one group in order
        PluginFlowTest.Capture capture = run(new Traces(longTrace, longTrace, longTrace, longTrace, shortTrace), "", 5, TraceAligner.class);
        // the 4th trace averages the 3rd, itself and the short 5th, which has nothing past its 12 samples
        float[] expected = new float[20];
        for (int j = 0; j < 20; j++) expected[j] = j < 12 ? 1 : 2 / 3f;
        assertArrayEquals(expected, capture.traces.get(3), 1e-4f);
    }

    @Test(timeout = 30000)
    public void settingsPageRunsTheScriptOnEachDataSet() throws Exception {
        // the script is kept under the blank key
        PluginFlowTest.Capture capture = run(new Traces(new float[] { 1, 2 }), "data.get(0).flagged = true", 1, SettingsPage.class);
        assertTrue(capture.series.get(0).flagged);
    }

    @Test(timeout = 30000)
    public void velocityPickerRecordsTheShiftToTheSemblanceCentre() throws Exception {
        Traces source = new Traces(new float[] { 1, -0.5f, 100 }, new float[] { 1, -0.5f, 100 });
        // the trace header's source and receiver coordinate fields
        for (String field : new String[] { "73", "77", "81", "85" }) source.data.getColumns().addColumn(ProjectLoader.HEADERS, field, DataType.Int);
        PluginFlowTest.Capture capture = run(source, "", 2, VelocityPicker.class);
        // its coordinate, semblance and attribute columns all have the blank name: one column, which starts at 200 and
        // ends holding the semblance (1 for like traces), so the centre found is (0, 0), 200 down and left of the start
        assertTrue(capture.last.ready);
        assertEquals(Math.hypot(200, 200), capture.last.scale, 1e-6);
        assertEquals(-0.75 * Math.PI, capture.last.angle, 1e-9);
    }

    @Test(timeout = 30000)
    public void traceAlignerWeightingKeepsTheAmplitudes() throws Exception {
        float[] ones = new float[20];
        java.util.Arrays.fill(ones, 1);
        Traces source = new Traces(ones, ones, ones, ones, ones);
        // "true" under the blank keys turns smoothing and bandwidth weighting on; the bandwidth is read from the blank column
        int column = source.data.getColumns().addColumn("", "", DataType.Float);
        for (int i = 0; i < 5; i++) source.data.get(i).getRow().setFloat(column, 10);
        PluginFlowTest.Capture capture = run(source, "true", 5, TraceAligner.class);
        // the weighted average of like traces is the trace itself, not the trace times its weight
        assertArrayEquals(ones, capture.traces.get(2), 1e-4f);
    }
}
