/*
 * Loads a generated gather file through DataWidget.open and checks its table model, which has one
 * row per trace. It checks the row count and, for row 13, the ensemble key, the offset and the
 * peak amplitude columns.
 */
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataWidgetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsEveryTraceWithEnsembleOffsetAndPeak() throws Exception {
        DataWidget widget = new DataWidget();
        widget.open(StackingVelocityPickerWidgetTest.gatherFile(tmp.newFile(), 2, 2000, -3));
        assertEquals(22, widget.model.getRowCount());
        assertEquals(101, widget.model.getValueAt(13, 0));
        assertEquals(200.0, widget.model.getValueAt(13, 1));
        assertEquals(3f, widget.model.getValueAt(13, 2));
    }
}
