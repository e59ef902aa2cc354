import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The picks of one profile point (values on the profile's axis, with weights) and their curve resampled over the axis.
 */
public class Segment {
	/** A pick: its place on the axis and its weight. */
	public static class Sample {
		public float value;
		public float weight;

		public Sample(float value, float weight) {
			this.value = value;
			this.weight = weight;
		}
	}

	public double x;
	public double y;
	public int pixelX;
	protected ArrayList<Sample> samples = new ArrayList<Sample>();
	protected float[] values = new float[0];

	public int sampleCount() {
		return samples.size();
	}

	public Sample getSample(int index) {
		return samples.get(index);
	}

	/** Replaces the picks. */
	public void setSamples(ArrayList<Sample> picks) {
		samples = new ArrayList<Sample>(picks);
	}

	/** The curve over count axis steps from start: each pick adds its weight as a bell of width step around its value. */
	public void configure(float start, float step, int count) {
		values = new float[count];
		for (Sample sample : samples) {
			for (int i = 0; i < count; i++) {
				double d = (start + i * step - sample.value) / step;
				values[i] += (float) (sample.weight * Math.exp(-0.5 * d * d));
			}
		}
	}

	public float[] getValues() {
		return values;
	}

	public void read(RandomAccessFile file) throws Exception {
		int count = file.readInt();
		samples.clear();
		for (int i = 0; i < count; i++) samples.add(new Sample(file.readFloat(), file.readFloat()));
	}

	public void write(RandomAccessFile file) throws Exception {
		file.writeInt(samples.size());
		for (Sample sample : samples) {
			file.writeFloat(sample.value);
			file.writeFloat(sample.weight);
		}
	}
}
