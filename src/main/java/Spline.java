/**
 * A natural cubic spline through equally spaced samples; zero outside them.
 */
public class Spline {
    protected float[] values = new float[0];
    protected double[] second = new double[0];     // second derivative at each sample
    protected float start;
    protected float step = 1;

    public boolean isReady() {
        return values.length > 1;
    }

    /** Fits the spline through the samples, the first at time start, the others step apart. */
    public void fit(float[] samples, float start, float step) {
        int n = samples.length;
        this.values = samples.clone();
        this.start = start;
        this.step = step;
        second = new double[n];
        if (n < 3) return;
        // tridiagonal system for the second derivatives, zero at both ends
        double[] diagonal = new double[n];
        double[] right = new double[n];
        for (int i = 1; i < n - 1; i++) {
            right[i] = 6 * (samples[i + 1] - 2 * samples[i] + samples[i - 1]) / (step * step);
            diagonal[i] = 4;
        }
        for (int i = 2; i < n - 1; i++) {
            double m = 1 / diagonal[i - 1];
            diagonal[i] -= m;
            right[i] -= m * right[i - 1];
        }
        for (int i = n - 2; i >= 1; i--) second[i] = (right[i] - second[i + 1]) / diagonal[i];
    }

    public float valueAt(float time) {
        double x = (time - start) / step;
        int i = (int) Math.floor(x);
        if (x < 0 || i > values.length - 1) return 0;
        if (i == values.length - 1) return x == i ? values[i] : 0;
        double b = x - i;
        double a = 1 - b;
        double h2 = step * step / 6.0;
        return (float) (a * values[i] + b * values[i + 1] + ((a * a * a - a) * second[i] + (b * b * b - b) * second[i + 1]) * h2);
    }
}
