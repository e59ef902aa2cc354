/*
 * Builds the well tops table through the widget's buttons, saves it to a file and loads that file
 * into a second widget, which must hold the same single row.
 */
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VolumeWellTopManagerWidgetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedTopsLoadBack() throws Exception {
        VolumeWellTopManagerWidget widget = new VolumeWellTopManagerWidget();
        // Two blank rows are added, row 1 is filled, then row 0 is removed, so only the filled row
        // is saved.
        widget.addButton.doClick();
        widget.addButton.doClick();
        widget.model.setValueAt("W1", 1, 0);
        widget.model.setValueAt("Base", 1, 1);
        widget.model.setValueAt(1250.5, 1, 2);
        widget.table.setRowSelectionInterval(0, 0);
        widget.removeButton.doClick();
        String path = tmp.newFile().getPath();
        widget.save(path);

        VolumeWellTopManagerWidget other = new VolumeWellTopManagerWidget();
        other.load(path);
        assertEquals(1, other.model.getRowCount());
        assertEquals("W1", other.model.getValueAt(0, 0));
        assertEquals("Base", other.model.getValueAt(0, 1));
        // getValueAt returns an Object, so 1250.5 is boxed and compared with equals; the value
        // must load back as a Double.
        assertEquals(1250.5, other.model.getValueAt(0, 2));
    }
}
