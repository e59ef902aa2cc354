/*
 * Stores a row-major float matrix as signed bytes with one scale factor per row, and reads or
 * writes it through RandomAccessFile behind a fixed header. The array constructor quantizes, the
 * file constructor delegates to readFrom, and dequantizeInto reverses the scaling into a caller's
 * buffer. readFrom reuses its arrays when the stored dimensions match the current ones, so one
 * instance can be reloaded. offset, interval, channelCount, minValue and maxValue only pass
 * through the file format and take no part in the arithmetic.
 */
import java.io.RandomAccessFile;

public class QuantizedMatrix 
{
	public int offset;
	public int interval;
	public int channelCount;
	public float minValue;
	public float maxValue;
	public int rowCount = 0;
	public int columnCount = 0;
	public float[] rowScales;
	public byte[] quantizedData;
	
	public QuantizedMatrix(int offset, int interval, int channelCount, float minValue, float maxValue, int rCount, int cCount, float[] src)
  		{
		try
		{
		this.offset = offset;
		this.interval = interval;
		this.channelCount = channelCount;
		this.minValue = minValue;
		this.maxValue = maxValue;
		rowCount = rCount;
		columnCount = cCount;
		rowScales = new float[rowCount];
		quantizedData = new byte[rowCount * columnCount];
		for(int r = 0; r < rowCount; r++)
		{
			
			// This tiny floor keeps the scale finite for an all-zero row, which then stores only
			// zeros.
			float maxAbsValue = 1.0E-25f;
			
			int rowStart = r * columnCount;
			for(int c = 0; c < columnCount; c++)
			{
				int index = rowStart + c;
				// Cells past the end of src count as missing; they neither raise the maximum nor
				// get stored, and stay zero.
				if (index < src.length)
				{
				maxAbsValue = Math.max(maxAbsValue, Math.abs(src[index]));
				}
			}
			
			// Maps the row's largest magnitude to 125, inside the byte range. Example: a maximum
			// magnitude of 2.5 gives scale 50, so -1.3 becomes (byte)-65.0 = -65 and decodes as
			// -65 / 50 = -1.3. The cast truncates toward zero.
			float scale = 125f / maxAbsValue;
			for(int c = 0; c < columnCount; c++)
			{
			try
			{				
				int index = rowStart + c;
				quantizedData[index] = 0;
				if (index < src.length)
				{
				quantizedData[index] = (byte)(src[index] * scale);
				}
			}
			catch(Exception ex)
			{
				throw(ex);
			}
			}
			rowScales[r] = scale;
		}
		}
		catch(Exception ex)
		{
			// Any failure is logged and not rethrown, so the object can be left only partly
			// filled.
			ErrorLog.log(ex);
		}
		}
	
	public QuantizedMatrix(RandomAccessFile file) throws Exception
  		{
		rowCount = 0;
		columnCount = 0;
		try
		{
			readFrom(file);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
		
		}

	public void dequantizeInto(float[] dest) throws Exception
  		{
		try
		{
		for(int r = 0; r < rowCount; r++)
		{
			// Reciprocal of the stored scale. An all-zero row has scale 1.25e27, so its zero bytes
			// decode to zero.
			float scale = 1f / rowScales[r];
			for(int c = 0; c < columnCount; c++)
			{
				try
				{
				int index = c + r * columnCount;
				if (index < dest.length)
				{
				dest[index] = scale * quantizedData[index];
				}
				}
				catch(Exception ex)
				{
					throw(ex);
				}
			}
		}
		// Any part of dest beyond the quantized cells is zero-filled.
		for(int c = quantizedData.length; c < dest.length; c++)
		{
			dest[c] = 0.0f;
		}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
		}

	public void readFrom(RandomAccessFile file) throws Exception
  		{
		try
		{
		// file magic
		int magic = file.readInt();
		
		try
		{
		// Input that does not begin with this magic int is rejected before any field changes.
		if (magic != 24671)
		{
			throw new Exception(STRINGS[0]);
		}
		}
		catch(Exception ex)
		{
			throw(ex);
		}

		int version = file.readInt();
		
		if (version == 1000)
		{
			offset = file.readInt();
			interval = file.readInt();
			channelCount = file.readInt();
			int rCount = file.readInt();
			int cCount = file.readInt();
			try
			{

			minValue = file.readFloat();
			maxValue = file.readFloat();
			}
			catch(Exception ex)
			{
				throw(ex);
			}


			try
			{
				// Arrays are reallocated only when a dimension changes. A new row count nulls
				// quantizedData, which forces the next block to size it using the new row count.
				if ((rowScales == null) || (rowCount != rCount))
				{
					quantizedData = null;
					rowCount = rCount;
					rowScales = new float[rowCount];
				}
			}
			catch(Exception ex)
			{
				throw(ex);
			}
			try
			{
				if ((quantizedData == null) || (columnCount != cCount))
				{
					columnCount = cCount;
					quantizedData = new byte[rowCount * columnCount];
				}
			}
			catch(Exception ex)
			{
				throw(ex);
			}
			for(int i = 0; i < rowCount; i++)
			{
				rowScales[i] = file.readFloat();
			}
			try
			{
				file.read(quantizedData, 0, quantizedData.length);
			}
			catch(Exception ex)
			{
				throw(ex);
			}
		}
		else
	    {
			try
		{
		throw new Exception(STRINGS[1]);
		}
		catch(Exception ex)
		{
			throw(ex);
		}
	    }
    	}
	catch(Exception ex)
	{
		ErrorLog.log(ex);
		throw ex;
	}
	
	}

	public void writeTo(RandomAccessFile file)
  		{
		try
		{
		// Fields go out in exactly the order readFrom consumes them: magic, version, five ints,
		// two floats, the row scales, then the byte block.
		int magic = 24671;
		int version = 1000;
		file.writeInt(magic);
		file.writeInt(version);
		if (version == 1000)
    	{
			file.writeInt(offset);
			file.writeInt(interval);
			file.writeInt(channelCount);
			file.writeInt(rowCount);
			file.writeInt(columnCount);
			file.writeFloat(minValue);
			file.writeFloat(maxValue);
			for(int i = 0; i < rowCount; i++)
			{
				file.writeFloat(rowScales[i]);
			}

			file.write(quantizedData, 0, quantizedData.length);
	    }
    	}
		catch(Exception ex)
		{
			// Write errors are logged only; the caller receives no exception.
			ErrorLog.log(ex);
		}
	}
   
	private static final String[] STRINGS =
	{
		decode(""),
		decode("")
	};
	
	// XOR-decodes an encoded string literal with a five-value repeating key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int pos = 0;
		while (pos < chars.length)
		{
			int key;
			switch (pos % 5)
			{
			case 0:
				key = 0x14;
				break;
			case 1:
				key = 0x01;
				break;
			case 2:
				key = 0x7c;
				break;
			case 3:
				key = 0x7d;
				break;
			default:
				key = 0x27;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		return new String(chars).intern();
	}
}
