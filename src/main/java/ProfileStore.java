import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * The data file of a profile: the velocity it was built for, then the raw records of every point, rebuilt as a whole.
 */
public class ProfileStore {
	protected static final int MAGIC = 5777223;
	protected String path;
	protected RandomAccessFile file;
	protected int recordSize;
	protected int count;

	public ProfileStore(String path) {
		this.path = path;
	}

	/** The file holds records. */
	public boolean hasData() throws Exception {
		if (!FileUtil.isFile(path)) return false;
		try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
			return in.length() >= 36 && in.readInt() == MAGIC && readCount(in) > 0;
		}
	}

	protected int readCount(RandomAccessFile in) throws Exception {
		in.seek(32);
		return in.readInt();
	}

	/** The velocity the file was built for. */
	public double getVelocity() throws Exception {
		try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
			in.seek(4);
			return in.readDouble();
		}
	}

	/** Starts a new file. */
	public void begin(double velocity, int headerSize, int recordSize, float spacing, int sampleCount) throws Exception {
		FileUtil.delete(path);
		file = new RandomAccessFile(path, "rw");
		this.recordSize = recordSize;
		count = 0;
		file.writeInt(MAGIC);
		file.writeDouble(velocity);
		file.writeInt(headerSize);
		file.writeInt(recordSize);
		file.writeFloat(spacing);
		file.writeInt(sampleCount);
		file.writeInt(0);
		file.writeInt(count);
	}

	/** Adds the raw bytes of each record. */
	public void append(DataSet records) throws Exception {
		for (int i = 0; i < records.size(); i++) {
			ByteBuffer raw = records.get(i).rawData;
			if (raw == null) continue;
			file.write(raw.array(), 0, recordSize);
			count++;
		}
	}

	/** Writes the record count and closes the file. */
	public void finish() throws Exception {
		file.seek(32);
		file.writeInt(count);
		file.close();
		file = null;
	}
}
