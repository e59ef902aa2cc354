import java.util.ArrayList;

/**
 * Two columns of a table drawn as a line, or as markers when showPoints.
 */
public class PlotSeries {
    public boolean showPoints = false;
    public int pointSize = 3;
    public MarkerShape marker = MarkerShape.Plus;
    protected DataTable data;
    protected String title = "";
    protected String xColumn = "";
    protected String yColumn = "";

    public void setData(DataTable data) {
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setXColumn(String xColumn) {
        this.xColumn = xColumn;
    }

    public void setYColumn(String yColumn) {
        this.yColumn = yColumn;
    }

    // x and y of each row; none when a column is missing
    public ArrayList<double[]> getPoints() throws Exception {
        ArrayList<double[]> points = new ArrayList<double[]>();
        if (data == null || !data.hasColumn(xColumn) || !data.hasColumn(yColumn)) return points;
        int x = data.getColumnIndex(xColumn);
        int y = data.getColumnIndex(yColumn);
        for (int row = 0; row < data.getRowCount(); row++) {
            points.add(new double[] {data.getDouble(row, x), data.getDouble(row, y)});
        }
        return points;
    }
}
