import java.util.Arrays;

/**
 * Sample values of a record with their range.
 */
public class Buffer {
    protected float[] values = new float[0];
    protected float min;
    protected float max;
    /** Distance between samples. */
    protected float step = 1;

    public void setValues(float[] source, int count) {
        values = Arrays.copyOf(source, count);
    }

    public int size() {
        return values.length;
    }

    /** Copies the values into target. */
    public void read(float[] target) {
        System.arraycopy(values, 0, target, 0, Math.min(values.length, target.length));
    }

    public void setMin(float value) {
        min = value;
    }

    public void setMax(float value) {
        max = value;
    }

    public float getStep() {
        return step;
    }

    /** Time of the first sample. */
    protected float start = 0;

    public float getStart() {
        return start;
    }
}
