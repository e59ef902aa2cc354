/*
 * Renders Boolean table cells by reusing one centred check box for every cell.
 */
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Shows a Boolean table cell as a centred check box. */
public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

    public CheckBoxRenderer() {
        setHorizontalAlignment(CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Null or non-Boolean values show unticked; the background follows the table's selection
        // colour so a selected row stays highlighted.
        setSelected(Boolean.TRUE.equals(value));
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
