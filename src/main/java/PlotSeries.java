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
    protected String zColumn = "";
    public boolean selectable = false;     //its points can be picked with indexAt
    /** Style a caller may set (ModelSetupDialog's preview): lines between the points, colour, filled markers. */
    public boolean drawLines = true;
    public java.awt.Color color;
    public boolean fillMarkers = true;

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

    public void setZColumn(String zColumn) {
        this.zColumn = zColumn;
    }

    /** The row of the point nearest to (x, y), or -1 when there is none. */
    public int indexAt(double x, double y) throws Exception {
        ArrayList<double[]> points = getPoints();
        int nearest = -1;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            double dx = points.get(i)[0] - x, dy = points.get(i)[1] - y;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = i;
            }
        }
        return nearest;
    }

    // x and y of each row, and z when the Z column is there; none when a column is missing
    public ArrayList<double[]> getPoints() throws Exception {
        ArrayList<double[]> points = new ArrayList<double[]>();
        if (data == null || !data.hasColumn(xColumn) || !data.hasColumn(yColumn)) return points;
        int x = data.getColumnIndex(xColumn);
        int y = data.getColumnIndex(yColumn);
        int z = data.getColumnIndex(zColumn);
        for (int row = 0; row < data.getRowCount(); row++) {
            if (z < 0) points.add(new double[] {data.getDouble(row, x), data.getDouble(row, y)});
            else points.add(new double[] {data.getDouble(row, x), data.getDouble(row, y), data.getDouble(row, z)});
        }
        return points;
    }
}
