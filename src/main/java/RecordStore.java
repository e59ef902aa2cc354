/*
 * Maps a triple of integer keys to one integer value. Entries are kept both in four parallel
 * IntColumn arrays, used for saving and loading, and in a MultiKeyMap index, used for lookup. add
 * appends to both, load reads the columns and rebuilds the index from them, and fillRowValues
 * writes a looked-up value into two new columns of every DataSet row. The flags replace the first
 * or third key with -9999 on both add and lookup.
 */
import java.io.RandomAccessFile;

public class RecordStore 
{
	/**
	 * These flags are saved and loaded with the data. Changing them after records are added makes
	 * lookups build a different key triple from the one that was stored.
	 */
	public boolean useFirstKey = true;
    public boolean useThirdKey = true;
    
	protected IntColumn values;
	protected IntColumn firstKeys;
	protected IntColumn secondKeys;
	protected IntColumn thirdKeys;
	protected MultiKeyMap<Integer> index = new MultiKeyMap<Integer>();
	protected int size = 0;
	
	public int getSize()
	{
		return size;
	}
	
	public RecordStore()
	{
		try
		{
		values = new IntColumn(STRINGS[4]);
		firstKeys = new IntColumn(STRINGS[9]);
		secondKeys = new IntColumn(STRINGS[8]);
		thirdKeys = new IntColumn(STRINGS[7]);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void fillRowValues(DataSet ds, String name)
  	{
		try
		{
		int ind2 = ds.getColumns().addColumn( STRINGS[2], name + STRINGS[4], DataType.Int);
		int ind = ds.getColumns().addColumn( name,  name + STRINGS[4], DataType.Int);
		// -9999 marks a key with no source column. It is also the placeholder used for disabled
		// keys, so an absent key matches records stored with that placeholder.
		int k1 = -9999;
		int k2 = -9999;
		int k3 = -9999;
		
        if (ds.getColumns(). hasProperty( name,  STRINGS[3]) ) k2 = ds.getColumns(). getIntProperty( name,  STRINGS[3]);
        if (ds.getColumns(). hasProperty( name,  STRINGS[1]) ) k1 = ds.getColumns(). getIntProperty( name,  STRINGS[1]);
        if (ds.getColumns(). hasProperty( name,  STRINGS[0]) ) k3 = ds.getColumns(). getIntProperty( name,  STRINGS[0]);
        
		for(int r = 0; r < ds.size(); r++)
		{
			Row row = ds.get(r).getRow();
			int key1 = -9999;
			if (k1 >= 0)
			{
				key1 = row.getInt(k1);
			}
			int key2 = -9999;
			if (k2 >= 0)
			{
				key2 = row.getInt(k2);
			}
			int key3 = -9999;
			if (k3 >= 0)
			{
				key3 = row.getInt(k3);
			}
			// Both added columns receive this same value.
			int v = lookup(key1, key2, key3);
			row.setInt(ind2, v);
			row.setInt(ind, v);
		}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void load(String name)
  	{
		try
		{
		RandomAccessFile f = new RandomAccessFile(name, STRINGS[5]);
		int version = f.readInt();
		
		try
		{
		if (version == 1000)
		{
			// Any other version reads nothing further, leaving size and the columns unchanged for
			// the rebuild loop below.
			size = f.readInt();
			useFirstKey = f.readBoolean();
			useThirdKey = f.readBoolean();
			values.readFrom(f);
			firstKeys.readFrom(f);
			secondKeys.readFrom(f);
			thirdKeys.readFrom(f);
		}
		}
		catch(Exception ex)
		{
			throw(ex);
		}
		f.close();
		
		// The index is rebuilt from the columns after the file is closed. Entries are added on top
		// of whatever the index already holds.
		for(int i = 0; i < size; i++)
		{
			int value = values.getInt(i);
			int key1 = firstKeys.getInt(i);
			int key2 = secondKeys.getInt(i);
			int key3 = thirdKeys.getInt(i);
			index.put(new Integer(value), key1, key2, key3);
			
		}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void save(String name)
  	{
		try
		{
		RandomAccessFile f = new RandomAccessFile(name, STRINGS[5]);
		int version = 1000;
		
		try
		{
		f.writeInt(version);
		if (version == 1000)
		{
			f.writeInt(size);
			f.writeBoolean(useFirstKey);
			f.writeBoolean(useThirdKey);
			values.writeTo(f);
			firstKeys.writeTo(f);
			secondKeys.writeTo(f);
			thirdKeys.writeTo(f);
		}
		}
		catch(Exception ex)
		{
			throw(ex);
		}
		
		f.close();
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public int lookup(int key1, int key2, int key3) throws Exception
  		{
		try
		{
		if (!useFirstKey) key1 = -9999;
		if (!useThirdKey) key3 = -9999;
		
		return index.get(key1, key2, key3);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
		}
	
	public void add(int value, int key1, int key2, int key3) throws Exception
  		{
		try
		{
		// Keys are normalized before the duplicate check, so records that differ only in a
		// disabled key collide.
		if (!useFirstKey) key1 = -9999;
		if (!useThirdKey) key3 = -9999;
		
		
		try
		{
		// A duplicate triple is rejected before anything is written, which keeps the columns and
		// the index in step.
		if (index.containsKey(key1, key2, key3))
		{
			throw new Exception(STRINGS[6]);
		}
		}
		catch(Exception ex)
		{
			throw(ex);
		}
		values.setInt(size, value);
		firstKeys.setInt(size, key1);
		secondKeys.setInt(size, key2);
		thirdKeys.setInt(size, key3);
		// size is both the record count and the next free slot in every column.
		size = size + 1;
		index.put(new Integer(value), key1, key2, key3);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	private static final String[] STRINGS =
	{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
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
				key = 0x6b;
				break;
			case 1:
				key = 0x11;
				break;
			case 2:
				key = 0x16;
				break;
			case 3:
				key = 0x4c;
				break;
			default:
				key = 0x4c;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		return new String(chars).intern();
	}
	}
