/**
 * Gaussian variogram: 95 % of the sill at the range. Its nugget is fitted when withNugget, else 0.
 */
public class GaussianVariogram extends Variogram {
    public boolean withNugget = false;

    protected double shape(double h) {
        return 1.0 - Math.exp(-3.0 * h * h / (range * range));
    }

    @Override
    public void fit(double[] x, double[] y, double[] v) {
        fitNugget = withNugget;
        super.fit(x, y, v);
    }

    /** The curve to plot, with the nugget or, if not withNugget, its rise above the nugget only. */
    public void computeSemivariogram(double maxLag, double lagSize, boolean withNugget) {
        computeSemivariogram(maxLag, lagSize);
        if (withNugget) return;
        for (double[] point : curve) {
            if (point[0] > 0) point[1] -= nugget;
        }
    }
}
