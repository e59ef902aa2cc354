/*
 * Collects values and, when computeBins runs, counts them into bins of a given width starting at
 * the smallest value.
 */
import java.util.ArrayList;

/**
 * Values, and their counts in bins of a width from the smallest value.
 */
public class ValueHistogram {
    protected ArrayList<Double> values = new ArrayList<Double>();
    protected int[] counts = new int[0];

    public void clear() {
        values.clear();
        counts = new int[0];
    }

    public void add(double value) {
        values.add(value);
    }

    public void computeBins(double width) {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // The bin count is floor((max - min) / width) + 1, so the largest value gets a bin of its
        // own. For example, values 1, 2.5 and 4 at width 1 give 4 bins with counts 1, 1, 0, 1.
        // With no values there are no bins.
        counts = new int[values.isEmpty() ? 0 : (int) ((max - min) / width) + 1];
        for (double v : values) {
            counts[(int) ((v - min) / width)]++;
        }
    }
}
