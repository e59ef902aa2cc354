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

    /** Values whose magnitude is under the threshold count as empty when shown. */
    protected float threshold;
    /** Factor the values are shown with. */
    protected float scale = 1;

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Time of the first sample. */
    protected float start;

    public float getStart() {
        return start;
    }

    public void setStep(float step) {
        this.step = step;
    }

    /** The greatest value, as set (ColumnUtil.updateCalculated). */
    public float getMax() {
        return max;
    }
}
