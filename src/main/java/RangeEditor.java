/**
 * A min/max range within the limits of the data; active while the range is applied.
 */
public class RangeEditor {
    protected double lower = 0;
    protected double upper = 1;
    protected double min = 0;
    protected double max = 1;
    protected boolean active;

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /** The range goes back to the whole of the limits. */
    public void reset() {
        min = lower;
        max = upper;
    }

    /** The data's limits; the range is reset to them. */
    public void setLimits(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
        reset();
    }

    public double getLower() {
        return lower;
    }

    public double getUpper() {
        return upper;
    }
}
