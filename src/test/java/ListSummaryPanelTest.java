/*
 * Checks that a ListSummaryPanel with no files is invalid. After one file built from three rows of
 * values is set, the panel is valid, its total is 3, and applySelection copies the list into the
 * settings' file names.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class ListSummaryPanelTest {

    @Test
    public void needsAtLeastOneTraceFileAndHandsTheFilesOn() throws Exception {
        ImportSettings context = new ImportSettings();
        ListSummaryPanel panel = new ListSummaryPanel(context);
        assertFalse(panel.isInputValid());
        ArrayList<String> files = new ArrayList<String>();
        files.add(AnalysisPanelTest.traceFile(new int[][] {{1, 2}, {3, 4}, {5, 6}}));
        panel.listPicker.setItems(files, true);
        assertTrue(panel.isInputValid());
        assertEquals(3.0, panel.total, 0.0);
        panel.applySelection();
        assertEquals(files, context.fileNames);
    }
}
