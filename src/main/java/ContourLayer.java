/**
 * Builds per-cell band traces from five grids and writes them, one grid row at a time, through a
 * trace writer. accepts creates the grids and scans lower and surface values for a value span. It
 * sizes the band count and both buffers from that span and bandStep, then writes a header with an
 * eight-column schema. For each grid row it fills one DataSet with one record per column, holding
 * the cell's attributes and a bandCount-long sample buffer. When RunFlags.singlePass is set, each
 * loop stops after its first pass.
 */
public class ContourLayer extends StoredItem
{

	protected double gridHeight = 100.0D;
	protected double gridWidth = 100.0D;
	protected int bandCount = 100;
	protected float bandStep = 10.0F;
	protected double noDataValue = 10000.0D;
	/**
	 * Min starts at the largest double and max at its negative, so the first scanned cell replaces
	 * both.
	 */
	protected double minValue = Double.MAX_VALUE;
	protected double maxValue = -Double.MAX_VALUE;
	protected double valueRange = 200D;
	protected boolean rangeValid = true;
	protected int bandDivisions = 1;
	/**
	 * Holds one cell's band values; sized to bandCount in accepts, so it is null until that method
	 * runs.
	 */
	protected float levelBuffer[];
	protected float rowBuffer[];
	protected Layer surfaceGrid;
	protected float surfaceValues[][];
	protected Layer gradientGrid;
	protected float gradientValues[][];
	protected Layer lowerGrid;
	protected float lowerValues[][];
	protected Layer upperGrid;
	protected float upperValues[][];
	protected Layer maskGrid;
	protected float maskValues[][];

	/**
	 * A new layer starts locked and hidden, with maxLength 512 and its name taken from table entry
	 * 11.
	 */
	public ContourLayer()
	{
		locked = true;
		name = strings[11];
		visible = false;
		maxLength = 512;
	}

	@Override
	protected void onLoaded()
	{
	}

	@Override
	public boolean accepts(ProgressListener progresslistener)
	{
		// When true, every grid, band and copy loop below exits after its first iteration.
		boolean flag = RunFlags.singlePass;
		try
		{
			AppContext context = AppContext.getInstance();
			context.commit();
			surfaceGrid = GridFactory.createGrid(gridWidth, gridHeight, strings[0], false);
			surfaceValues = surfaceGrid.getValues();
			gradientGrid = GridFactory.createGrid(gridWidth, gridHeight, ColumnNames.inputName(0), false);
			gradientValues = gradientGrid.getValues();
			lowerGrid = GridFactory.createGrid(gridWidth, gridHeight, ColumnNames.inputName(1), false);
			lowerValues = lowerGrid.getValues();
			upperGrid = GridFactory.createGrid(gridWidth, gridHeight, ColumnNames.boundaryName(0), false);
			upperValues = upperGrid.getValues();
			maskGrid = GridFactory.createGrid(gridWidth, gridHeight, ColumnNames.boundaryName(1), false);
			maskValues = maskGrid.getValues();
			for(int i = 0; i < lowerGrid.getRowCount(); i++)
			{
				for(int j = 0; j < lowerGrid.getColumnCount(); j++)
				{
					minValue = Math.min(minValue, lowerValues[i][j]);
					maxValue = Math.max(maxValue, surfaceValues[i][j]);
					if(flag)
						break;
				}

				if(flag)
					break;
			}

			try
			{
				// Example: minValue 0, maxValue 95 and bandStep 10 give 5 + (int)9.5 = 14 bands.
				// If no cell was scanned, the span is negative infinity and the count goes
				// negative, so the buffer allocation below throws and the outer catch returns
				// false.
				bandCount = 5 + (int)((maxValue - minValue) / (double)bandStep);
				// With valueRange 200 and bandStep 10 this gives 20; the next line keeps it at
				// least 1.
				bandDivisions = (int)(valueRange / (double)bandStep);
				bandDivisions = Math.max(1, bandDivisions);
				if(valueRange < 1.0D)
					rangeValid = false;
			}
			catch(Exception exception)
			{
				throw exception;
			}
			levelBuffer = new float[bandCount];
			rowBuffer = new float[bandCount];
			TraceFileWriter contourwriter = new TraceFileWriter();
			// The output path is the work folder joined directly to a table entry, with no
			// separator added.
			contourwriter.outputName = (new StringBuilder()).append(context.getWorkFolder()).append("").append(strings[6]).toString();
			contourwriter.verticalInterval = bandStep;
			contourwriter.numberOfPointsPerTrace = bandCount;
			contourwriter.columnSchema = new ColumnSchema();
			// Every schema column is an Int at a fixed byte position, 200 through 228 in steps of
			// four.
			contourwriter.columnSchema.addColumn(strings[4], strings[8], DataType.Int, DataType.Int, 200, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[5], DataType.Int, DataType.Int, 204, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[3], DataType.Int, DataType.Int, 208, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[9], DataType.Int, DataType.Int, 212, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[10], DataType.Int, DataType.Int, 228, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[1], DataType.Int, DataType.Int, 216, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[7], DataType.Int, DataType.Int, 220, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[2], DataType.Int, DataType.Int, 224, FillMode.None, 1);
			contourwriter.writeHeader();
			for(int row = 0; row < lowerGrid.getRowCount(); row++)
			{
				// A fresh DataSet per grid row collects that row's records and is written once the
				// row is complete.
				DataSet dataset = new DataSet();
				int xColumn = dataset.getColumns().addColumn(strings[4], strings[8], DataType.Int);
				int yColumn = dataset.getColumns().addColumn(strings[4], strings[5], DataType.Int);
				int rowColumn = dataset.getColumns().addColumn(strings[4], strings[3], DataType.Int);
				int colColumn = dataset.getColumns().addColumn(strings[4], strings[9], DataType.Int);
				int gradientColumn = dataset.getColumns().addColumn(strings[4], strings[1], DataType.Int);
				int lowerColumn = dataset.getColumns().addColumn(strings[4], strings[7], DataType.Int);
				int upperColumn = dataset.getColumns().addColumn(strings[4], strings[2], DataType.Int);
				int surfaceColumn = dataset.getColumns().addColumn(strings[4], strings[10], DataType.Int);
				for(int col = 0; col < lowerGrid.getColumnCount(); col++)
				{
					double x = lowerGrid.getCellX(row, col);
					double y = lowerGrid.getCellY(row, col);
					double lower = lowerValues[row][col];
					double upper = upperValues[row][col];
					double mask = maskValues[row][col];
					double gradient = gradientValues[row][col];
					double surface = surfaceValues[row][col];
					for(int band = 0; band < bandCount; band++)
					{
						// Each band steps down from the surface: surface 50, bandStep 10 and band
						// 3 give level 20.
						double level = surface - (double)((float)band * bandStep);
						try
						{
							// Levels at or above the gradient get noDataValue, and those below it
							// get upper; the check on lower then overrides with mask. Example:
							// gradient 30, lower 10, upper 7, mask 2, noDataValue 10000: level 40
							// gives 10000, 20 gives 7 and 0 gives 2.
							if(level >= gradient)
							{
								levelBuffer[band] = (float)noDataValue;
								if(flag)
									levelBuffer[band] = (float)upper;
							}
							else
							{
								levelBuffer[band] = (float)upper;
							}
						}
						catch(Exception exception1)
						{
							throw exception1;
						}
						try
						{
							if(level < lower)
								levelBuffer[band] = (float)mask;
						}
						catch(Exception exception2)
						{
							throw exception2;
						}
						if(flag)
							break;
					}

					// Copies the finished levels into the buffer handed to the record.
					for(int band = 0; band < bandCount; band++)
					{
						rowBuffer[band] = levelBuffer[band];
						if(flag)
							break;
					}

					Series series = dataset.addRecord();
					series.getRow().setDouble(gradientColumn, gradient);
					series.getRow().setDouble(lowerColumn, lower);
					series.getRow().setDouble(upperColumn, upper);
					series.getRow().setDouble(rowColumn, row);
					series.getRow().setDouble(colColumn, col);
					series.getRow().setDouble(xColumn, x);
					series.getRow().setDouble(yColumn, y);
					series.getRow().setDouble(surfaceColumn, surface);
					// The record's trace receives exactly bandCount samples, matching
					// numberOfPointsPerTrace in the header.
					series.getBuffer().setValues(rowBuffer, bandCount);
					if(flag)
						break;
				}

				contourwriter.write(dataset, false);
				if(flag)
					break;
			}

		}
		catch(Exception exception3)
		{
			// On any failure the exception is logged, its message is kept in comment, enabled is
			// set to true and the method returns false.
			ErrorLog.log(exception3);
			comment = exception3.getMessage();
			enabled = true;
			return false;
		}
		return true;
	}

	private static final String[] strings;

	static
	{
		// each entry is XOR-decoded with a repeating five-value key
		String encoded[] = {
			"", "", "", "", "", "", "", "", "", "", "", ""
		};
		// Table indices are fixed: the constructor and accepts look entries up by position, so
		// entries must keep their order.
		String as[] = new String[12];
		for(int i = 0; i < encoded.length; i++)
		{
			char ac[] = encoded[i].toCharArray();
			for(int j = 0; j < ac.length; j++)
			{
				int key;
				switch(j % 5)
				{
				case 0:
					key = 27;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 101;
					break;
				}
				ac[j] = (char)(ac[j] ^ key);
			}
			as[i] = (new String(ac)).intern();
		}
		// The table is published only after every entry is decoded, so later lookups see complete
		// strings.
		strings = as;
	}
}
