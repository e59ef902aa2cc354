import java.util.ArrayList;

/**
 * Parameters of a profile's semblance analysis, and what it takes from each semblance of the cache: the picks (strongest
 * peaks in the time range) for the profile's overlay and a row of values over the time range for the raw grid.
 */
public class AnalysisParams {
	/** Set by the widget before a run; read by none. */
	public boolean enabled = false;
	protected Cache cache;
	protected double startTime = 0, endTime = 100;
	protected double minSize = 1000, maxSize = 7000;
	protected int resolution = 50;
	protected double minOffset = 100, maxOffset = 2000;
	protected double scale = 8;
	protected double interval = 25;
	protected int traceCount;
	protected ArrayList<Segment.Sample> picks = new ArrayList<Segment.Sample>();

	public AnalysisParams(Cache cache) {
		this.cache = cache;
	}

	public void setTimeRange(double start, double end) {
		startTime = start;
		endTime = end;
	}

	public void setSizeRange(double min, double max) {
		minSize = min;
		maxSize = max;
	}

	/** The number of values of a raw grid row. */
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public void setOffsetRange(double min, double max) {
		minOffset = min;
		maxOffset = max;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setInterval(double interval) {
		this.interval = interval;
	}

	/** Starts a run over the traces of a profile; the overlay gets the picks. */
	public void setup(int traceCount, SampleSeries overlay) {
		this.traceCount = traceCount;
		picks.clear();
	}

	public int getSampleCount() {
		return resolution;
	}

	/** Time between the values of a raw grid row. */
	public double getScale() {
		return resolution > 1 ? (endTime - startTime) / (resolution - 1) : 0;
	}

	/** Time of the first value of a raw grid row. */
	public double getBaseOffset() {
		return startTime;
	}

	/** The semblance value at a time, 0 outside the newest semblance. */
	protected float valueAt(double time) {
		DataSet semblance = cache.getLast();
		if (semblance == null || semblance.size() == 0) return 0f;
		Buffer buffer = semblance.get(0).getBuffer();
		int index = (int) Math.round(time / buffer.getStep());
		if (index < 0 || index >= buffer.size()) return 0f;
		return buffer.values[index];
	}

	/** Picks the peaks of the newest semblance in the time range of at least percent of the greatest, at most maxPicks, strongest first. */
	public void prepare(int percent, int maxPicks) {
		picks.clear();
		DataSet semblance = cache.getLast();
		if (semblance == null || semblance.size() == 0) return;
		Buffer buffer = semblance.get(0).getBuffer();
		float[] values = buffer.values;
		float max = 0;
		for (float value : values) max = Math.max(max, value);
		ArrayList<Segment.Sample> peaks = new ArrayList<Segment.Sample>();
		for (int i = 1; i < values.length - 1; i++) {
			double time = i * buffer.getStep();
			if (time < startTime || time > endTime) continue;
			if (values[i] > 0 && values[i] >= max * percent / 100f && values[i] >= values[i - 1] && values[i] > values[i + 1]) {
				peaks.add(new Segment.Sample((float) time, values[i]));
			}
		}
		peaks.sort((a, b) -> Float.compare(b.weight, a.weight));
		for (int i = 0; i < Math.min(maxPicks, peaks.size()); i++) picks.add(peaks.get(i));
	}

	/** The picks become the overlay's segment of the trace. */
	public void storeOverlay(int line, SampleSeries overlay) {
		overlay.getEntry(line).setSamples(picks);
	}

	/** The newest semblance over the time range, shifted by offset, into row. */
	public void fillRow(double offset, float[] row) {
		for (int j = 0; j < row.length; j++) row[j] = valueAt(offset + getBaseOffset() + j * getScale());
	}
}
