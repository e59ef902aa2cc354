/*
 * Imports per-series float values from a text file into a new float column of the data source's
 * table. accepts() drives the work: it resolves three column indices in the context table, adds
 * the output column and fills it with -9999, then reads the file line by line. Header lines call
 * locateRow, which loads the matching dataset and the two column indices that addSample needs, and
 * value lines call addSample, which adds offset and writes into the grid row named by the matching
 * series. Any failure is logged, stored in comment, and reported as false.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class FileLoader extends StoredItem {
	
	public String valueColumn=STRINGS[9];
	
	/**
	 * Set by accepts and used by addSample to place each value.
	 */
	protected SourceTable grid;
	protected int gridIndex;
	
	/**
	 * Indices into the context table, resolved by accepts; locateRow matches rows on xColumn and
	 * yColumn and reads dataColumn.
	 */
	protected int xColumn;
	protected int yColumn;
	protected int dataColumn;
	
	/**
	 * Indices into the loaded dataset's columns, set by locateRow: addSample matches a series on
	 * rowColumn and reads its target grid row from valueColumnIndex.
	 */
	protected int rowColumn;
	protected int valueColumnIndex;
	
	public String filePath="";	
	public double offset=0;
	
	/**
	 * Stays null when the last header matched no table row, so addSample drops values until a
	 * later header matches.
	 */
	protected DataSet dataset;
	protected DataTable table;
	
	private static final String[] STRINGS;
	
	static {
		String[] encoded={
			"", "", "", "", "", "", "", "", "", ""
		};
		STRINGS=new String[encoded.length];
		for (int i=0; i<encoded.length; i++) {
			STRINGS[i]=decode(encoded[i]);
		}
	}
	
	// reverses the XOR applied to the string constants
	private static String decode(String text) {
		// Each character is XORed with a key picked by its position modulo 5, and the result is
		// interned.
		char[] chars=text.toCharArray();
		for (int i=0; i<chars.length; i++) {
			int key;
			switch (i%5) {
				case 0:
					key=113;
					break;
				case 1:
					key=64;
					break;
				case 2:
					key=98;
					break;
				case 3:
					key=35;
					break;
				default:
					key=39;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	
	public FileLoader() {
		super();
		locked=true;
		name=STRINGS[8];
		visible=false;
		maxLength=512;
	}

	@Override
	protected void onLoaded() {
		
	}
	
	/**
	 * The first table row whose x equals dt and whose y equals ch is used. dataset is cleared
	 * first, so a header with no match drops the values after it instead of writing them into the
	 * previous series. Exceptions are logged and rethrown to accepts.
	 */
	protected void locateRow(int ch, int dt) throws Exception {
		int g=GlobalFlags.mode;
		try {
			dataset=null;
			AppContext context=AppContext.getInstance();
			// iterate rows of table
			for (int rowIndex=0; rowIndex<table.getRowCount(); rowIndex++) {
				int x=table.getInt(rowIndex, xColumn);
				int y=table.getInt(rowIndex, yColumn);
				if (x==dt && y==ch) {
					int data=table.getInt(rowIndex, dataColumn);
					// create new dataset
					dataset=new DataSet();
					context.read(dataset, data, 1, false);
					// look up column indices
					rowColumn=dataset.getColumns().indexOf(STRINGS[2], STRINGS[0]);
					valueColumnIndex=dataset.getColumns().indexOf(STRINGS[2], STRINGS[1]);
					break;
				}
				if (g!=0) break;
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	/**
	 * Adds offset before storing, e.g. a value of 2.0 with an offset of 0.5 stores 2.5. Only the
	 * first series whose rowColumn cell equals rowIndex is written; if no series matches, the
	 * value is dropped.
	 */
	protected void addSample(int rowIndex, float value) throws Exception {
		int g=GlobalFlags.mode;
		try {
			if (dataset==null) return;
			value+=(float)offset;
			// find the series with the matching row
			for (int seriesIndex=0; seriesIndex<dataset.size(); seriesIndex++) {
				if (dataset.get(seriesIndex).getRow().getInt(rowColumn)==rowIndex) {
					// get grid row
					int gridRow=dataset.get(seriesIndex).getRow().getInt(valueColumnIndex);
					// assign to the grid
					grid.setFloat(gridRow, gridIndex, value);
					break;
				}
				if (g!=0) break;
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

	@Override
	public boolean accepts(ProgressListener bar) {
		int g=GlobalFlags.mode;
		try {
			// check file existence
			if (!FileUtil.exists(filePath)) return false;
			AppContext context=AppContext.getInstance();
			// access table and grid column
			table=context.getTable();
			xColumn=table.getColumnIndex(STRINGS[6]);
			yColumn=table.getColumnIndex(STRINGS[5]);
			dataColumn=table.getColumnIndex(STRINGS[4]);
			grid=context.getDataSource().getTable();
			gridIndex=grid.addColumn(valueColumn, DataType.Float);
			bar.setStatus(STRINGS[3]);
			// assign default value
			for (int i=0; i<grid.getRowCount(); i++) {				
				grid.setFloat(i, gridIndex, -9999.0F);
				if (i%10000==0) bar.setProgress(100.0*i/grid.getRowCount());
				if (g!=0) break;
			}
			bar.setProgress(0.0);
			bar.setStatus(STRINGS[7]);
			// read csv file
			BufferedReader stream=new BufferedReader(new FileReader(filePath));			
			try {
				// Counts value lines under the current header, starting at 1. It advances even
				// when a value line lacks a second token, so later values keep their positions.
				int rowIndex=1;
				int xx=-9999;
				int yy=-9999;
				// read line
				String line=stream.readLine();
				while (line!=null) {
					// Stops reading early; values already written are still saved after the loop.
					if (dirty) break;
					// skip marked lines
					if (!line.startsWith("")) {
						ArrayList<String> tokens=CsvParser.split(line);
						if (tokens.size()>=1) {
							if (tokens.get(0).equalsIgnoreCase("")) {
								// single value
								if (tokens.size()==2) {
									float value=Float.parseFloat(tokens.get(1));
									addSample(rowIndex, value);
								} 
								rowIndex++;						
							}
							// row header
							if (tokens.size()==3 && tokens.get(0).equalsIgnoreCase("")) {
								// terminate current row
								rowIndex=1;
								// find data series 
								xx=Integer.parseInt(tokens.get(1));
								yy=Integer.parseInt(tokens.get(2));
								locateRow(xx, yy);
							}
						} 
					}
					// read next line				
					line=stream.readLine();				
					if (g!=0) break;
				}		
			} finally {
				// close stream
				stream.close();
			}
			// commit grid changes
			context.getDataSource().saveColumn(grid, valueColumn);
			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			comment=ex.getMessage();
			enabled=true;
			return false;
		}
	}

}
