/*
 * Builds a LayerSettingsPanel for shot on fresh ImportSettings. refresh adds a hidden value column
 * to the header format. applySelection then writes the typed offsets: 12 into that value column
 * and 20 into the new column x.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LayerSettingsPanelTest {

    @Test
    public void refreshAddsTheLayersHiddenValueFieldAndApplyWritesTheRowsIntoTheLayout() {
        ImportSettings context = new ImportSettings();
        LayerSettingsPanel panel = new LayerSettingsPanel("shot", context);
        panel.refresh();
        ColumnDescriptor value = context.headerFormat.getColumn("shot", "");
        assertFalse(value.visible);
        panel.valueField.offsetField.setText("12");
        panel.detailSettings.nameField.setText("x");
        panel.detailSettings.offsetField.setText("20");
        panel.applySelection();
        assertEquals(12, value.offset);
        assertEquals(20, context.headerFormat.getColumn("shot", "x").offset);
    }
}
