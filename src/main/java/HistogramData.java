/** Counts per bar of a histogram. */
public class HistogramData {
    public int[] counts;

    public HistogramData(int bars) {
        counts = new int[bars];
    }

    public int maxCount() {
        int max = 0;
        for (int count : counts) max = Math.max(max, count);
        return max;
    }
}
