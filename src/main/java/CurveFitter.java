/**
 * Smooth surface f(x, y) through scattered points: a Gaussian-weighted mean of the point values within a radius;
 * robust fitting drops the points whose value lies farther than the tolerance from the surface and fits again.
 */
public class CurveFitter {
    /** The surface is fitted to the values less their mean, so far from all points it gives the mean, not 0. */
    public boolean normalize;
    protected double[] x = new double[0];
    protected double[] y = new double[0];
    protected double[] f = new double[0];
    protected boolean[] used = new boolean[0];
    protected double radius = 1;
    protected double mean;

    public void setPoints(double[] x, double[] y, double[] f) {
        this.x = x;
        this.y = y;
        this.f = f;
        used = new boolean[f.length];
        java.util.Arrays.fill(used, true);
    }

    /** Fits with the smoothing radius; when robust, points off by more than tolerance are left out of a second pass. */
    public void fit(double radius, double tolerance, boolean robust) {
        this.radius = radius;
        java.util.Arrays.fill(used, true);
        mean = normalize ? meanOfUsed() : 0;
        if (!robust) return;
        boolean[] kept = new boolean[f.length];
        for (int i = 0; i < f.length; i++) kept[i] = Math.abs(f[i] - evaluate(x[i], y[i])) <= tolerance;
        used = kept;
        mean = normalize ? meanOfUsed() : 0;
    }

    protected double meanOfUsed() {
        double sum = 0;
        int n = 0;
        for (int i = 0; i < f.length; i++) {
            if (used[i]) {
                sum += f[i];
                n++;
            }
        }
        return n > 0 ? sum / n : 0;
    }

    /** The surface at (x, y). */
    public float evaluate(double px, double py) {
        double sum = 0;
        double norm = 1e-60;
        for (int i = 0; i < f.length; i++) {
            if (!used[i]) continue;
            double dx = (px - x[i]) / radius;
            double dy = (py - y[i]) / radius;
            double w = Math.exp(-(dx * dx + dy * dy));
            sum += w * (f[i] - mean);
            norm += w;
        }
        // where the weights sum to less than 1 (no point near) the surface shrinks toward the mean
        return (float) (mean + sum / Math.max(norm, 1.0));
    }
}
