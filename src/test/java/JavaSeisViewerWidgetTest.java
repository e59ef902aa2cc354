import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaSeisViewerWidgetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 5-D dataset folder: 50 samples, 3 traces, 4 frames, 2 volumes, 2 hypercubes; two trace-header fields. */
    File dataset() throws Exception {
        File folder = tmp.newFolder("cube.js");
        File file = new File(folder, org.javaseis.io.Seisio.PROPERTY_FILE);
        String[] labels = { "TIME", "CHANNEL", "SOURCE", "LINE", "SAIL" };
        long[][] axes = { { 50, 0, 4 }, { 3, 1, 1 }, { 4, 100, 10 }, { 2, 7, 1 }, { 2, 3, 2 } };   // length, origin, delta
        try (PrintWriter out = new PrintWriter(file)) {
            out.println("dimensions=5");
            for (int i = 0; i < 5; i++) {
                String key = "axis." + i + ".";
                out.println(key + "length=" + axes[i][0]);
                out.println(key + "logicalOrigin=" + axes[i][1]);
                out.println(key + "logicalDelta=" + axes[i][2]);
                out.println(key + "physicalOrigin=" + axes[i][1] * 12.5);
                out.println(key + "physicalDelta=" + axes[i][2] * 12.5);
                out.println(key + "label=" + labels[i]);
            }
            out.println("byteOrder=LITTLE_ENDIAN\ndataType=CUSTOM\ntraceFormat=FLOAT\nproperties=2");
            out.println("property.0.label=SOURCE\nproperty.0.format=INTEGER\nproperty.0.count=1\nproperty.0.offset=0");
            out.println("property.1.label=CHANNEL\nproperty.1.format=INTEGER\nproperty.1.count=1\nproperty.1.offset=4");
        }
        return file;
    }

    static String cells(JTable table, int row) {
        StringBuilder text = new StringBuilder();
        for (int col = 0; col < table.getColumnCount(); col++) text.append(table.getValueAt(row, col)).append(' ');
        return text.toString().trim();
    }

    static String rows(JTable table) {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++) text.append(row > 0 ? "|" : "").append(cells(table, row));
        return text.toString();
    }

    /** Opened from the widget menu, a dataset chosen in its file dialog shows its grid, axes, header fields and the first frame's traces. */
    @Test(timeout = 30000)
    public void chosenDatasetShowsItsTablesAndTheSubsetOfFiveDimensions() throws Exception {
        File chosen = dataset();
        WindowManager desktop = new WindowManager();
        MainApplication.getInstance().widgetManager = new WidgetManager(desktop);
        JavaSeisViewerWidget[] widget = new JavaSeisViewerWidget[1];
        SwingUtilities.invokeAndWait(() -> {
            new MainMenuBuilder(new JMenuBar()).javaSeisItem.doClick();
            widget[0] = (JavaSeisViewerWidget) desktop.getAllFrames()[0].getContentPane().getComponent(0);
        });
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                    JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    chooser.setSelectedFile(chosen);   // a file of the dataset folder: the dialog takes files only
                    chooser.approveSelection();
                }
            }
        });
        timer.start();
        SwingUtilities.invokeAndWait(() -> widget[0].fileSelector.openButton.doClick());
        timer.stop();
        JavaSeisViewerWidget w = widget[0];
        // the grid's key and value columns (both named by blanked strings) are one: the values show
        assertEquals("2|4|3|50|5|LITTLE_ENDIAN|CUSTOM|FLOAT", rows(w.gridTable));
        assertEquals("TIME CHANNEL SOURCE LINE SAIL", cells(w.axisTable, 1));   // labels row
        assertEquals("4", w.traceHeaderTable.getValueAt(1, 0));   // the five field columns are one: the offset shows
        assertEquals(3, w.subsetTable.getRowCount());
        assertEquals("3 100 7 3", cells(w.subsetTable, 2));   // trace 3 of frame (SOURCE 100, LINE 7, SAIL 3)
    }
}
