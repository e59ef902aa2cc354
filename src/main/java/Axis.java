/** A value range that layers and fields extend: the least and greatest value included so far. */
public class Axis {
    private double minimum = Double.POSITIVE_INFINITY;
    private double maximum = Double.NEGATIVE_INFINITY;

    public void include(double value) {
        if (value < minimum) minimum = value;
        if (value > maximum) maximum = value;
    }

    public boolean isSet() {
        return minimum <= maximum;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    /** Holds no value again. */
    public void reset() {
        minimum = Double.POSITIVE_INFINITY;
        maximum = Double.NEGATIVE_INFINITY;
    }
}
