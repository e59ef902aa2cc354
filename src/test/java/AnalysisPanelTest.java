/*
 * Tests AnalysisPanel on small generated trace files. The tests check the tables of distinct
 * header entries and of conflicts, the result colour, the plot series, the record limit, and input
 * validation against the header layout.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;

public class AnalysisPanelTest {

    // a trace file of two-sample traces whose headers hold the given first two int fields
    static String traceFile(int[][] headers) throws Exception {
        File file = File.createTempFile("traces", ".sgy");
        file.deleteOnExit();
        // 3600 bytes of file headers, then one 248-byte record per trace: a 240-byte header plus
        // two samples of four bytes each.
        ByteBuffer bytes = ByteBuffer.allocate(3600 + headers.length * 248);
        // These are the same binary-header fields that DataFileTest fills at offsets 16, 20 and 24
        // after its 3200 text bytes. The sample count of 2 here gives the 248-byte stride.
        bytes.putShort(3216, (short) 1000);
        bytes.putShort(3220, (short) 2);
        bytes.putShort(3224, (short) 5);
        for (int i = 0; i < headers.length; i++) {
            bytes.putInt(3600 + i * 248, headers[i][0]);
            bytes.putInt(3604 + i * 248, headers[i][1]);
        }
        Files.write(file.toPath(), bytes.array());
        return file.getPath();
    }

    static AnalysisPanel run(int[][] headers) throws Exception {
        ImportSettings context = new ImportSettings();
        context.fileNames.add(traceFile(headers));
        AnalysisPanel panel = new AnalysisPanel(context);
        panel.runAnalysis();
        return panel;
    }

    @Test
    public void runTabulatesAndPlotsTheDistinctEntriesOfTheTraceHeaders() throws Exception {
        // Three traces with two distinct entries, (10, 100) and (11, 200), give two table rows, no
        // conflict rows, a blue result and two plot series.
        AnalysisPanel panel = run(new int[][] {{10, 100}, {11, 200}, {10, 100}});
        assertEquals(2, panel.firstTable.getRowCount());
        assertEquals(0, panel.firstSummaryTable.getRowCount());
        assertEquals(Color.blue, panel.resultLabel.getForeground());
        assertEquals(2, panel.plotPanel.getRun().series.size());
        assertEquals(2, panel.plotPanel.getRun().series.get(0).getPoints().size());
    }

    @Test
    public void aKeyMetAgainWithOtherValuesIsReportedAsAConflict() throws Exception {
        AnalysisPanel panel = run(new int[][] {{10, 100}, {10, 200}});
        assertEquals(1, panel.firstTable.getRowCount());
        assertEquals(1, panel.firstSummaryTable.getRowCount());
        assertEquals(Color.red, panel.resultLabel.getForeground());
    }

    @Test
    public void runReadsNoRecordPastTheLimit() throws Exception {
        // Arrays.fill puts one shared array in every slot. Only the 1001st trace differs, so a
        // limit of 1000 that reads nothing past it sees one distinct entry.
        int[][] headers = new int[1001][];
        java.util.Arrays.fill(headers, new int[] {1, 1});
        headers[1000] = new int[] {2, 2};
        ImportSettings context = new ImportSettings();
        context.fileNames.add(traceFile(headers));
        AnalysisPanel panel = new AnalysisPanel(context);
        panel.limitField.setText("1000");
        panel.runAnalysis();
        assertEquals(1, panel.firstTable.getRowCount());
    }

    @Test
    public void inputIsValidOnlyWhileEveryFieldLiesInTheTraceHeader() {
        ImportSettings context = new ImportSettings();
        AnalysisPanel panel = new AnalysisPanel(context);
        assertTrue(panel.isInputValid());
        // A field starting at offset 238 runs past the 240-byte trace header.
        context.headerFormat.addColumn("", "", DataType.Int, DataType.Int, 238, FillMode.None, 1);
        assertFalse(panel.isInputValid());
    }
}
