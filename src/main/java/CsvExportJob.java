/*
 * Writes the current data source's table to a delimited text file under the work folder and
 * reports progress through a ProgressListener. accepts creates the output folder and then hands
 * off to writeCsv. writeCsv writes a header line of column names and then one line per table row.
 * Both methods catch any exception, log it, store its message in comment, set enabled and return
 * false, so true means the file was fully written.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExportJob extends StoredItem
{
	@Override
	protected void onLoaded() {}
	
	public CsvExportJob()
	{
		// Only when AppContext.flipGuards is set is the shared guard written back incremented.
		// writeCsv reads that guard, and a non-zero value stops its column and row loops after
		// their first pass.
		int flag = StateHolder.guard;
		active = true;
		name = strings[5];
		visible = false;
		maxLength = 512;
		if (AppContext.flipGuards) {
			flag++;
			StateHolder.guard = flag;
		}
	}
	
	protected boolean writeCsv(ProgressListener listener)
	{
		int flag = StateHolder.guard;
		try
		{
			listener.setMessage(strings[3]);
			

			AppContext ac = AppContext.getInstance();
			SourceTable dt = ac.getDataSource().getTable();
			

			// The file name part strings[2] is appended with plain concatenation, so any separator
			// between folder and name must already be part of one of the strings.
			String outFolder = FileUtil.combine(ac.getWorkFolder(), strings[0]);
			String outExp = outFolder + "" + strings[2];
			// Try-with-resources flushes and closes the writer even when a write throws, and the
			// exception then reaches the outer catch.
			try (BufferedWriter w = new BufferedWriter(new FileWriter(outExp))) {
			
			for (int i = 0; i < dt.getColumnCount(); i++)
			{
				// The separator goes before every cell but the first, so n columns yield n-1
				// separators and no trailing one. Cell text is written as-is, without quoting.
				if (i >= 1) {
					w.write(strings[4]);
				}
				w.write(dt.getColumnName(i));
				if (flag != 0) {
					break;
				}
			}
			w.newLine();
			
			for (int row = 0; row < dt.getRowCount(); row++)
			{
				for (int col = 0; col < dt.getColumnCount(); col++)
				{
					if (col >= 1) {
						w.write(strings[4]);
					}
					w.write(dt.getText(row, col));
					if (flag != 0) {
						break;
					}
				}
				w.newLine();
				// Progress is reported on rows 0, 1000, 2000 and so on. The divisor is the row
				// count plus one, computed as a long, so an empty table never divides by zero and
				// the value stays below 100. For example, row 5000 of 5001 gives 100*5000/5002 ≈
				// 99.96.
				if (row % 1000 == 0) {
					listener.setProgress(100.0D * row / (dt.getRowCount() + 1L));
				}
				if (flag != 0) {
					break;
				}
			}
			}
			
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			comment = e.getMessage();
			enabled = true;
		}
		return false;
	}
	


	@Override
	public boolean accepts(ProgressListener listener)
	{
		try
		{
			AppContext ac = AppContext.getInstance();
			// Fetching the table here means a failure to obtain it surfaces before the folder is
			// created.
			ac.getDataSource().getTable();
			

			FileUtil.makeDirs(ac.getWorkFolder() + "" + strings[0]);
			return writeCsv(listener);
		} catch (Exception e) {
			ErrorLog.log(e);
			comment = e.getMessage();
			enabled = true;
		}
		return false;
	}
	/**
	 * Filled once by the static block. Index 0 is the output subfolder, 2 the file name part, 3
	 * the progress message, 4 the cell separator and 5 the job name.
	 */
	private static final String[] strings;
	
	// Decodes the XOR-encoded string table.
	static {
		// Each pass XORs every character of str with a key picked by its position mod 5, interns
		// the result and stores it at slot. Step -1 fills slot 0, steps 0 to 4 fill slots 1 to 5,
		// and step 4 leaves the loop.
		String[] decoded = new String[6];
		String str = "";
		int slot = 0;
		int step = -1;
		decoding:
		while (true) {
			char[] chars = str.toCharArray();
			for (int k = 0; k < chars.length; k++) {
				switch (k % 5) {
				case 0: 
					chars[k] = ((char)(chars[k] ^ '3'));
					break;
				case 1: 
					chars[k] = ((char)(chars[k] ^ '|'));
					break;
				case 2: 
					chars[k] = ((char)(chars[k] ^ '@'));
					break;
				case 3: 
					chars[k] = ((char)(chars[k] ^ '/'));
					break;
				default: 
					chars[k] = ((char)(chars[k] ^ 'y'));
				}
			}
			String value = new String(chars).intern();
			
			switch (step)
			{
			case 0: 
				decoded[slot] = value;
				slot = 2;str = "";step = 1;
				break;
			case 1: 
				decoded[slot] = value;
				slot = 3;str = "";step = 2;
				break;
			case 2: 
				decoded[slot] = value;
				slot = 4;str = "";step = 3;
				break;
			case 3: 
				decoded[slot] = value;
				slot = 5;str = "";step = 4;
				break;
			case 4: 
				decoded[slot] = value;
				break decoding;
			default: 
				decoded[slot] = value;
				slot = 1;str = "";step = 0;
			}
		}
		strings = decoded;
	}
}
