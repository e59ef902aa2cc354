/**
 * Spherical variogram: it reaches the sill at the range.
 */
public class SphericalVariogram extends Variogram {
    protected double shape(double h) {
        double r = h / range;
        return r >= 1 ? 1.0 : 1.5 * r - 0.5 * r * r * r;
    }
}
