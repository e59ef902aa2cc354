/**
 * Layer velocities and thicknesses at one end of a refracted path; gives the delay time, in ms, of the wave
 * refracted along the top of a layer (as TableExporter uses it: first arrival = 1000 x / v + delays).
 */
public class RefractorDelays {
    /** Number of layers above the deepest refractor. */
    public int order;
    /** Velocity of each layer, top down. */
    public double[] velocities = new double[3];
    /** Thickness of each layer above the deepest refractor, top down. */
    public double[] thicknesses = new double[2];

    /** Delay time of the refractor below layer k-1 (1..order): the sum of h / v * cos(critical angle) of the layers above it. */
    public double evaluate(int k) {
        double delay = 0;
        for (int i = 0; i < Math.min(k, order); i++) {
            delay += thicknesses[i] * Math.sqrt(1.0 / (velocities[i] * velocities[i]) - 1.0 / (velocities[k] * velocities[k]));
        }
        return 1000.0 * delay;
    }
}
