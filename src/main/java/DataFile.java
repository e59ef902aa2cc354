import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * A trace file: a 3200-byte text header, a 400-byte binary header, then records of a
 * 240-byte trace header followed by the samples of the trace.
 */
public class DataFile {
	/** The binary file header values that tell how to read the records. */
	public static class Info {
		public ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
		public int sampleInterval;		// microseconds
		public int sampleCount;
		public Format format;
	}

	/** Sample formats by their code in the binary header, with their size in bytes. */
	public enum Format {
		IbmFloat(1, 4), Int32(2, 4), Int16(3, 2), IeeeFloat(5, 4), Int8(8, 1);

		public final int code, size;

		Format(int code, int size) {
			this.code = code;
			this.size = size;
		}

		public static Format of(int code) {
			for (Format format : values()) {
				if (format.code == code) return format;
			}
			return null;
		}

		public String getLabel() {
			return name();
		}
	}

	protected String path;
	protected Info info = new Info();
	protected byte[] data;			// the text header
	protected int recordCount;
	protected Notifier changeNotifier = new Notifier();

	public void load(String path) {
		this.path = path;
		this.data = null;
		this.recordCount = 0;
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			if (file.length() >= 3600) {
				byte[] header = new byte[3600];
				file.readFully(header);
				ByteBuffer binary = ByteBuffer.wrap(header, 3200, 400);
				// a format code unknown in big-endian order means a little-endian file
				if (Format.of(binary.getShort(3224)) == null) binary.order(ByteOrder.LITTLE_ENDIAN);
				info.byteOrder = binary.order();
				info.sampleInterval = binary.getShort(3216) & 0xffff;
				info.sampleCount = binary.getShort(3220) & 0xffff;
				info.format = Format.of(binary.getShort(3224));
				if (info.format != null) {
					recordCount = (int) ((file.length() - 3600) / getRecordLength());
					data = Arrays.copyOf(header, 3200);
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		changeNotifier.notifyListeners(this, null);
	}

	public boolean isValid() {
		return data != null && recordCount > 0;
	}

	public int getRecordCount() { return recordCount; }
	public int getRecordLength() { return 240 + info.sampleCount * info.format.size; }
	public Info getInfo() { return info; }
	public String getPath() { return path; }
	public byte[] getData() { return data; }
	public Notifier getChangeNotifier() { return changeNotifier; }

	/** The record of a trace: its header and its samples as stored. */
	public ByteBuffer readRecord(int index) throws Exception {
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			byte[] record = new byte[getRecordLength()];
			file.seek(3600L + (long) index * record.length);
			file.readFully(record);
			return ByteBuffer.wrap(record).order(info.byteOrder);
		}
	}

	/** The samples of a record as numbers. */
	public float[] getSamples(ByteBuffer record) {
		float[] samples = new float[info.sampleCount];
		for (int i = 0; i < samples.length; i++) {
			int offset = 240 + i * info.format.size;
			if (info.format == Format.IbmFloat) samples[i] = ibmToFloat(record.getInt(offset));
			else if (info.format == Format.Int32) samples[i] = record.getInt(offset);
			else if (info.format == Format.Int16) samples[i] = record.getShort(offset);
			else if (info.format == Format.IeeeFloat) samples[i] = record.getFloat(offset);
			else samples[i] = record.get(offset);
		}
		return samples;
	}

	/** IBM hexadecimal float: sign, base-16 exponent biased by 64, 24-bit fraction. */
	protected static float ibmToFloat(int bits) {
		double fraction = (bits & 0x00ffffff) / (double) 0x01000000;
		double value = fraction * Math.pow(16, ((bits >>> 24) & 0x7f) - 64);
		return (float) (bits < 0 ? -value : value);
	}

	/** Writes a copy holding only the traces whose 4-byte header value at the position is within min..max. */
	public void saveRange(String target, int position, int min, int max) throws Exception {
		try (RandomAccessFile out = new RandomAccessFile(target, "rw");
				RandomAccessFile in = new RandomAccessFile(path, "r")) {
			byte[] header = new byte[3600];
			in.readFully(header);
			out.write(header);
			for (int i = 0; i < recordCount; i++) {
				ByteBuffer record = readRecord(i);
				int value = record.getInt(position);
				if (value >= min && value <= max) out.write(record.array());
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	// Batch reads: the trace header layout of the rows
	protected ColumnSchema schema = new ColumnSchema();

	public void setSchema(ColumnSchema schema) {
		this.schema = schema;
	}

	/**
	 * Adds the records at the first count indices to data (those past the last record are left out): the header
	 * row decoded by the schema when withHeaders, the samples when withSamples.
	 */
	public void read(DataSet data, int[] indices, int count, boolean withHeaders, boolean withSamples) throws Exception {
		if (withHeaders) schema.bind(data.getColumns());
		for (int i = 0; i < count && indices[i] < recordCount; i++) {
			ByteBuffer record = readRecord(indices[i]);
			Series series = data.addRecord();
			if (withHeaders) schema.decode(record, 0, series.getRow());
			if (withSamples) {
				float[] samples = getSamples(record);
				series.getBuffer().setValues(samples, samples.length);
			}
		}
	}
}
