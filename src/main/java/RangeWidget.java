/**
 * A header column of the open project with a RangeEditorPanel over its values; tells how many traces lie in the range.
 */
public class RangeWidget extends BasePanel implements ChartListener, Refreshable {
    /**
     * A column chooser over the open project's header table and a range panel below it. Choosing a
     * column scans that column for its smallest and largest value, and these become the range's
     * limits. Every range change then recounts the rows whose value in the chosen column lies
     * inside the range. Both handlers look the column up by its name and do nothing when the index
     * is negative.
     */
    protected ChoiceBox columnBox = new ChoiceBox();
    protected RangeEditorPanel rangePanel = new RangeEditorPanel(this);
    protected SourceTable table;

    public RangeWidget() {
        super(Orientation.Vertical, 3, null);
        try {
            table = AppContext.getInstance().getDataSource().getTable();
            columnBox.setItems(table.getColumnNames());
            columnBox.setEditable(false);
            columnBox.getNotifier().addListener(this);
            addComponent(columnBox, 0);
            addComponent(rangePanel, 10);
            // Called once here so that the first selected column sets the limits and the status
            // before the user picks anything.
            onChanged(columnBox, null);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** Another column: the range spans its values. */
    public void onChanged(Object sender, Object arg) {
        try {
            int column = table.getColumnIndex(columnBox.getSelectedValue());
            if (column < 0) return;
            double lower = Double.MAX_VALUE;
            double upper = -Double.MAX_VALUE;
            for (int row = 0; row < table.getRowCount(); row++) {
                lower = Math.min(lower, table.getDouble(row, column));
                upper = Math.max(upper, table.getDouble(row, column));
            }
            // With no rows, the start values (Double.MAX_VALUE and its negative) are not applied
            // and the old limits stay. setLimits also resets the range to span the full limits.
            if (table.getRowCount() > 0) rangePanel.getRange().setLimits(lower, upper);
            rangePanel.updateFields(this);
            rangePanel.repaintChart();
            onRangeChanged(rangePanel);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void onRangeChanged(RangeEditorPanel panel) {
        try {
            int column = table.getColumnIndex(columnBox.getSelectedValue());
            if (column < 0) return;
            RangeEditor range = panel.getRange();
            int inside = 0;
            for (int row = 0; row < table.getRowCount(); row++) {
                double v = table.getDouble(row, column);
                // Inclusive at both ends, and an inactive range counts every row. For example,
                // values 1, 5 and 9 with the range 2..9 give "2 of 3 traces in range".
                if (!range.isActive() || (v >= range.getMin() && v <= range.getMax())) inside++;
            }
            panel.setStatus(inside + " of " + table.getRowCount() + " traces in range");
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
