/*
 * Writes a data set's record samples to a binary file and reads them back. The layout is the
 * record count, samples per record, spacing and start, then each record's samples as big-endian
 * floats, so write and read must keep the same field order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * A file of records' samples: their count, samples per record, sample spacing and start, then the samples.
 */
public class SeriesFile {

	public void write(String path, DataSet data, float spacing, float start, int samples) throws Exception {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
			out.writeInt(data.size());
			out.writeInt(samples);
			out.writeFloat(spacing);
			out.writeFloat(start);
			float[] values = new float[samples];
			for (int i = 0; i < data.size(); i++) {
				// The array is cleared before each record, so any value the buffer's read leaves
				// untouched is written as zero and never as the previous record's sample.
				java.util.Arrays.fill(values, 0f);
				data.get(i).getBuffer().read(values);
				for (float value : values) out.writeFloat(value);
			}
		}
	}

	public DataSet read(String path) throws Exception {
		DataSet data = new DataSet();
		try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
			int count = in.readInt();
			int samples = in.readInt();
			float spacing = in.readFloat();
			// The stored start is read only to move past it; the new records get values and step
			// but no start.
			in.readFloat();
			float[] values = new float[samples];
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < samples; j++) values[j] = in.readFloat();
				Series record = data.addRecord();
				record.getBuffer().setValues(values, samples);
				record.getBuffer().setStep(spacing);
			}
		}
		return data;
	}
}
