/*
 * Presents the stack trace of one exception as a four-column Swing table with one row per frame,
 * showing class, file, line number and method. The constructor captures the frames and a creation
 * timestamp. getValueAt and getColumnName map a column index to a frame field or a header label.
 * Indices outside the table give an empty cell or a fallback label.
 */
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class ExceptionTableModel extends AbstractTableModel {

	public Exception cause;
	public String timestamp;
	protected StackTraceElement[] frames;

	public ExceptionTableModel(Exception ex)
	{
		try
		{
		cause = ex;
		timestamp = new Date().toString();
		// If ex is null this call throws and the catch prints the error. frames then stays null,
		// so the model reports no rows and no columns.
		frames = ex.getStackTrace();
		}
		catch(Exception exx)
		{
			exx.printStackTrace();
		}
	}

	public StackTraceElement[] getFrames()
  	{
		return frames;
	}

	@Override
	public int getRowCount() {
		if (frames == null) return 0;
			
		return frames.length;
	}

	@Override
	public int getColumnCount() {
		if (frames == null) return 0;
		// The same null check as getRowCount, so a model with no frames has neither rows nor
		// columns.
		return 4;
	}
	

	@Override 
	public Object getValueAt(int row, int column) {
		
		try
		{
		if (frames == null) return "";
		if ((row < 0) || (row >= getRowCount())) return "";
		if ((column < 0) || (column >= getColumnCount())) return "";

		if (column == 0)
		{
			return frames[row].getClassName();
		}
		else if (column == 1)
		{
			return frames[row].getFileName();
		}
		else if (column == 2)
		{
			// The line number is returned as text; a frame with no line information gives its
			// negative value unchanged.
			return Integer.toString(frames[row].getLineNumber());
		}
		else if (column == 3)
		{
			return frames[row].getMethodName();
		}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return "";
	}
	
	@Override
	public String getColumnName(int column) {
		
		try
		{
		
		if (column == 0)
		{
			return STRINGS[0];
		}
		else if (column == 1)
		{
			// Header labels do not follow array order: column 1 uses entry 5, and entries 1 and 4
			// are the fallbacks for unknown columns and for failures.
			return STRINGS[5];
		}
		else if (column == 2)
		{
			return STRINGS[2];			
		}
		else if (column == 3)
		{
			return STRINGS[3];
		}
		return STRINGS[1];
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return STRINGS[4];
	}
	
	private static final String[] STRINGS =
	{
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
				key = 0x6e;
				break;
			case 1:
				key = 0x71;
				break;
			case 2:
				key = 0x20;
				break;
			case 3:
				key = 0x26;
				break;
			default:
				key = 0x11;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		return new String(chars).intern();
	}
	}
