/*
 * A table model that reads the bins list of its own SampleBinner on every call, so its rows and
 * cells follow that list as it stands, one row per bin.
 */
import javax.swing.table.AbstractTableModel;

/**
 * The bins of the panel's SampleBinner, a row each: start, end, side and record count.
 */
public class ResultTableModel extends AbstractTableModel {
    protected static final String[] COLUMNS = { "Start", "End", "Side", "Count" };
    public SampleBinner binner;

    public ResultTableModel(ResultsPanel owner) {
        binner = new SampleBinner(owner);
    }

    public int getRowCount() {
        return binner.bins.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int col) {
        return COLUMNS[col];
    }

    public Object getValueAt(int row, int col) {
        RowEntry entry = binner.bins.get(row);
        switch (col) {
            case 0: return entry.start;
            case 1: return entry.end;
            case 2: return entry.side;
            // Column 3, and any index past it, returns the bin's record count.
            default: return entry.count;
        }
    }
}
