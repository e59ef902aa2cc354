public class ContourLayer extends StoredItem
{

	protected double gridHeight = 100.0D;
	protected double gridWidth = 100.0D;
	protected int bandCount = 100;
	protected float bandStep = 10.0F;
	protected double noDataValue = 10000.0D;
	protected double minValue = Double.MAX_VALUE;
	protected double maxValue = -Double.MAX_VALUE;
	protected double valueRange = 200D;
	protected boolean rangeValid = true;
	protected int bandDivisions = 1;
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
		boolean flag = RunFlags.singlePass;
		try
		{
			AppContext3 appcontext3 = AppContext3.getInstance();
			appcontext3.commit();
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
					float f = lowerValues[i][j];
					float f1 = surfaceValues[i][j];
					minValue = Math.min(minValue, f);
					maxValue = Math.max(maxValue, f1);
					if(flag)
						break;
				}

				if(flag)
					break;
			}

			try
			{
				bandCount = 5 + (int)((maxValue - minValue) / (double)bandStep);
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
			ContourWriter contourwriter = new ContourWriter();
			contourwriter.outputName = (new StringBuilder()).append(appcontext3.getWorkFolder()).append("").append(strings[6]).toString();
			contourwriter.verticalInterval = bandStep;
			contourwriter.numberOfPointsPerTrace = bandCount;
			contourwriter.columnSchema = new ColumnSchema();
			contourwriter.columnSchema.addColumn(strings[4], strings[8], DataType.Int, DataType.Int, 200, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[5], DataType.Int, DataType.Int, 204, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[3], DataType.Int, DataType.Int, 208, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[9], DataType.Int, DataType.Int, 212, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[10], DataType.Int, DataType.Int, 228, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[1], DataType.Int, DataType.Int, 216, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[7], DataType.Int, DataType.Int, 220, FillMode.None, 1);
			contourwriter.columnSchema.addColumn(strings[4], strings[2], DataType.Int, DataType.Int, 224, FillMode.None, 1);
			contourwriter.writeHeader();
			for(int k = 0; k < lowerGrid.getRowCount(); k++)
			{
				DataSet dataset = new DataSet();
				int l = dataset.getColumns().addColumn(strings[4], strings[8], DataType.Int);
				int i1 = dataset.getColumns().addColumn(strings[4], strings[5], DataType.Int);
				int j1 = dataset.getColumns().addColumn(strings[4], strings[3], DataType.Int);
				int k1 = dataset.getColumns().addColumn(strings[4], strings[9], DataType.Int);
				int l1 = dataset.getColumns().addColumn(strings[4], strings[1], DataType.Int);
				int i2 = dataset.getColumns().addColumn(strings[4], strings[7], DataType.Int);
				int j2 = dataset.getColumns().addColumn(strings[4], strings[2], DataType.Int);
				int k2 = dataset.getColumns().addColumn(strings[4], strings[10], DataType.Int);
				for(int l2 = 0; l2 < lowerGrid.getColumnCount(); l2++)
				{
					double d = lowerGrid.getCellX(k, l2);
					double d1 = lowerGrid.getCellY(k, l2);
					double d2 = lowerValues[k][l2];
					double d3 = upperValues[k][l2];
					double d4 = maskValues[k][l2];
					double d5 = gradientValues[k][l2];
					double d6 = surfaceValues[k][l2];
					for(int j3 = 0; j3 < bandCount; j3++)
					{
						double d7 = d6 - (double)((float)j3 * bandStep);
						try
						{
							if(d7 >= d5)
							{
								levelBuffer[j3] = (float)noDataValue;
								if(flag)
									levelBuffer[j3] = (float)d3;
							}
							else
							{
								levelBuffer[j3] = (float)d3;
							}
						}
						catch(Exception exception1)
						{
							throw exception1;
						}
						try
						{
							if(d7 < d2)
								levelBuffer[j3] = (float)d4;
						}
						catch(Exception exception2)
						{
							throw exception2;
						}
						if(flag)
							break;
					}

					for(int k3 = 0; k3 < bandCount; k3++)
					{
						rowBuffer[k3] = levelBuffer[k3];
						if(flag)
							break;
					}

					Series series = dataset.addRecord();
					series.getRow().setDouble(l1, d5);
					series.getRow().setDouble(i2, d2);
					series.getRow().setDouble(j2, d3);
					series.getRow().setDouble(j1, k);
					series.getRow().setDouble(k1, l2);
					series.getRow().setDouble(l, d);
					series.getRow().setDouble(i1, d1);
					series.getRow().setDouble(k2, d6);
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
		strings = as;
	}
}
