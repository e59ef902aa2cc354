import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Layer class, a grid layer of the project: rows by columns of cell values at cell positions (an origin, the cell
 * sizes and a rotation), and points (x, y, value, size) drawn with a symbol size. On a map its cells are coloured by
 * value (cells of GridFactory's empty value -9999 stay blank) and its points are squares; a basemap draws under the
 * other layers.
 */
public class Layer implements MapLayer {

    public static int flowFlag;                 //obfuscator loop flag, stays 0

    /** The identifier a layer's grid file starts with. */
    public static final int IDENTIFIER = 1000001;

    protected float[][] values = new float[0][0];
    protected double originX, originY;
    protected double cellWidth = 1, cellHeight = 1;
    protected double rotation;                  // radians, counter-clockwise from the x axis
    protected ArrayList<float[]> points = new ArrayList<float[]>();
    protected int symbolSize = 1;
    /** Drawn as the basemap: in stage 0, under the series and the other layers. */
    public boolean basemap;

    public Layer() {
    }

    /** The layer of a grid file (a GridRecord of any version). */
    public Layer(String path) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.readInt();
            file.readInt();
            int rows = file.readInt();
            int cols = file.readInt();
            file.seek(0);
            GridRecord record = new GridRecord(new GridFileHeader(IDENTIFIER, rows * cols));
            record.read(file);
            setGrid(record.rows, record.cols, record.originX, 0, record.cellSize, record.cellSize, record.rotation);
            for (int i = 0; i < record.values.length; i++) values[i / cols][i % cols] = record.values[i];
        }
    }

    /** Makes the grid (values 0) with its first cell at the origin. */
    public void setGrid(int rows, int cols, double originX, double originY, double cellWidth, double cellHeight, double rotation) {
        values = new float[rows][cols];
        this.originX = originX;
        this.originY = originY;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.rotation = rotation;
    }

    /** The cell values by row and column. */
    public float[][] getValues() {
        return values;
    }

    public int getRowCount() {
        return values.length;
    }

    public int getColumnCount() {
        return values.length == 0 ? 0 : values[0].length;
    }

    /** Position of the cell: columns step along the rotated x axis, rows along the rotated y axis. */
    public double getCellX(int row, int column) {
        return originX + column * cellWidth * Math.cos(rotation) - row * cellHeight * Math.sin(rotation);
    }

    public double getCellY(int row, int column) {
        return originY + column * cellWidth * Math.sin(rotation) + row * cellHeight * Math.cos(rotation);
    }

    /** The rows are the frames: numbered from 0 to the last row. */
    public int getFirstFrame() {
        return 0;
    }

    public int getLastFrame() {
        return getRowCount() - 1;
    }

    /** Number of the first column. */
    public int getOffset() {
        return 0;
    }

    public void clear() {
        points.clear();
    }

    public void addPoint(double x, double y, float value, float size) {
        points.add(new float[] {(float) x, (float) y, value, size});
    }

    public void setSymbolSize(int size) {
        symbolSize = size;
    }

    /** The points are in: nothing to take anew, as the value range is read when the layer is drawn (extendValues). */
    public void refresh() {
    }

    /** The value GridFactory gives a cell without data. */
    public static final float EMPTY = -9999f;

    @Override
    public boolean isHidden(int dataNumber) {
        return false;
    }

    @Override
    public int kindOf(int dataNumber) {
        return basemap ? 0 : 1;
    }

    @Override
    public void extendValues(Axis axis, int dataNumber) {
        for (float[] row : values) {
            for (float value : row) if (value != EMPTY) axis.include(value);
        }
        for (float[] point : points) axis.include(point[2]);
    }

    /** The cells' corners and the points. */
    @Override
    public void extendBounds(Axis xAxis, Axis yAxis, int dataNumber) {
        for (int r = 0; r < values.length; r++) {
            for (int c = 0; c < values[r].length; c++) {
                for (double[] corner : corners(r, c)) {
                    xAxis.include(corner[0]);
                    yAxis.include(corner[1]);
                }
            }
        }
        for (float[] point : points) {
            xAxis.include(point[0]);
            yAxis.include(point[1]);
        }
    }

    @Override
    public void draw(DrawContext dc, int dataNumber) {
        try {
            if (dc.stage != kindOf(dataNumber)) return;
            Graphics2D g = dc.graphics;
            PixelTransform b = dc.transform;
            int[] px = new int[4], py = new int[4];
            for (int r = 0; r < values.length; r++) {
                for (int c = 0; c < values[r].length; c++) {
                    if (values[r][c] == EMPTY) continue;
                    double[][] corners = corners(r, c);
                    for (int i = 0; i < 4; i++) {
                        px[i] = (int) Math.round(b.getScaleX() * corners[i][0] + b.getOffsetX());
                        py[i] = (int) Math.round(b.getScaleY() * corners[i][1] + b.getOffsetY());
                    }
                    g.setColor(dc.colorScale.colorOf(values[r][c]));
                    g.fillPolygon(px, py, 4);
                }
            }
            int half = Math.max(1, symbolSize);
            for (float[] point : points) {
                int x = (int) Math.round(b.getScaleX() * point[0] + b.getOffsetX());
                int y = (int) Math.round(b.getScaleY() * point[1] + b.getOffsetY());
                g.setColor(dc.colorScale.colorOf(point[2]));
                g.fillRect(x - half, y - half, 2 * half + 1, 2 * half + 1);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    // the corners of a cell around its position, in turn
    protected double[][] corners(int row, int column) {
        double cos = Math.cos(rotation), sin = Math.sin(rotation);
        double ux = cellWidth / 2 * cos, uy = cellWidth / 2 * sin;
        double vx = -cellHeight / 2 * sin, vy = cellHeight / 2 * cos;
        double x = getCellX(row, column), y = getCellY(row, column);
        return new double[][] {{x - ux - vx, y - uy - vy}, {x + ux - vx, y + uy - vy}, {x + ux + vx, y + uy + vy}, {x - ux + vx, y - uy + vy}};
    }
}
