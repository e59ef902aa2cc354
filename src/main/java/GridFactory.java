import java.util.ArrayList;

/**
 * Helpers over the project's grids and survey; only the survey angle is written so far.
 */
public class GridFactory {

    /** The survey angle (radians) of the settings. */
    public static double getAngle() {
        return AppContext.getInstance().getRotation();
    }

    /**
     * Grids a column of the project's trace headers at the source-receiver midpoints: cells of the given width and
     * height over the midpoints' extent, each the mean of its traces' values. Cells without a trace hold -9999, or
     * with fill the mean of all values.
     */
    public static Layer createGrid(double width, double height, String column, boolean fill) throws Exception {
        DataTable table = AppContext.getInstance().getDataSource().getTable();
        int valueColumn = table.getColumnIndex(column);
        if (valueColumn < 0) throw new Exception(column);
        int sx = table.getColumnIndex(BaseBinding.SOURCE_X), sy = table.getColumnIndex(BaseBinding.SOURCE_Y);
        int rx = table.getColumnIndex(BaseBinding.RECEIVER_X), ry = table.getColumnIndex(BaseBinding.RECEIVER_Y);
        int n = table.getRowCount();
        double[] x = new double[n], y = new double[n];
        for (int row = 0; row < n; row++) {
            x[row] = (table.getDouble(row, sx) + table.getDouble(row, rx)) / 2;
            y[row] = (table.getDouble(row, sy) + table.getDouble(row, ry)) / 2;
        }
        int[][] cell = new int[n][];
        Layer layer = cover(x, y, width, height, cell);
        if (n == 0) return layer;
        float[][] values = layer.getValues();
        int rows = layer.getRowCount(), cols = layer.getColumnCount();
        int[][] counts = new int[rows][cols];
        double sum = 0;
        for (int row = 0; row < n; row++) {
            int r = cell[row][0], c = cell[row][1];
            double v = table.getDouble(row, valueColumn);
            values[r][c] += v;
            counts[r][c]++;
            sum += v;
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (counts[r][c] > 0) values[r][c] /= counts[r][c];
                else values[r][c] = fill ? (float) (sum / n) : Layer.EMPTY;
            }
        }
        return layer;
    }

    /** True if the column is in the shot station table (when primary) or the receiver station table (when secondary). */
    public static boolean hasColumn(String name, boolean primary, boolean secondary) throws Exception {
        AppContext context = AppContext.getInstance();
        if (primary && context.getPrimaryTable().hasColumn(name)) return true;
        return secondary && context.getSecondaryTable().hasColumn(name);
    }

    /** The named station table's points as filled squares, at its first two columns (as StationMapWidget places them). */
    public static PlotSeries createSeries(String table) throws Exception {
        PlotSeries series = stationMarkers(AppContext.getInstance().getDataSource().query(table, "", ColumnNames.names));
        series.marker = MarkerShape.FilledSquare;
        return series;
    }

    /** The named station table's points coloured by the top layer's velocity of the named model. */
    public static PlotSeries createSeries(String table, String profile) throws Exception {
        PlotSeries series = createSeries(table);
        LayerModel model = LayerModel.find(profile);
        if (model != null) series.setZColumn(model.getColumnName(0, LayerField.Velocity));
        return series;
    }

    /** Markers of a station table at its first two columns. */
    public static MarkerStyle stationMarkers(SourceTable table) throws Exception {
        MarkerStyle markers = new MarkerStyle();
        markers.setData(table);
        ArrayList<String> columns = table.getColumnNames();
        if (columns.size() > 1) {
            markers.setXColumn(columns.get(0));
            markers.setYColumn(columns.get(1));
        }
        return markers;
    }

    /** The names of the project's layered models. */
    public static ArrayList<String> listProfiles() {
        return LayerModel.getNames();
    }

    /** The layer of a grid file (a GridRecord), drawn over a map. */
    public static Layer loadLayer(String path) throws Exception {
        return new Layer(path);
    }

    /**
     * Square cells of the given size over the extent of the table's points (x in its first column, y in its second, or
     * in the first when it has one): each cell the number of points in it; a cell without a point holds -9999, or 0
     * with fill.
     */
    public static Layer createGrid(DataTable points, double size, boolean fill) throws Exception {
        int n = points.getRowCount();
        if (n == 0 || points.getColumnCount() == 0) return new Layer();
        int ix = 0, iy = Math.min(1, points.getColumnCount() - 1);
        double[] x = new double[n], y = new double[n];
        for (int row = 0; row < n; row++) {
            x[row] = points.getDouble(row, ix);
            y[row] = points.getDouble(row, iy);
        }
        int[][] cell = new int[n][];
        Layer layer = cover(x, y, size, size, cell);
        float[][] values = layer.getValues();
        for (float[] row : values) java.util.Arrays.fill(row, fill ? 0f : Layer.EMPTY);
        for (int row = 0; row < n; row++) {
            values[cell[row][0]][cell[row][1]] = Math.max(values[cell[row][0]][cell[row][1]], 0f) + 1;
        }
        return layer;
    }

    // a layer of cells of width by height over the points' extent; cell[i] gets point i's row and column
    protected static Layer cover(double[] x, double[] y, double width, double height, int[][] cell) {
        Layer layer = new Layer();
        if (x.length == 0) return layer;
        Axis xAxis = new Axis(), yAxis = new Axis();
        for (int i = 0; i < x.length; i++) {
            xAxis.include(x[i]);
            yAxis.include(y[i]);
        }
        int cols = 1 + (int) Math.floor((xAxis.getMaximum() - xAxis.getMinimum()) / width);
        int rows = 1 + (int) Math.floor((yAxis.getMaximum() - yAxis.getMinimum()) / height);
        layer.setGrid(rows, cols, xAxis.getMinimum() + width / 2, yAxis.getMinimum() + height / 2, width, height, 0);
        for (int i = 0; i < x.length; i++) {
            cell[i] = new int[] {(int) Math.floor((y[i] - yAxis.getMinimum()) / height), (int) Math.floor((x[i] - xAxis.getMinimum()) / width)};
        }
        return layer;
    }
}
