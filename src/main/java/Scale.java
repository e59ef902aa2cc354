/**
 * Maps positions to the pixels of a raster of cells of a given size; kept in a settings file.
 */
public class Scale {
    public double cellX = 1.0;
    public double cellY = 1.0;
    /** Pixel of the last position located. */
    public int pixelX;
    public int pixelY;

    public void resize(double cellX, double cellY) {
        this.cellX = cellX;
        this.cellY = cellY;
    }

    public void locate(double x, double y) {
        pixelX = (int) Math.floor(x / cellX);
        pixelY = (int) Math.floor(y / cellY);
    }

    /** Map position of a raster cell's corner (the inverse of locate). */
    public double toX(int cellColumn, int cellRow) {
        return cellColumn * cellX;
    }

    public double toY(int cellColumn, int cellRow) {
        return cellRow * cellY;
    }

    public void save(String path) throws Exception {
        Message values = new Message();
        values.putString("cellX", Double.toString(cellX));
        values.putString("cellY", Double.toString(cellY));
        values.writeTo(path);
    }
}
