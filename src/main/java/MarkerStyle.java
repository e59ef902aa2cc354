/**
 * Markers of a table's X/Y columns, each with the text of a label column.
 */
public class MarkerStyle extends PlotSeries {
    public boolean filled = true;
    protected String labelColumn = "";

    public MarkerStyle() {
        showPoints = true;
    }

    public void setLabelColumn(String labelColumn) {
        this.labelColumn = labelColumn;
    }

    /** The label of a row; empty when the column is missing. */
    public String getLabel(int row) throws Exception {
        if (data == null || !data.hasColumn(labelColumn)) return "";
        return data.getText(row, data.getColumnIndex(labelColumn));
    }
}
