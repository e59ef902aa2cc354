/**
 * A value taken at a time (ms).
 */
public class TimedSample {
    public long time;
    public long value;

    public TimedSample(long time, long value) {
        this.time = time;
        this.value = value;
    }
}
