/**
 * Makes synthetic traces of a layered earth: each layer has a bottom depth and a velocity; a trace holds, at the
 * two-way time of each layer bottom, the reflection coefficient of the velocity step below it.
 */
public class Simulator {
    protected double[] velocities = new double[0];
    protected double[] depths = new double[0];
    /** Two-way times (ms) of the layer bottoms and their reflection coefficients, made by prepare. */
    protected double[] times = new double[0];
    protected double[] reflections = new double[0];

    public void setLayerCount(int count) {
        velocities = new double[count];
        depths = new double[count];
    }

    /** Layer index: velocity (m/s) and the depth (m) of its bottom. */
    public void setLayer(int index, double velocity, double depth) {
        velocities[index] = velocity;
        depths[index] = depth;
    }

    /** Works out the times and coefficients of the layer bottoms; the last layer has none below it. */
    public void prepare() {
        int n = Math.max(0, velocities.length - 1);
        times = new double[n];
        reflections = new double[n];
        double time = 0;
        double top = 0;
        for (int i = 0; i < n; i++) {
            time += 2000.0 * (depths[i] - top) / velocities[i];
            top = depths[i];
            times[i] = time;
            reflections[i] = (velocities[i + 1] - velocities[i]) / (velocities[i + 1] + velocities[i]);
        }
    }

    /** Replaces the samples of the first count records: samples values from time start (ms) every step, coefficients times scale. */
    public void run(DataSet data, int count, float scale, float start, float step, int samples) {
        float[] trace = new float[samples];
        for (int i = 0; i < times.length; i++) {
            int index = (int) Math.round((times[i] - start) / step);
            if (index >= 0 && index < samples) trace[index] += (float) (scale * reflections[i]);
        }
        for (int i = 0; i < count && i < data.size(); i++) data.get(i).getBuffer().setValues(trace, samples);
    }
}
