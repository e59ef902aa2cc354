/**
 * What the trace aligner keeps of one trace: its spline, its time range and its weights.
 */
public class TraceState {
    public static int flag;     //obfuscator loop flag, stays 0

    protected TraceAligner owner;
    public boolean enabled = false;
    /** Sample spacing and start time of the trace. */
    public float step;
    public float minTime;
    public float scale = 1;
    public float weight = 1;
    public float noiseLevel = 1;
    public float noiseWeight = 1;
    /** The spline sampled over the correlation window. */
    public float[] values;
    public Spline spline = new Spline();

    public TraceState(TraceAligner owner) {
        this.owner = owner;
    }
}
