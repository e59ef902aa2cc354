/*
 * Queries the named table of the source and adds one row per non-text column to a table model,
 * shown in a scrolling table. Any exception while querying or summing goes to the error log, and
 * the panel is then left without its table.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Count, minimum, maximum and mean of each numeric column of one table of a source.
 */
public class SummaryTab extends JPanel {
    protected DefaultTableModel model = new DefaultTableModel(new Object[] { "Column", "Count", "Min", "Max", "Mean" }, 0);

    public SummaryTab(DataSource source, String name, Context mode) {
        super(new BorderLayout());
        try {
            DataTable table = source.query(name, "", ColumnNames.names);
            for (int col = 0; col < table.getColumnCount(); col++) {
                if (table.getColumnType(col) == DataType.Text) continue;
                // Min and max start at opposite extremes so the first value replaces both; for
                // values 2, 5, 3 this gives min 2, max 5 and mean 10/3.
                double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
                int n = table.getRowCount();
                for (int row = 0; row < n; row++) {
                    double v = table.getDouble(row, col);
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                    sum += v;
                }
                // With no rows, min and max still hold their start values, so 0 is shown for min,
                // max and mean.
                model.addRow(new Object[] { table.getColumnName(col), n, n > 0 ? min : 0, n > 0 ? max : 0, n > 0 ? sum / n : 0 });
            }
            add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
