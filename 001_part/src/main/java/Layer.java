import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Layer class, a grid layer of the project: rows by columns of cell values at cell positions (an origin, the cell
 * sizes and a rotation), and points (x, y, value, size) drawn with a symbol size.
 */
public class Layer {

    public static int flowFlag;                 //obfuscator loop flag, stays 0

    /** The identifier a layer's grid file starts with. */
    public static final int IDENTIFIER = 1000001;

    protected String path = "";
    protected int rowCount;
    protected int columnCount;
    protected float[][] values = new float[0][0];
    protected double originX, originY;
    protected double cellWidth = 1, cellHeight = 1;
    protected double rotation;                  // radians, counter-clockwise from the x axis
    protected ArrayList<float[]> points = new ArrayList<float[]>();
    protected int symbolSize = 1;
    protected float minValue, maxValue;

    public Layer() {
    }

    /** The layer of a grid file (a GridRecord of any version). */
    public Layer(String path) throws Exception {
        this.path = path;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.readInt();
            file.readInt();
            int rows = file.readInt();
            int cols = file.readInt();
            file.seek(0);
            GridRecord record = new GridRecord(new AppConfig2(IDENTIFIER, rows * cols));
            record.read(file);
            setGrid(record.rows, record.cols, record.originX, 0, record.cellSize, record.cellSize, record.rotation);
            for (int i = 0; i < record.values.length; i++) values[i / cols][i % cols] = record.values[i];
        }
    }

    /** Makes the grid (values 0) with its first cell at the origin. */
    public void setGrid(int rows, int cols, double originX, double originY, double cellWidth, double cellHeight, double rotation) {
        rowCount = rows;
        columnCount = cols;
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
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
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
        return rowCount - 1;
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

    /** Takes the value range of the points anew. */
    public void refresh() {
        minValue = Float.MAX_VALUE;
        maxValue = -Float.MAX_VALUE;
        for (float[] point : points) {
            minValue = Math.min(minValue, point[2]);
            maxValue = Math.max(maxValue, point[2]);
        }
    }
}
