import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The flow's filters, each run through ProcessingTask from the flow widget: project traces → the plug-in → a stage that keeps what reaches it. */
public class PluginFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    ConfigStore store;

    /** Keeps a copy of the samples of each trace that reaches it. */
    static class Capture extends BasePlugin {
        ArrayList<float[]> traces = new ArrayList<float[]>();
        ArrayList<Series> series = new ArrayList<Series>();
        DataSet last;

        protected void process(DataSet data) {
            last = data;
            for (int i = 0; i < data.size(); i++) {
                float[] values = new float[data.get(i).getBuffer().size()];
                data.get(i).getBuffer().read(values);
                traces.add(values);
                series.add(data.get(i));
            }
        }

        public DataSet getOutput(int index) {
            return last;
        }
    }

    /**
     * Makes a project of traces (samples 1, -0.5, 100 each), adds SequenceJob and the plug-in in the flow widget, a
     * capture stage after them, sets the plug-in's panel with setup (may be null) and runs the flow; the blank
     * settings key holds value.
     */
    Capture run(Class<?> plugin, int traces, String value, Consumer<BasePlugin> setup) throws Exception {
        LauncherTest.openProject(tmp, traces);
        AppContext.getInstance().configStore = new ConfigStore();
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
            if (setup != null) setup.accept(widget[0].store.getStage(1));
            widget[0].runButton.doClick();
        });
        store = widget[0].store;
        BasePlugin source = store.getStage(0);
        for (int i = 0; i < 200 && (capture.traces.size() < traces || source.next().size() > 0); i++) Thread.sleep(50);
        assertEquals(traces, capture.traces.size());
        assertFalse(widget[0].task.enabled);
        return capture;
    }

    @Test(timeout = 30000)
    public void spectrumPluginSmoothsBelowTheCutoff() throws Exception {
        Capture capture = run(SpectrumPlugin.class, 2, "", null);
        // blank keys: cutoff 200 (past the 3 samples), smoothing 2% → one sample on each side
        assertArrayEquals(new float[] { 0.25f, 33.5f, 49.75f }, capture.traces.get(1), 1e-4f);
    }

    @Test
    public void spectrumPluginKeepsSavedSettings() throws Exception {
        Settings.putString("", "120");
        new SpectrumPlugin();
        assertEquals(120, Settings.getDouble("", 0), 0);
    }

    @Test(timeout = 30000)
    public void smoothingPanelFlagsNoisyTraces() throws Exception {
        // all its keys are blank: the panel saves the snippet length last, which all of them then read (10)
        Capture capture = run(SmoothingPanel.class, 2, "", stage -> ((SmoothingPanel) stage).snippetLength.setText("10"));
        // a 10-sample running mean (the whole trace) removes 81% of it, over the limit 10%; the samples stay
        assertArrayEquals(new float[] { 1, -0.5f, 100 }, capture.traces.get(0), 1e-4f);
        assertTrue(capture.series.get(0).flagged);
    }

    @Test
    public void smoothingPanelSnippetFieldNotifiesOnce() throws Exception {
        SmoothingPanel plugin = new SmoothingPanel();
        final int[] count = new int[1];
        plugin.addListener(new Listener() {
            public void handleEvent(Object data) {
                count[0]++;
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            try {
                plugin.getPanel();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            plugin.snippetLength.postActionEvent();
        });
        assertEquals(1, count[0]);
    }

    @Test(timeout = 30000)
    public void smoothedSpectrumViewSmoothsOverTheBandwidth() throws Exception {
        Capture capture = run(SmoothedSpectrumView.class, 2, "", null);
        // both keys are blank: the panel saves the bandwidth (200) last, so the share reads 200% and overshoots the mean 33.5
        assertArrayEquals(new float[] { 66, 67.5f, -33 }, capture.traces.get(1), 1e-4f);
    }

    @Test
    public void smoothedSpectrumViewSharesTheDefaultOfItsPanel() throws Exception {
        Settings.putString("", "");
        DataSet data = new DataSet();
        data.addRecord().getBuffer().setValues(new float[] { 1, -0.5f, 100 }, 3);
        new SmoothedSpectrumView().setInput(data);
        float[] values = new float[3];
        data.get(0).getBuffer().read(values);
        // 10% of the way to the mean 33.5, as the panel's default shows
        assertArrayEquals(new float[] { 4.25f, 2.9f, 93.35f }, values, 1e-4f);
    }
}
