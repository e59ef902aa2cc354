/**
 * The project's polygon: the x and y of its corners.
 */
public class Flags3 {
    public double[] xs = new double[0];
    public double[] ys = new double[0];
}
