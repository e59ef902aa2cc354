/**
 * What a plot item draws: the data, how its traces are spaced across, and the share of the peak amplitude that saturates the gray scale.
 */
public class PlotSpec {
    protected DataSet data;
    protected SpacingMode spacing = SpacingMode.UniformSpacing;
    protected String table, column;     //header column that places the traces
    protected double clip = 1;

    public void setSpacing(SpacingMode spacing) {
        this.spacing = spacing;
    }

    public void setHeaderKeys(String table, String column) {
        this.table = table;
        this.column = column;
    }

    public void setData(DataSet data) {
        this.data = data;
    }
}
