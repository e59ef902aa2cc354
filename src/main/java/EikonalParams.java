/**
 * An Eikonal 3D velocity model: a square of cells (step apart, turned by theta) over depth samples from the bottom
 * (first depth, -depth) up to the top (0), a velocity profile per cell. A validated model holds its profiles; an
 * unvalidated one only its sizes.
 */
public class EikonalParams {
    protected double theta;
    protected double length;
    protected double depth;
    protected double step;
    protected boolean validated;
    protected boolean useWater;
    protected double vpWater;
    protected int nx, ny, nz;
    protected float[][][] profiles;             // [row][column][depth sample], from the first depth up
    protected float[][] bottomDepths;           // [row][column]: depth where each profile ends
    protected int pickMode;
    protected String name = "";
    /** Keys of the selected cell (one-based row and column numbers) and its depth sample. */
    public int rowKey, columnKey, depthKey;

    public EikonalParams(double theta, double length, double depth, double step, boolean validated, boolean useWater, double vpWater) {
        this.theta = theta;
        this.length = length;
        this.depth = depth;
        this.step = step;
        this.validated = validated;
        this.useWater = useWater;
        this.vpWater = vpWater;
        nx = 1 + (int) (length / step);
        ny = nx;
        nz = 1 + (int) (depth / step);
        if (validated) {
            profiles = new float[ny][nx][nz];
            bottomDepths = new float[ny][nx];
            for (int k = 0; k < ny; k++) {
                for (int j = 0; j < nx; j++) bottomDepths[k][j] = (float) (getFirstDepth() + (nz - 1) * step);
            }
        }
    }

    public int getNx() { return nx; }
    public int getNy() { return ny; }
    public int getNz() { return nz; }
    public int getRowCount() { return ny; }
    public int getColumnCount() { return nx; }
    public int getDepthCount() { return nz; }
    public double getDepthInterval() { return step; }
    public double getFirstDepth() { return -depth; }
    public float[][][] getProfiles() { return profiles; }
    public float[][] getBottomDepths() { return bottomDepths; }
    public void setName(String name) { this.name = name; }
    public void setPickMode(int pickMode) { this.pickMode = pickMode; }

    /** The depth samples the model's layers are offered at: count, first and step. */
    public int getCount() { return nz; }
    public double getStart() { return getFirstDepth(); }
    public double getStep() { return step; }

    /** Velocity growing linearly with depth: top at the top, bottom at the first depth. */
    public void setLinearModel(double top, double bottom) {
        for (int k = 0; k < ny; k++) {
            for (int j = 0; j < nx; j++) {
                for (int i = 0; i < nz; i++) profiles[k][j][i] = (float) (bottom + (top - bottom) * i / Math.max(1, nz - 1));
            }
        }
    }

    /** Selects a cell and a depth sample. */
    public void select(int row, int column, int depthIndex) {
        rowKey = row + 1;
        columnKey = column + 1;
        depthKey = depthIndex + 1;
    }

    /** The cells as a grid layer, values 0. */
    protected Layer newGrid() {
        Layer layer = new Layer();
        layer.setGrid(ny, nx, 0, 0, step, step, theta);
        return layer;
    }

    /** The velocities at a depth sample. */
    public Layer getLayerForIndex(int index) {
        Layer layer = newGrid();
        for (int k = 0; k < ny; k++) {
            for (int j = 0; j < nx; j++) layer.getValues()[k][j] = profiles[k][j][index];
        }
        return layer;
    }

    /** The slownesses (1000 / velocity) at a depth sample. */
    public Layer getAlternateLayerForIndex(int index) {
        Layer layer = getLayerForIndex(index);
        for (float[] row : layer.getValues()) {
            for (int j = 0; j < row.length; j++) row[j] = 1000f / row[j];
        }
        return layer;
    }

    /** The velocities at the depth sample nearest the depth. */
    public Layer getLayerForValue(float value) {
        int index = (int) Math.round((value - getFirstDepth()) / step);
        return getLayerForIndex(Math.max(0, Math.min(nz - 1, index)));
    }

    /** The depths where the profiles end. */
    public Layer getDefaultLayer() {
        Layer layer = newGrid();
        for (int k = 0; k < ny; k++) {
            System.arraycopy(bottomDepths[k], 0, layer.getValues()[k], 0, nx);
        }
        return layer;
    }

    /** The four corners of the model as points. */
    public Layer getOutline() {
        Layer grid = newGrid();
        Layer outline = new Layer();
        outline.addPoint(grid.getCellX(0, 0), grid.getCellY(0, 0), 0, 1);
        outline.addPoint(grid.getCellX(0, nx - 1), grid.getCellY(0, nx - 1), 0, 1);
        outline.addPoint(grid.getCellX(ny - 1, nx - 1), grid.getCellY(ny - 1, nx - 1), 0, 1);
        outline.addPoint(grid.getCellX(ny - 1, 0), grid.getCellY(ny - 1, 0), 0, 1);
        return outline;
    }
}
