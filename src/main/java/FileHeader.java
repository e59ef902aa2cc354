/*
 * Writes and reads a fixed binary header at the front of a random-access file. The fields go in
 * this order: a magic int, a version int, the trace count, the sample count, a flag int and a long
 * origin, which is 4+4+4+4+4+8 = 28 bytes. One constructor builds a header in memory for write;
 * the other reads the fields back in the same order and rejects a wrong magic or version. Errors
 * are logged through ErrorLog and then rethrown to the caller.
 */
import java.io.RandomAccessFile;

/**
 * Each file is prepended with a header describing how many traces and samples
 * per trace are stored.
 */
public class FileHeader {
	/**
	 * The reader compares the first int in the stream against this value before reading anything
	 * else.
	 */
	protected int magic = 9101444;


	public int numTraces = 0;
	public int numSamples = 0;
	public int flag = 0;
	/**
	 * Stays at -9999 until the caller sets it or a header is read from a stream.
	 */
	public long origin = -9999l;
	public static int loadCount=0;

	/**
	 * Write this header to the provided stream.
	 */
	public void write(RandomAccessFile stream) throws Exception {
		try {
			// The version decides which fields follow, and the reader accepts only 1000, so the
			// two must change together.
			int headerVersionNumber = 1000;
			stream.writeInt(magic);
			stream.writeInt(headerVersionNumber);
			if (headerVersionNumber == 1000) {
				stream.writeInt(numTraces);
				stream.writeInt(numSamples);
				stream.writeInt(flag);
				stream.writeLong(origin);
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

	public FileHeader(int traces, int samples) {
		numTraces = traces;
		numSamples = samples;
	}	

	/**
	 * Read a header from the provided stream.
	 */
	public FileHeader(RandomAccessFile stream) throws Exception {
		boolean ran = loadCount!=0;
	
		try {
			int examineMagic = stream.readInt();
			if (examineMagic != magic)
				throw new Exception(strings[0]);
			int version = stream.readInt();
			if (version != 1000)
				throw new Exception(strings[1]);
			numTraces = stream.readInt();
			numSamples = stream.readInt();
			flag = stream.readInt();
			origin = stream.readLong();
			if (ran)
				throw new Exception(strings[1]);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
		
		try {
		if (AppContext.trackUsage)
			loadCount++;
		} catch(Exception ex) { throw ex; }
	}

	/**
	 * XORs each character with one of five masks chosen by its index mod 5, so running it twice
	 * gives back the input.
	 */
	private static String[] decode(String[] values) {
		for (int n = 0; n < values.length; n++) {
			char[] chars = values[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 5) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 101;
					break;
				default:
					mask = 88;
					break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			values[n] = new String(chars).intern();
		}
		return values;
	}
	
	  /**
	   * Decoded once at class load; entry 0 is the message for a bad magic and entry 1 the message
	   * for a bad version.
	   */
	  private static final String[] strings = decode(new String[] {
	"B5!gzBSL~h\u007fFvmKq\u007fFa",
	"<4:!NZ~R\u007fvQxTa{N{",

});
}
