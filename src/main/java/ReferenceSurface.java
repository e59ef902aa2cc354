import java.util.ArrayList;

/**
 * A reference-level model: levels known at points (x, y, level), read between them by inverse-distance weighting.
 */
public class ReferenceSurface {
    protected ArrayList<double[]> points = new ArrayList<double[]>();

    /** The number of points the model holds. */
    public int getCount() {
        return points.size();
    }

    /** The level at (x, y); the given value when the model holds no point. */
    public double evaluate(double x, double y, double value) {
        if (points.isEmpty()) return value;
        double sum = 0;
        double norm = 0;
        for (double[] p : points) {
            double d2 = (x - p[0]) * (x - p[0]) + (y - p[1]) * (y - p[1]);
            if (d2 == 0) return p[2];
            sum += p[2] / d2;
            norm += 1 / d2;
        }
        return sum / norm;
    }

    public static boolean flag;            //obfuscator loop flag, stays false
}
