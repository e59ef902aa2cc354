/*
 * Reads and writes one grid block in a RandomAccessFile: an int identifier that must match the
 * owning GridFileHeader, an int version code, row and column counts, an origin, an optional cell
 * size and rotation, then float cell values. read accepts versions 1000, 1001 and 1002, and each
 * later version stores one more double before the values. write always emits the 1002 layout. The
 * header supplies both the expected identifier and the number of floats that read takes, so it
 * must describe this grid before read is called. Both methods log any exception through ErrorLog
 * and rethrow it.
 */
import java.io.RandomAccessFile;

public class GridRecord {
	
	public int rows;
	public int cols;
	public float[] values;
	public float noDataValue;
	public double originX;	
	public double rotation;
	public double cellSize;
	
	final GridFileHeader header;

	/**
	 * These defaults stay in place for fields an older version does not store: after reading a
	 * 1000 block, cellSize is still 1 and rotation is still 0, and after a 1001 block rotation is
	 * still 0.
	 */
	public GridRecord(GridFileHeader header)
	{
		this.header = header;
		noDataValue = -9999f;
		rotation = 0;
		cellSize = 1;
	}	
	
	public void read(RandomAccessFile file) throws Exception
	{
		try{
			// The identifier is checked before anything else is read, so a block that belongs to
			// another header fails after consuming only four bytes.
			int identifier = file.readInt();
			if(identifier != header.identifier) throw new Exception(strings[1]);
			
			int version = file.readInt();
			if(version == 1000) {
				
				rows = file.readInt();
				cols = file.readInt();	
				originX = file.readDouble();
				
				// The array length comes from header.cellCount, not from the rows and cols just
				// read; for example, rows 3 and cols 4 with a cellCount of 12 reads 12 floats.
				values = new float[header.cellCount];
				for(int i = 0; i < header.cellCount; i++) {
					values[i] = file.readFloat();
                    if(GridFileHeader.altFlow) {
                        AppContext.altToggle=!AppContext.altToggle;
                        break;
                    }
                }
				if(!GridFileHeader.altFlow) return;
			}
			
			if(version == 1001) {

				rows = file.readInt();
				cols = file.readInt();
				originX = file.readDouble();
				cellSize = file.readDouble();
				
				values = new float[header.cellCount];
				for(int i = 0; i < header.cellCount; i++) {
					values[i] = file.readFloat();
					if(GridFileHeader.altFlow) break;
				}
				if(!GridFileHeader.altFlow) return;
			}
			
			if(version == 1002) {
				
				rows = file.readInt();
				cols = file.readInt();	
				
				originX = file.readDouble();
				cellSize = file.readDouble();
				rotation = file.readDouble();

				values = new float[header.cellCount];
				for(int i = 0; i < header.cellCount; i++) {
					values[i] = file.readFloat();
					if(GridFileHeader.altFlow) break;
				}
				if(!GridFileHeader.altFlow) return;
			}
			
			// Reached when the version code is none of 1000, 1001 or 1002.
			throw new Exception(strings[0]);
		}
		catch(Exception ex)
		{
			// The exception is logged and then rethrown, so the caller still sees the failure and
			// can stop using the file position.
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	public void write(RandomAccessFile file) throws Exception
	{
		try{	
			// Write identifier
			file.writeInt(header.identifier);
			
			// Write grid version
			int version = 1002;
			// Only the 1002 branch below matches this fixed version, so every written record
			// carries both cellSize and rotation.
			file.writeInt(version);
			
			if(version == 1000) {
				
				file.writeInt(rows);
				file.writeInt(cols);
				file.writeDouble(originX);
				
				for(int i = 0; i < values.length; i++) {
					file.writeFloat(values[i]);
					if(GridFileHeader.altFlow) break;
				}
			}
			
			if(version == 1001) {
				
				file.writeInt(rows);
				file.writeInt(cols);
				file.writeDouble(originX);
				file.writeDouble(cellSize);
				
				for(int i = 0; i < values.length; i++) {
					file.writeFloat(values[i]);
					if(GridFileHeader.altFlow) break;
				}
			}
			
			if(version == 1002) {
				
				file.writeInt(rows);
				file.writeInt(cols);
				file.writeDouble(originX);
				file.writeDouble(cellSize);
				file.writeDouble(rotation);
				
				// values.length floats are written here, while read expects header.cellCount
				// floats, so the two must be equal for the file to read back.
				for(int i = 0; i < values.length; i++) {
					file.writeFloat(values[i]);
					if(GridFileHeader.altFlow) break;
				}
			}			
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	/**
	 * Message texts filled once by the static initializer; read uses index 1 for an identifier
	 * mismatch and index 0 for an unknown version.
	 */
	private static final String[] strings;


	static {
		// Each entry is built by turning a string into a char array, XORing every char with one of
		// five constants chosen by its position modulo 5, and interning the result. step starts at
		// -1, so the default branch fills slot 0 and the case 0 branch fills slot 1, then
		// publishes the array and leaves the loop.
		String[] decoded = new String[2];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			boolean multiChar = length > 1;
			int phase;
			if (!multiChar) {
				phase = 0;
			} else {
				phase = 1;
			}
			scan: while (true) {
				if (phase == 0 && pos < limit) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int mod = pos % 5;
						int key = mod != 3 ? (mod != 2 ? (mod != 1 ? (mod != 0 ? 90 : 85) : 50) : 120) : 54;
						work[at] = (char) (ch ^ key);
						++pos;
						if ((limit = limit) == 0) {
							work = buffer;
							at = limit;
							continue;
						}
						break;
					}
					phase = 1;
					continue scan;
				}
				limit = limit;
				if (pos >= limit) break scan;
				phase = 0;
			}
			String value = new String(buffer).intern();
			length = limit;
			switch (currentStep) {
			default: {
				target[slot] = value;
				target = decoded;
				slot = 1;
				encoded = "";
				step = 0;
				break;
			}
			case 0: {
				target[slot] = value;
				strings = decoded;
				break outer;
			}
			}
		}
	}
}
