/*
 * Adapts a DataTable to Swing's table model by passing the row and column counts straight through
 * and showing each cell as the table's text. A failing name or cell lookup is logged and shown as
 * an empty string, so one bad cell does not stop the whole table from painting.
 */
import javax.swing.table.AbstractTableModel;

/**
 * Shows a data table in a JTable.
 */
public class SeriesTableModel extends AbstractTableModel {
    protected DataTable table;

    public SeriesTableModel(DataTable table) {
        this.table = table;
    }

    @Override
    public int getRowCount() {
        return table.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return table.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        try {
            return table.getColumnName(column);
        } catch (Exception e) {
            ErrorLog.log(e);
            return "";
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        try {
            return table.getText(row, column);
        } catch (Exception e) {
            ErrorLog.log(e);
            return "";
        }
    }
}
