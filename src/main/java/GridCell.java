/**
 * The values of a grid cell at integer (x, y) points; lookup puts the one found in value.
 */
public class GridCell {
    protected IndexMap<Float> values = new IndexMap<Float>();
    public float value;

    public void put(int x, int y, float v) {
        values.put(v, x, y);
    }

    public boolean lookup(int x, int y) {
        Float v = values.get(x, y);
        if (v == null) return false;
        value = v;
        return true;
    }
}
