import java.util.ArrayList;

/**
 * A variogram model, gamma(h) = nugget + sill * shape(h / range) for h > 0, fitted to the experimental
 * semivariogram of scattered values; plotted as its curve over the lags.
 */
public abstract class Variogram extends PlotSeries {
    protected static final int BINS = 15;
    protected static final int RANGES = 50;

    protected double nugget = 0.0;
    protected double range = 1.0;
    protected double sill = 0.0;               //partial sill, above the nugget
    protected boolean fitNugget = true;
    protected ArrayList<double[]> curve = new ArrayList<double[]>();

    /** The model's rise from 0 to 1 at lag h. */
    protected abstract double shape(double h);

    public double evaluate(double h) {
        return h <= 0 ? 0.0 : nugget + sill * shape(h);
    }

    public void setParameters(double nugget, double range, double sill) {
        this.nugget = nugget;
        this.range = range;
        this.sill = sill;
    }

    /**
     * Fits nugget, range and sill by weighted least squares (weights: pairs per lag bin) to the experimental
     * semivariogram, in BINS bins up to half the largest distance; the range is searched, nugget and sill solved.
     */
    public void fit(double[] x, double[] y, double[] v) {
        double maxDist = 0;
        for (int i = 0; i < x.length; i++) {
            for (int j = i + 1; j < x.length; j++) {
                maxDist = Math.max(maxDist, Math.hypot(x[i] - x[j], y[i] - y[j]));
            }
        }
        double maxLag = maxDist / 2;
        if (maxLag <= 0) return;
        double lag = maxLag / BINS;
        double[] sum = new double[BINS], dist = new double[BINS], count = new double[BINS];
        for (int i = 0; i < x.length; i++) {
            for (int j = i + 1; j < x.length; j++) {
                double d = Math.hypot(x[i] - x[j], y[i] - y[j]);
                int bin = (int) (d / lag);
                if (d <= 0 || bin >= BINS) continue;
                sum[bin] += (v[i] - v[j]) * (v[i] - v[j]) / 2;
                dist[bin] += d;
                count[bin]++;
            }
        }
        double best = Double.MAX_VALUE, bestNugget = 0, bestRange = maxLag, bestSill = 0;
        for (int r = 1; r <= RANGES; r++) {
            range = maxLag * r / RANGES;
            double sw = 0, sf = 0, sff = 0, sg = 0, sfg = 0;
            for (int b = 0; b < BINS; b++) {
                if (count[b] < 1) continue;
                double f = shape(dist[b] / count[b]), g = sum[b] / count[b], w = count[b];
                sw += w;
                sf += w * f;
                sff += w * f * f;
                sg += w * g;
                sfg += w * f * g;
            }
            double det = sw * sff - sf * sf;
            nugget = fitNugget && det != 0 ? Math.max(0, (sg * sff - sf * sfg) / det) : 0;
            sill = sff > 0 ? Math.max(0, (sfg - nugget * sf) / sff) : 0;
            double error = 0;
            for (int b = 0; b < BINS; b++) {
                if (count[b] < 1) continue;
                double e = sum[b] / count[b] - evaluate(dist[b] / count[b]);
                error += count[b] * e * e;
            }
            if (error < best) {
                best = error;
                bestNugget = nugget;
                bestRange = range;
                bestSill = sill;
            }
        }
        setParameters(bestNugget, bestRange, bestSill);
    }

    /** The curve to plot: the model at 0, lagSize, ... up to maxLag. */
    public void computeSemivariogram(double maxLag, double lagSize) {
        curve.clear();
        for (double h = 0; h <= maxLag; h += lagSize) {
            curve.add(new double[] {h, evaluate(h)});
        }
    }

    @Override
    public ArrayList<double[]> getPoints() {
        return curve;
    }
}
