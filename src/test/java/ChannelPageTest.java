/*
 * Checks that ChannelPage lists the traces of the first input file and is valid only while a
 * header field layout exists.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ChannelPageTest {

    @Test
    public void showsTheFirstInputFileAndNeedsAFieldLayoutWithinTheTraceHeader() throws Exception {
        ImportSettings context = new ImportSettings();
        context.fileNames.add(AnalysisPanelTest.traceFile(new int[][] {{7, 8}, {9, 10}}));
        ChannelPage page = new ChannelPage(context);
        page.refresh();
        assertEquals(2, page.detailPanel.table.getRowCount());
        // Row 1 is the second trace, whose first header int was written as 9.
        assertEquals(9.0, page.detailPanel.table.getValueAt(1, 0));
        assertTrue(page.isInputValid());
        context.headerFormat.columns.clear();
        assertFalse(page.isInputValid());
    }
}
