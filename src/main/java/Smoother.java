/**
 * Smooths trace samples: each value becomes the mean of itself and its two neighbours.
 */
public class Smoother {

    public void smooth(float[] values) {
        if (values.length < 3) return;
        float previous = values[0];
        for (int i = 1; i < values.length - 1; i++) {
            float current = values[i];
            values[i] = (previous + current + values[i + 1]) / 3;
            previous = current;
        }
    }

    /**
     * Smooths a spectrum below the cutoff index with a running mean over width (a fraction of the band) on each side;
     * zeroes it from the cutoff on, takes log10(1+|v|) first when log, and zeroes the first value unless keepFirst.
     */
    public void apply(float[] values, float width, int cutoff, boolean keepFirst, boolean log) {
        int n = Math.max(0, Math.min(cutoff, values.length));
        for (int i = n; i < values.length; i++) values[i] = 0;
        if (log) {
            for (int i = 0; i < n; i++) values[i] = (float) Math.log10(1 + Math.abs(values[i]));
        }
        runningMean(values, n, Math.max(1, Math.round(width * n)));
        if (!keepFirst && values.length > 0) values[0] = 0;
    }

    /** Replaces each of the first n values by the mean of the values within half of it. */
    protected void runningMean(float[] values, int n, int half) {
        float[] source = java.util.Arrays.copyOf(values, n);
        for (int i = 0; i < n; i++) {
            int from = Math.max(0, i - half);
            int to = Math.min(n - 1, i + half);
            double sum = 0;
            for (int j = from; j <= to; j++) sum += source[j];
            values[i] = (float) (sum / (to - from + 1));
        }
    }

    /**
     * Smooths the values with a running mean over half values on each side and gives the share of the trace the
     * smoothing removed: the RMS of the removed part over the RMS of the trace (0 for a silent trace).
     */
    public float apply(float[] values, int half) {
        float[] source = java.util.Arrays.copyOf(values, values.length);
        runningMean(values, values.length, Math.max(1, half));
        double removed = 0;
        double total = 0;
        for (int i = 0; i < values.length; i++) {
            removed += (source[i] - values[i]) * (source[i] - values[i]);
            total += source[i] * source[i];
        }
        return total > 0 ? (float) Math.sqrt(removed / total) : 0;
    }

    /** Moves each value the share amount (0..1) of the way to the running mean over bins values on each side. */
    public void smooth(float[] values, double amount, int bins) {
        float[] source = java.util.Arrays.copyOf(values, values.length);
        runningMean(values, values.length, Math.max(1, bins));
        for (int i = 0; i < values.length; i++) values[i] = (float) (source[i] + amount * (values[i] - source[i]));
    }

    /** The share of the trace that a running mean over half values on each side would remove; the values stay. */
    public float estimateNoise(float[] values, int half) {
        return apply(java.util.Arrays.copyOf(values, values.length), half);
    }
}
