/**
 * Settings of the spike filter: how far (dB) a sample must stand above its window to count as a spike, and over how
 * many samples on each side its replacement is averaged.
 */
public class FilterParams {
    protected float threshold = 60;
    protected float smoothing = 2;

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
    }
}
