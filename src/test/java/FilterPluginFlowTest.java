import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SettingsPanel, SettingsPanel3, SettingsPanel5, AngleControlPanel and SmoothingControl, each run through ProcessingTask from the flow widget. */
public class FilterPluginFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** PluginFlowTest's run: project traces (1, -0.5, 100) → the plug-in → a capture stage. */
    PluginFlowTest.Capture run(Class<?> plugin, java.util.function.Consumer<BasePlugin> setup) throws Exception {
        PluginFlowTest flow = new PluginFlowTest();
        flow.tmp = tmp;
        return flow.run(plugin, 2, "", setup);
    }

    /** A source stage giving its made-up traces as one chunk. */
    static class Traces extends BasePlugin {
        DataSet data = new DataSet();
        volatile boolean sent;
        volatile boolean done;

        Traces(float[]... traces) {
            for (float[] trace : traces) data.addRecord().getBuffer().setValues(trace, trace.length);
        }

        public boolean hasSource() {
            return true;
        }

        public boolean hasNext() {
            done = sent;
            sent = true;
            return !done;
        }

        public DataSet next() {
            return data;
        }

        public DataSet getOutput(int index) {
            return data;
        }
    }

    @Test(timeout = 30000)
    public void settingsPanelBandPassIsDegenerateWithBlankKeys() throws Exception {
        // the four corners and the length share the blank key: all corners read the length (21 Hz), nothing passes
        PluginFlowTest.Capture capture = run(SettingsPanel.class, null);
        assertArrayEquals(new float[3], capture.traces.get(1), 1e-6f);
    }

    @Test(timeout = 30000)
    public void settingsPanel3RemovesSpikes() throws Exception {
        // blank keys: threshold and smoothing both read the smoothing slider (2): 100 stands 2 dB above the median 1
        PluginFlowTest.Capture capture = run(SettingsPanel3.class, null);
        assertArrayEquals(new float[] { 1, -0.5f, 0.25f }, capture.traces.get(1), 1e-6f);
    }

    @Test(timeout = 30000)
    public void settingsPanel5GeneratesLayeredTraces() throws Exception {
        // both values of a row share a key: depth and velocity read the velocity; layer 1 at 1000 m, 1000 m/s over 2000 m/s
        PluginFlowTest.Capture capture = run(SettingsPanel5.class, stage -> {
            for (int i = 0; i < 10; i++) ((SettingsPanel5) stage).rightFields.get(i).setText(i == 0 ? "1000" : "2000");
        });
        float[] expected = new float[750];
        expected[500] = 100000f / 3;  // 2000 ms at 4 ms, coefficient 1/3
        assertArrayEquals(expected, capture.traces.get(1), 1e-2f);
    }

    @Test(timeout = 30000)
    public void angleControlPanelAddsItsRotation() throws Exception {
        // the two angles share the blank key: the azimuth reads the polar angle 45°
        PluginFlowTest.Capture capture = run(AngleControlPanel.class, null);
        assertEquals(Math.PI / 4, capture.last.rotation.azimuth, 1e-9);
        assertEquals(Math.PI / 4, capture.last.rotation.polar, 1e-9);
    }

    @Test(timeout = 30000)
    public void smoothingControlGainsTracesAfterAShortOne() throws Exception {
        AppContext.getInstance().configStore = new ConfigStore();
        Settings.putString("", "3");  // sigma 3 samples; the window size reads "3.0" and keeps its default 2
        final Traces source = new Traces(new float[] { 1, -0.5f, 100 }, new float[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 });
        final PluginFlowTest.Capture capture = new PluginFlowTest.Capture();
        SwingUtilities.invokeAndWait(() -> {
            ProcessingFlowWidget widget = new ProcessingFlowWidget();
            widget.store.add(source);  // as the Add button adds a stage
            widget.stageModel.addElement(Traces.class.getName());
            widget.pluginBox.setSelectedItem(SmoothingControl.class.getName());
            widget.addButton.doClick();
            widget.store.add(capture);
            widget.runButton.doClick();
        });
        for (int i = 0; i < 200 && !source.done; i++) Thread.sleep(50);
        // the short trace (shorter than two windows) passes as it is; the long one gets the window's share of the total
        assertArrayEquals(new float[] { 1, -0.5f, 100 }, capture.traces.get(0), 1e-6f);
        assertArrayEquals(new float[] { 1, 1, 1, 0.2f, 0.2f, 0.2f, 1, 1, 1, 0.5625f }, capture.traces.get(1), 1e-6f);
    }
}
