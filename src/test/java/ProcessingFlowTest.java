import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The processing flow: a chain built in the flow widget runs through ProcessingTask; the sink passes the data on and writes. */
public class ProcessingFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 30000)
    public void widgetRunsSequenceJobThroughSmootherIntoFileDump() throws Exception {
        LauncherTest.openProject(tmp, 3);
        AppContext.getInstance().configStore = new ConfigStore();
        Settings.putString("", "");  // the blank key holds SequenceJob's mode and headers-only option: in order, with samples
        final ProcessingFlowWidget[] widget = new ProcessingFlowWidget[1];
        SwingUtilities.invokeAndWait(() -> {
            widget[0] = new ProcessingFlowWidget();
            for (Class<?> plugin : new Class<?>[] { SequenceJob.class, SpectrumAnalyzer.class, FileDumpPlugin.class }) {
                widget[0].pluginBox.setSelectedItem(plugin.getName());
                widget[0].addButton.doClick();
            }
            widget[0].runButton.doClick();
        });
        ConfigStore store = AppContext.getInstance().getConfigStore();
        assertEquals(3, store.getCount());
        for (int i = 0; i < 200 && store.getStage(0).getProgress() < 100; i++) Thread.sleep(50);
        assertEquals(100, store.getStage(0).getProgress(), 0);
        for (int i = 0; i < 200 && store.getStage(0).next().size() > 0; i++) Thread.sleep(50);
        assertEquals(3, ((SequenceJob) store.getStage(0)).getTracesRead());
        // the source reuses its chunk, which it empties after the last one; the smoother keeps the last trace
        assertSame(store.getStage(0).next(), store.getStage(2).getOutput(0));
        assertArrayEquals(new float[] { 1, 33.5f, 100 }, ((SpectrumAnalyzer) store.getStage(1)).spectrum, 1e-4f);
        assertFalse(widget[0].task.enabled);
    }

    @Test
    public void fileDumpWritesEveryValueAtOnce() throws Exception {
        DataSet data = new DataSet();
        int column = data.getColumns().addColumn("", "", DataType.Int);
        for (int i = 0; i < 3; i++) data.addRecord().getRow().setInt(column, 7 + i);
        String prefix = tmp.getRoot().getPath() + File.separator + "dump";
        Settings.putString("", "");  // the field name key is blank too
        Context.properties.put("", prefix);
        FileDumpPlugin sink = new FileDumpPlugin();
        sink.setInput(data);
        assertSame(data, sink.getOutput(0));
        assertEquals(Arrays.asList("7", "8", "9"), Files.readAllLines(new File(prefix).toPath()));
        Context.properties.remove("");
    }

    /** A second run under the same prefix went on writing into the first run's file, which was never closed. */
    @Test
    public void fileDumpRunsAgainIntoAFreshFile() throws Exception {
        DataSet data = new DataSet();
        int column = data.getColumns().addColumn("", "", DataType.Int);
        data.addRecord().getRow().setInt(column, 7);
        String prefix = tmp.getRoot().getPath() + File.separator + "dump";
        Settings.putString("", "");
        Context.properties.put("", prefix);
        FileDumpPlugin sink = new FileDumpPlugin();
        for (int run = 0; run < 2; run++) {
            sink.initialize();  // as ProcessingTask prepares each run
            sink.setInput(data);
        }
        assertEquals(Arrays.asList("7"), Files.readAllLines(new File(prefix).toPath()));
        Context.properties.remove("");
    }
}
