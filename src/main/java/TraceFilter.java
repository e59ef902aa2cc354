import java.util.Arrays;

/**
 * A trace filter over a window of samples: a band-pass between the corners of its Bounds (an Ormsby-type operator of
 * window taps), or a spike filter with its FilterParams (a sample standing the threshold above the median amplitude of
 * its window is replaced by the mean of its neighbours).
 */
public class TraceFilter {
    protected Bounds bounds;
    protected FilterParams filter;
    protected int window = 21;
    /** Sample interval in milliseconds. */
    protected double interval = 1;
    /** Time of the first sample of the current trace. */
    protected double start;

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public void setFilter(FilterParams filter) {
        this.filter = filter;
    }

    /** The operator's length in samples. */
    public void setWindow(int window) {
        this.window = Math.max(1, window);
    }

    /** The sample interval in milliseconds. */
    public void setInterval(double interval) {
        this.interval = interval;
    }

    /** Starts a trace whose first sample lies at start. */
    public void begin(double start) {
        this.start = start;
    }

    /** Filters the first count values in place. */
    public void smooth(float[] values, int count) {
        if (bounds != null) bandPass(values, count);
        if (filter != null) despike(values, count);
    }

    /** Convolves the values with the band-pass operator: the trapezoid response of the bounds, window taps long. */
    protected void bandPass(float[] values, int count) {
        int half = window / 2;
        double dt = interval / 1000.0;
        double[] taps = new double[2 * half + 1];
        int steps = 400;
        double df = (bounds.highCut - bounds.lowCut) / steps;
        for (int k = -half; k <= half; k++) {
            double sum = 0;
            for (int s = 0; s <= steps && df > 0; s++) {
                double f = bounds.lowCut + s * df;
                double weight = (s == 0 || s == steps) ? 0.5 : 1;
                sum += weight * response(f) * Math.cos(2 * Math.PI * f * k * dt);
            }
            taps[k + half] = 2 * sum * df * dt;
        }
        float[] source = Arrays.copyOf(values, count);
        for (int i = 0; i < count; i++) {
            double sum = 0;
            for (int k = -half; k <= half; k++) {
                int j = i - k;
                if (j >= 0 && j < count) sum += taps[k + half] * source[j];
            }
            values[i] = (float) sum;
        }
    }

    /** The share of frequency f the band-pass lets through. */
    protected double response(double f) {
        if (f <= bounds.lowCut || f >= bounds.highCut) return 0;
        if (f < bounds.lowPass) return (f - bounds.lowCut) / (bounds.lowPass - bounds.lowCut);
        if (f > bounds.highPass) return (bounds.highCut - f) / (bounds.highCut - bounds.highPass);
        return 1;
    }

    /** Replaces each sample above the window's median amplitude by the threshold (dB) with its neighbours' mean. */
    protected void despike(float[] values, int count) {
        float[] source = Arrays.copyOf(values, count);
        double ratio = Math.pow(10, filter.threshold / 20.0);
        int half = window / 2;
        int reach = Math.max(1, Math.round(filter.smoothing));
        for (int i = 0; i < count; i++) {
            int from = Math.max(0, i - half);
            int to = Math.min(count - 1, i + half);
            float[] amplitudes = new float[to - from + 1];
            for (int j = from; j <= to; j++) amplitudes[j - from] = Math.abs(source[j]);
            Arrays.sort(amplitudes);
            double median = amplitudes[amplitudes.length / 2];
            if (Math.abs(source[i]) <= ratio * median) continue;
            double sum = 0;
            int n = 0;
            for (int j = Math.max(0, i - reach); j <= Math.min(count - 1, i + reach); j++) {
                if (j == i) continue;
                sum += source[j];
                n++;
            }
            if (n > 0) values[i] = (float) (sum / n);
        }
    }
}
