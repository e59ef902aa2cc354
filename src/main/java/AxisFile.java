import java.io.DataInputStream;
import java.io.FileInputStream;

/**
 * The axis of a profile's picks, read from its file: the number of steps and the least and greatest value.
 */
public class AxisFile {
	protected int count = 0;
	protected double min = 0;
	protected double max = 0;

	public AxisFile(String path) {
		try {
			if (!FileUtil.isFile(path)) return;
			try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
				count = in.readInt();
				min = in.readDouble();
				max = in.readDouble();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** The file held an axis of two steps or more over a range. */
	public boolean isValid() {
		return count > 1 && max > min;
	}

	public int getCount() {
		return count;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}
}
