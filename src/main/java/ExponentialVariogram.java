/**
 * Exponential variogram: 95 % of the sill at the range.
 */
public class ExponentialVariogram extends Variogram {
    protected double shape(double h) {
        return 1.0 - Math.exp(-3.0 * h / range);
    }
}
