import static org.junit.Assert.*;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The flow's filters, each run through ProcessingTask from the flow widget: project traces → the plug-in → a stage that keeps what reaches it. */
public class PluginFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Keeps a copy of the samples of each trace that reaches it. */
    static class Capture extends BasePlugin {
        ArrayList<float[]> traces = new ArrayList<float[]>();
        DataSet last;

        protected void process(DataSet data) {
            last = data;
            for (int i = 0; i < data.size(); i++) {
                float[] values = new float[data.get(i).getBuffer().size()];
                data.get(i).getBuffer().read(values);
                traces.add(values);
            }
        }

        public DataSet getOutput(int index) {
            return last;
        }
    }

    /**
     * Makes a project of traces (samples 1, -0.5, 100 each), adds SequenceJob and the plug-in in the flow widget, a
     * capture stage after them, and runs the flow; the blank settings key holds value.
     */
    Capture run(Class<?> plugin, int traces, String value) throws Exception {
        System.setProperty(AppContext3.WORK_DIR_PROPERTY, tmp.newFolder("work").getPath());
        LauncherTest.project(DataFileTest.write(tmp.newFile("a.sgy"), traces));
        AppContext3.getInstance().setName("a1");
        AppContext3.getInstance().configStore = new ConfigStore();
        Settings.putString("", value);
        final ProcessingFlowWidget[] widget = new ProcessingFlowWidget[1];
        final Capture capture = new Capture();
        SwingUtilities.invokeAndWait(() -> {
            widget[0] = new ProcessingFlowWidget();
            for (Class<?> c : new Class<?>[] { SequenceJob.class, plugin }) {
                widget[0].pluginBox.setSelectedItem(c.getName());
                widget[0].addButton.doClick();
            }
            widget[0].store.add(capture);
            widget[0].runButton.doClick();
        });
        BasePlugin source = widget[0].store.getStage(0);
        for (int i = 0; i < 200 && (capture.traces.size() < traces || source.next().size() > 0); i++) Thread.sleep(50);
        assertEquals(traces, capture.traces.size());
        assertFalse(widget[0].task.enabled);
        return capture;
    }

    @Test(timeout = 30000)
    public void spectrumPluginSmoothsBelowTheCutoff() throws Exception {
        Capture capture = run(SpectrumPlugin.class, 2, "");
        // blank keys: cutoff 200 (past the 3 samples), smoothing 2% → one sample on each side
        assertArrayEquals(new float[] { 0.25f, 33.5f, 49.75f }, capture.traces.get(1), 1e-4f);
    }

    @Test
    public void spectrumPluginKeepsSavedSettings() throws Exception {
        Settings.putString("", "120");
        new SpectrumPlugin();
        assertEquals(120, Settings.getDouble("", 0), 0);
    }
}
