/*
 * Exports a text report. For each row of the AppContext table whose strings[4] flag is false, it
 * reads that path's data into a DataSet, can recompute one value per series, and writes a line for
 * the row followed by one line per series. Column names come from the strings table; the speed and
 * heading columns are optional, and strings[9] is written in their place when they are absent.
 * accepts drives the whole run, reports progress and returns false after logging any failure;
 * computeLimits holds the per-series recalculation, which combines a direct term with delay terms
 * from two RefractorDelays.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableExporter extends StoredItem
{

	public TableExporter()
	{
		super();
		boolean breakFlag = StateFlags.flag;
		locked = true;
		name = strings[0];
		visible = false;
		maxLength = 512;
		if (AppContext.flag)
		{
			breakFlag = !breakFlag;
			StateFlags.flag = breakFlag;
		}
	}

	@Override
	public boolean accepts(ProgressListener listener)
	{
		boolean breakFlagCopy = StateFlags.flag;
		try
		{
			ConfigReader.getString(strings[15], strings[5]);
			AppContext owner = AppContext.getInstance();
			DataTable table = owner.getTable();
			// Table column indexes are looked up once for the whole run. The five named here must
			// resolve, while speed and heading keep -9999 when their columns are missing, and the
			// >= 0 checks below rely on that.
			int colPath = table.getColumnIndex(strings[14]);
			int colDirty = table.getColumnIndex(strings[4]);
			int colShot = table.getColumnIndex(strings[17]);
			int colStation = table.getColumnIndex(strings[8]);
			int colDepth = table.getColumnIndex(strings[2]);
			int colSpeed = -9999;
			int colHeading = -9999;
			if (table.hasColumn(strings[13]))
				colSpeed = table.getColumnIndex(strings[13]);
			if (table.hasColumn(strings[10]))
				colHeading = table.getColumnIndex(strings[10]);
			double cosScale = 0.0D;
			double sinScale = 0.0D;
			DataSet newSet = new DataSet();
			// try-with-resources closes the writer on both paths, so the file is flushed before
			// true is returned and also when a failure sends control to the outer catch.
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath)))
			{
			int rowIndex = 0;
			do
			{
				if (rowIndex >= table.getRowCount())
					break;
				// Rows whose strings[4] flag is true are skipped entirely but still count toward
				// progress.
				if (!table.getBool(rowIndex, colDirty))
				{
					int pathId = table.getInt(rowIndex, colPath);
					try
					{
						// A single DataSet is reused for every row and reset before each read of
						// pathId.
						newSet.reset(false);
						owner.read(newSet, pathId, 1, false);
						// recalculate must be set before accepts runs, so that computeLimits
						// rewrites the target column before the series lines are written.
						if (recalculate)
							computeLimits(newSet);
					}
					catch (Exception exception)
					{
						throw exception;
					}
					try
					{
						// Row line: the strings[16] prefix, then the path id, shot, station and
						// depth, each followed by a space.
						writer.write(strings[16]);
						writer.write(Integer.toString(pathId) + " ");
						writer.write(table.getText(rowIndex, colShot) + " ");
						writer.write(table.getText(rowIndex, colStation) + " ");
						writer.write(table.getText(rowIndex, colDepth) + " ");
						// A missing optional column is written as strings[9], so each line still
						// carries an entry for it.
						if (colSpeed >= 0)
						{
							writer.write(table.getText(rowIndex, colSpeed) + " ");
							if (breakFlagCopy)
								writer.write(strings[9]);
						}
						else
							writer.write(strings[9]);
						if (colHeading >= 0)
						{
							writer.write(table.getText(rowIndex, colHeading) + " ");
							if (breakFlagCopy)
								writer.write(strings[9]);
						}
						else
							writer.write(strings[9]);
						writer.newLine();
					}
					catch (Exception exception1)
					{
						throw exception1;
					}
					newSet.getColumns().indexOf(strings[6], strings[4]);
					// Indexes are resolved against newSet's columns after each read. The sample
					// column is written as an int and the others as strings.
					int sampleIndex = newSet.getColumns().indexOf(strings[6], strings[11]);
					int indexPath = newSet.getColumns().indexOf(strings[6], strings[17]);
					int indexStation = newSet.getColumns().indexOf(strings[6], strings[8]);
					int indexDepth = newSet.getColumns().indexOf(strings[6], strings[2]);
					int indexSpeed = newSet.getColumns().indexOf(strings[5], strings[3]);
					int seriesIndex = 0;
					do
					{
						if (seriesIndex >= newSet.size())
							break;
						Series series = newSet.get(seriesIndex);
						// Series line: the strings[12] prefix, then the sample number followed by
						// the path, station, depth and target values.
						writer.write(strings[12]);
						int shiftedIndex = 0;
						shiftedIndex = series.getRow().getInt(sampleIndex);
						writer.write(Integer.toString(shiftedIndex) + " ");
						writer.write(series.getRow().getString(indexPath) + " ");
						writer.write(series.getRow().getString(indexStation) + " ");
						writer.write(series.getRow().getString(indexDepth) + " ");
						writer.write(series.getRow().getString(indexSpeed) + " ");
						writer.newLine();
						seriesIndex++;
						if (breakFlagCopy)
							break;
					}
					while (true);
				}
				// Progress is the share of rows handled before this one: row 5 of 20 reports 25,
				// and the last row reports less than 100.
				listener.setProgress((100D * (double) rowIndex) / (double) table.getRowCount());
				// Once dirty is set, rowIndex jumps to a large value, so the bound check ends the
				// loop after this row unless the table has even more rows.
				if (dirty)
					rowIndex = 0x5f5e100;
				rowIndex++;
			}
			while (!breakFlagCopy);
			}
			return true;
		}
		catch (Exception exception2)
		{
			ErrorLog.log(exception2);
			// On failure the message is kept in comment, enabled is set and false is returned; any
			// lines already written stay in the file.
			comment = exception2.getMessage();
			enabled = true;
			return false;
		}
	}

	/**
	 * Rewrites one column of every series in newSet with the smallest of three values, built from
	 * the source column, the three thresholds and the two RefractorDelays.
	 */
	protected void computeLimits(DataSet newSet)
	{
		boolean breakFlag = StateFlags.flag;
		try
		{
			// Both delay objects get order 2 and the same three thresholds as velocities; per
			// series, only their first thickness differs.
			frontRange.order = 2;
			frontRange.velocities[0] = thresholdLow;
			frontRange.velocities[1] = thresholdMid;
			frontRange.velocities[2] = thresholdHigh;
			rearRange.order = 2;
			rearRange.velocities[0] = thresholdLow;
			rearRange.velocities[1] = thresholdMid;
			rearRange.velocities[2] = thresholdHigh;
			newSet.getColumns().indexOf(strings[6], strings[4]);
			int indexRear = newSet.getColumns().indexOf(strings[6], strings[2]);
			newSet.getColumns().indexOf(strings[7], strings[4]);
			int indexFront = newSet.getColumns().indexOf(strings[7], strings[2]);
			int indexTarget = newSet.getColumns().indexOf(strings[5], strings[3]);
			int indexSource = newSet.getColumns().indexOf(strings[5], strings[1]);
			int seriesIndex = 0;
			do
			{
				if (seriesIndex >= newSet.size())
					break;
				Row row = newSet.get(seriesIndex).getRow();
				float source = (float) row.getDouble(indexSource);
				// With the defaults referenceValue 0 and offset -600, the second thickness is 600
				// and the first is the column value itself.
				frontRange.thicknesses[0] = row.getDouble(indexFront) - referenceValue;
				frontRange.thicknesses[1] = referenceValue - offset;
				float frontFirst = (float) frontRange.evaluate(1);
				float frontSecond = (float) frontRange.evaluate(2);
				rearRange.thicknesses[0] = row.getDouble(indexRear) - referenceValue;
				rearRange.thicknesses[1] = referenceValue - offset;
				float rearFirst = (float) rearRange.evaluate(1);
				float rearSecond = (float) rearRange.evaluate(2);
				// For example, source 6 gives 1000*6/3000 = 2, then 1000*6/6000 = 1 plus both
				// first delays, then 1000*6/8000 = 0.75 plus both second delays; the result is 2
				// unless a delayed sum is smaller.
				row.setFloat(indexTarget,
						Math.min(Math.min(1000.0F * source / (float) thresholdLow, 1000.0F * source / (float) thresholdMid + frontFirst + rearFirst),
						1000.0F * source / (float) thresholdHigh + frontSecond + rearSecond));
				seriesIndex++;
			}
			while (!breakFlag);
		}
		catch (Exception exception)
		{
			ErrorLog.log(exception);
		}
	}

	@Override
	protected void onLoaded()
	{
	}
	/**
	 * Must be set before accepts runs; FileWriter replaces any existing file at this path.
	 */
	public String outputPath;
	public boolean recalculate = false;
	/**
	 * The three thresholds, from low to high, serve both as the velocities of the delay objects
	 * and as the divisors in computeLimits.
	 */
	public double thresholdLow = 3000D;
	public double thresholdMid = 6000D;
	public double thresholdHigh = 8000D;
	public double referenceValue = 0.0D;
	public double offset = -600D;
	protected RefractorDelays frontRange = new RefractorDelays();
	protected RefractorDelays rearRange = new RefractorDelays();
	private static final String strings[];

	/**
	 * Builds the eighteen-entry strings table the same way: each pass runs encoded through the XOR
	 * loop, interns and stores the result, and step picks the next slot, starting from the default
	 * case at step -1. Case 16 fills slot 17 and publishes the array to strings.
	 */
	static
	{
		String decoded[] = new String[18];
		int slot = 0;
		String encoded = "";
		int step = -1;
		decoding:
		do
		{
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			// each character is XORed with a five-value rotating key
			while (index < length)
			{
				int key;
				switch (index % 5)
				{
				case 0:
					key = 11;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 93;
					break;
				}
				chars[index] = (char)(chars[index] ^ key);
				index++;
			}
			String value = (new String(chars)).intern();
			switch (step)
			{
			default:
				decoded[slot] = value;
				slot = 1;
				encoded = "";
				step = 0;
				break;

			case 0:
				decoded[slot] = value;
				slot = 2;
				encoded = "";
				step = 1;
				break;

			case 1:
				decoded[slot] = value;
				slot = 3;
				encoded = "";
				step = 2;
				break;

			case 2:
				decoded[slot] = value;
				slot = 4;
				encoded = "";
				step = 3;
				break;

			case 3:
				decoded[slot] = value;
				slot = 5;
				encoded = "";
				step = 4;
				break;

			case 4:
				decoded[slot] = value;
				slot = 6;
				encoded = "";
				step = 5;
				break;

			case 5:
				decoded[slot] = value;
				slot = 7;
				encoded = "";
				step = 6;
				break;

			case 6:
				decoded[slot] = value;
				slot = 8;
				encoded = "";
				step = 7;
				break;

			case 7:
				decoded[slot] = value;
				slot = 9;
				encoded = "";
				step = 8;
				break;

			case 8:
				decoded[slot] = value;
				slot = 10;
				encoded = "";
				step = 9;
				break;

			case 9:
				decoded[slot] = value;
				slot = 11;
				encoded = "";
				step = 10;
				break;

			case 10:
				decoded[slot] = value;
				slot = 12;
				encoded = "";
				step = 11;
				break;

			case 11:
				decoded[slot] = value;
				slot = 13;
				encoded = "";
				step = 12;
				break;

			case 12:
				decoded[slot] = value;
				slot = 14;
				encoded = "";
				step = 13;
				break;

			case 13:
				decoded[slot] = value;
				slot = 15;
				encoded = "";
				step = 14;
				break;

			case 14:
				decoded[slot] = value;
				slot = 16;
				encoded = "";
				step = 15;
				break;

			case 15:
				decoded[slot] = value;
				slot = 17;
				encoded = "";
				step = 16;
				break;

			case 16:
				decoded[slot] = value;
				strings = decoded;
				break decoding;
			}
		} while (true);
	}
}
