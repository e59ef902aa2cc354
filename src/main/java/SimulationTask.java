/*
 * Loads tagged comma-separated records from an input file named in the settings into in-memory
 * tables, then pairs grid positions with sample positions and writes one output row per pair, each
 * with a map pixel position for the pair's midpoint. The accepts method drives every step in a
 * fixed order: it reads the scale and level options, checks the input path, suffix and base name,
 * defines the table columns, parses the file, attaches and extracts the tables through two data
 * sources, builds the output, and saves the viewport and a parameter message. The steps share the
 * column index fields, the file key, the viewport, the two lookup maps, the id and record
 * counters, and one table writer. Each boolean step reports failure by setting comment and enabled
 * and returning false, and accepts stops at the first false.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;

/**
 * A stored task whose single accepts call runs the whole pipeline; the static initializer at the
 * end fills keyNames before any instance exists, so the constructor and every method can index it
 * directly.
 */
public class SimulationTask extends StoredItem {

	//keys
	private static final String[] keyNames;

	//settings
	protected String baseName = "";
	/**
	 * Read by readSuffix, which rejects values shorter than two characters, and appended to
	 * baseName to form fileKey, so readSuffix must run before validateFileKey.
	 */
	protected String suffix = "";
	/**
	 * Concatenation of baseName and suffix; validateFileKey requires that nothing exists at this
	 * path yet, and it then serves as the location of the four configuration tables and as the
	 * prefix of every output path.
	 */
	protected String fileKey = "";
	
	/**
	 * Set in loadTables by combining fileKey with key 50; the table writer writes to it and the
	 * ResultWriter in buildOutput is created from it.
	 */
	protected String cacheFile = "";
	/**
	 * Stays null until validateInputPath accepts a regular file; loadDataFile opens this path with
	 * a FileReader.
	 */
	protected String inputFile = null;
	/**
	 * Ends up either as the setting's own text when it matches key 21 ignoring case, or as key 23
	 * otherwise; it is also written into the parameter message.
	 */
	protected String scaleText = "";
	/**
	 * Ends up either as the setting's own text when it matches key 24 ignoring case, or as key 26
	 * otherwise; it is also written into the parameter message.
	 */
	protected String levelText = "";
	/**
	 * Resized in readScaleOption, queried in addSample for each pair's pixel position, and saved
	 * to the properties file after buildOutput.
	 */
	protected Scale viewport = new Scale();

	//configuration data
	protected DataTable pointTable = new ArrayDataTable();
	/**
	 * Column positions are whatever addColumn returns in loadTables; they mean nothing until
	 * loadTables succeeds, and the parser and buildOutput index rows with them.
	 */
	protected int pointIdCol;
	protected int pointRowCol;
	protected int pointColCol;
	protected int pointValueCol;
	protected int pointFlagCol;
	
	/**
	 * Filled from input records tagged with key 47 that have at least seven fields, the last of
	 * which is kept as text.
	 */
	protected DataTable segmentTable = new ArrayDataTable();
	protected int segIdCol;
	protected int segStartCol;
	protected int segEndCol;
	protected int segWeightCol;
	protected int segFlagCol;
	protected int segNameCol;

	/**
	 * Each row holds the zone id from the most recent zone header record, followed by three
	 * integers and a scale; buildOutput reads the three integers as sample zone, start x and end
	 * x.
	 */
	protected DataTable zoneTable = new ArrayDataTable();
	protected int zoneIdCol;
	protected int zoneMinCol;
	protected int zoneMaxCol;
	protected int zoneEndCol;
	protected int zoneScaleCol;

	/**
	 * Each row holds the id from the most recent cell header record, then a point zone, a start x,
	 * an end x and a step; buildOutput walks this table once per run.
	 */
	protected DataTable cellTable = new ArrayDataTable();
	protected int cellZoneCol;
	protected int cellOffCol;
	protected int cellStartCol;
	protected int cellEndCol;
	protected int cellValueCol;

	//input data
	protected DataTable gridTable = new ArrayDataTable();
	protected IndexList pointIndex = new IndexList();
	/**
	 * Maps a (zone, x) pair to the grid table row that holds it; buildOutput fills it and
	 * addSample looks pairs up in it.
	 */
	protected IndexMap<Integer> pointMap = new IndexMap();
	/**
	 * Grid column positions, assigned in loadTables; gridZoneCol and gridXCol together form the
	 * pointMap key.
	 */
	protected int gridIdCol;
	protected int gridXCol;
	protected int gridZoneCol;
	protected int gridFlagCol;
	protected int gridLonCol;
	protected int gridLatCol;
	protected int gridDepthCol;

	//sample data
	protected DataTable sampleTable = new ArrayDataTable();
	protected IndexList sampleIndex = new IndexList();
	/**
	 * Maps a (zone, x) pair to the sample table row that holds it, built the same way as pointMap
	 * but from sampleTable.
	 */
	protected IndexMap<Integer> sampleMap = new IndexMap();
	protected int sampleIdCol;
	protected int sampleXCol;
	protected int sampleZoneCol;
	protected int sampleFlagCol;
	protected int sampleLonCol;
	protected int sampleLatCol;
	protected int sampleDepthCol;

	//output data
	protected DataTable outputTable = new ArrayDataTable();
	/**
	 * Output column positions; addSample writes all six columns for every row it adds.
	 */
	protected int outIndexCol;
	protected int outDistCol;
	protected int outZoneCol;
	protected int outXCol;
	protected int outYCol;
	protected int outValueCol;
	/**
	 * Number of rows addSample added during the current buildOutput; reset to zero at its start
	 * and stored in the parameter message by accepts.
	 */
	protected int recordCount = 0;
	/**
	 * Starts at 999 and is incremented before each row is written, so the first output row gets id
	 * 1000; buildOutput resets it to 999 at the start of each run.
	 */
	protected int idCounter = 999;
	/**
	 * Created in loadTables and closed and set to null at the end of buildOutput, so each
	 * buildOutput needs a fresh writer from a preceding loadTables call.
	 */
	protected TableWriter tableWriterRef;


	//public constructor
	public SimulationTask() {
		//super constructor
		super();
		//save the item name
		this.name = SimulationTask.keyNames[61];
		//set bounds
		this.maxLength = 1024;
	}


	//handle item loaded event
	@Override
	protected void onLoaded() {}


	//load data tables
	protected boolean loadTables() {
		//try to load tables
		try {
			//configuration data
			segmentTable.setName(SimulationTask.keyNames[47]);
			// Columns are added in this order, so each index field holds the position addColumn
			// returned; several tables reuse the labels at keys 40, 32, 35 and 38 for their own
			// columns.
			segIdCol = segmentTable.addColumn(SimulationTask.keyNames[40], DataType.Int);
			segStartCol = segmentTable.addColumn(SimulationTask.keyNames[32], DataType.Int);
			segEndCol = segmentTable.addColumn(SimulationTask.keyNames[35], DataType.Int);
			segWeightCol = segmentTable.addColumn(SimulationTask.keyNames[38], DataType.Float);
			segFlagCol = segmentTable.addColumn(SimulationTask.keyNames[42], DataType.Int);
			segNameCol = segmentTable.addColumn(SimulationTask.keyNames[39], DataType.Text);

			// The point table's name is key 56, the same key loadDataFile matches against the
			// first field of point records.
			pointTable.setName(SimulationTask.keyNames[56]);
			pointIdCol = pointTable.addColumn(SimulationTask.keyNames[40], DataType.Int);
			pointRowCol = pointTable.addColumn(SimulationTask.keyNames[32], DataType.Int);
			pointColCol = pointTable.addColumn(SimulationTask.keyNames[35], DataType.Int);
			pointValueCol = pointTable.addColumn(SimulationTask.keyNames[38], DataType.Float);
			pointFlagCol = pointTable.addColumn(SimulationTask.keyNames[42], DataType.Int);

			// Key 44 names the zone table and its first column, and it is also the tag of the zone
			// header record in the input file.
			zoneTable.setName(SimulationTask.keyNames[44]);
			zoneIdCol = zoneTable.addColumn(SimulationTask.keyNames[44], DataType.Int);
			zoneMinCol = zoneTable.addColumn(SimulationTask.keyNames[40], DataType.Int);
			zoneMaxCol = zoneTable.addColumn(SimulationTask.keyNames[32], DataType.Int);
			zoneEndCol = zoneTable.addColumn(SimulationTask.keyNames[35], DataType.Int);
			zoneScaleCol = zoneTable.addColumn(SimulationTask.keyNames[38], DataType.Float);

			// Key 55 names the cell table, labels its first column, and is also the tag of the
			// cell header record in the input file.
			cellTable.setName(SimulationTask.keyNames[55]);
			cellZoneCol = cellTable.addColumn(SimulationTask.keyNames[44], DataType.Int);
			cellOffCol = cellTable.addColumn(SimulationTask.keyNames[40], DataType.Int);
			cellStartCol = cellTable.addColumn(SimulationTask.keyNames[32], DataType.Int);
			cellEndCol = cellTable.addColumn(SimulationTask.keyNames[35], DataType.Int);
			cellValueCol = cellTable.addColumn(SimulationTask.keyNames[38], DataType.Float);

			//output data
			outputTable.setName(SimulationTask.keyNames[36]);
			// The distance column uses key 51 and the zone column uses key 37, the same labels as
			// the grid id and sample id columns, matching the ids that addSample copies into them.
			outIndexCol = outputTable.addColumn(SimulationTask.keyNames[53], DataType.Int);
			outDistCol = outputTable.addColumn(SimulationTask.keyNames[51], DataType.Int);
			outZoneCol = outputTable.addColumn(SimulationTask.keyNames[37], DataType.Int);
			outXCol = outputTable.addColumn(SimulationTask.keyNames[34], DataType.Int);
			outYCol = outputTable.addColumn(SimulationTask.keyNames[54], DataType.Int);
			outValueCol = outputTable.addColumn(SimulationTask.keyNames[43], DataType.Float);
			// Built from fileKey, so validateFileKey must already have succeeded; accepts keeps
			// that order.
			cacheFile = FileUtil.combine(fileKey, SimulationTask.keyNames[50]);
			// The writer buildOutput flushes batches of output rows to; it is bound to
			// outputTable, the cache file and the table name at key 36.
			tableWriterRef = new TableWriter(this.cacheFile, SimulationTask.keyNames[36], outputTable, 8);

			//sample input data
			sampleTable.setName(SimulationTask.keyNames[49]);
			// Sample and grid tables share the labels of keys 41, 48, 52, 33, 45 and 46 for x,
			// zone, flag and the three coordinate columns.
			sampleIdCol = sampleTable.addColumn(SimulationTask.keyNames[37], DataType.Int);
			sampleXCol = sampleTable.addColumn(SimulationTask.keyNames[41], DataType.Int);
			sampleZoneCol = sampleTable.addColumn(SimulationTask.keyNames[48], DataType.Int);
			sampleFlagCol = sampleTable.addColumn(SimulationTask.keyNames[52], DataType.Int);
			sampleLonCol = sampleTable.addColumn(SimulationTask.keyNames[33], DataType.Double);
			sampleLatCol = sampleTable.addColumn(SimulationTask.keyNames[45], DataType.Double);
			sampleDepthCol = sampleTable.addColumn(SimulationTask.keyNames[46], DataType.Double);

			//grid input data
			gridTable.setName(SimulationTask.keyNames[31]);
			// Column order mirrors the sample table, so the same row layout is written by both
			// generators in loadDataFile.
			gridIdCol = gridTable.addColumn(SimulationTask.keyNames[51], DataType.Int);
			gridXCol = gridTable.addColumn(SimulationTask.keyNames[41], DataType.Int);
			gridZoneCol = gridTable.addColumn(SimulationTask.keyNames[48], DataType.Int);
			gridFlagCol = gridTable.addColumn(SimulationTask.keyNames[52], DataType.Int);
			gridLonCol = gridTable.addColumn(SimulationTask.keyNames[33], DataType.Double);
			gridLatCol = gridTable.addColumn(SimulationTask.keyNames[45], DataType.Double);
			gridDepthCol = gridTable.addColumn(SimulationTask.keyNames[46], DataType.Double);

                        
			//return success
			return true;
		}
		//exception handler
		catch(Exception ex) {
			//log the error
			ErrorLog.log(ex);
			//set comment
			this.comment = ex.getMessage();
			// Any exception from addColumn or the writer constructor lands here; the message
			// becomes the item comment, enabled is set to true, and accepts stops at the false
			// return.
			this.enabled = true;
		}
		//return failure
		return false;
	}





	//validate base name and file key
	protected boolean validateFileKey() {
		//try to get base name and file key
		try {
			//read base name
			if(!settings.hasValue(SimulationTask.keyNames[27])) {
				// A missing base-name setting fails without logging, leaving key 29 as the
				// comment.
				this.comment = SimulationTask.keyNames[29];
				this.enabled = true;
				return false;
			}
			// Stored in the field because fileKey below and later paths are derived from it.
			baseName = settings.getValue(SimulationTask.keyNames[27]);
			
			//validate base name
			if(!FileUtil.exists(this.baseName)) {
				// The base name must already exist, as reported by FileUtil.exists; otherwise the
				// comment becomes key 28.
				this.comment = SimulationTask.keyNames[28];
				this.enabled = true;
				return false;
			}

			// Joined with no separator, so base "runs/a" and suffix "_x" give "runs/a_x"; suffix
			// must hold the value readSuffix stored.
			fileKey = this.baseName + "" + this.suffix;

			//validate file key
			if(FileUtil.exists(fileKey)) {
				// An existing path at fileKey makes the step fail with comment key 30, so accepts
				// never continues with a key that already exists.
				this.comment = SimulationTask.keyNames[30];
				this.enabled = true;
				return false;
			}

			//return success
			return true;
		}
		//exception handler
		catch(Exception ex) {
			//log the error
			ErrorLog.log(ex);
			//set comment
			this.comment = ex.getMessage();
			// Exceptions from the settings or FileUtil calls are logged and reported the same way
			// as in the other steps.
			this.enabled = true;
		}
		//return failure
		return false;
	}





	//read the level option
	protected boolean readLevelOption() {
		//try to read from settings
		try {
			//read level option
			if(!settings.hasValue(SimulationTask.keyNames[10])) {
				// A missing level setting fails with comment key 25 and no log entry.
				this.comment = SimulationTask.keyNames[25];
				this.enabled = true;
				return false;
			}
			// Kept as read when it equals key 24 ignoring case, so its original letter case
			// survives into the parameter message.
			levelText = settings.getValue(SimulationTask.keyNames[10]);
			//verify the level option
			if(!levelText.equalsIgnoreCase(SimulationTask.keyNames[24])) {
				// Every other value, including any that merely resembles key 24, is replaced by
				// key 26, so only two values are possible afterwards.
				levelText = SimulationTask.keyNames[26];
			}
		   
			// Reaching here means levelText holds one of the two accepted values.
			return true;
		}
		//exception handler
		catch(Exception ex) {
			//log the error
			ErrorLog.log(ex);
			//set comment
			this.comment = ex.getMessage();
			this.enabled = true;
		}
		//return failure
		return false;
	}





	//read the scale option
	protected boolean readScaleOption() {
		//try to read from settings
		try {
			//read scale option
			if(!settings.hasValue(SimulationTask.keyNames[2])) {
				// A missing scale setting fails with comment key 22 and no log entry.
				this.comment = SimulationTask.keyNames[22];
				this.enabled = true;
				return false;
			}
			// Kept as read when it equals key 21 ignoring case; any other value becomes key 23
			// below.
			scaleText = settings.getValue(SimulationTask.keyNames[2]);
			//verify the scale option
			if(!scaleText.equalsIgnoreCase(SimulationTask.keyNames[21])) {
				// Forces the fallback value, so scaleOf below only ever sees one of two texts.
				scaleText = SimulationTask.keyNames[23];
			}
			//resize the scale
			double dx = ColumnNames.scaleOf(scaleText);
			// The same factor dx is applied to both axes, so the viewport scales x and y equally.
			viewport.resize(dx, dx);

			// The viewport is now sized for addSample and for the properties file saved at the end
			// of accepts.
			return true;
		}
		//exception handler
		catch(Exception ex) {
			//log the error
			ErrorLog.log(ex);
			//set comment
			this.comment = ex.getMessage();
			this.enabled = true;
		}
		//return failure
		return false;
	}





	//validate the input path
	protected boolean validateInputPath() {
		//try to get the input path
		try {
			//read the input path
			if(!settings.hasValue(SimulationTask.keyNames[65])) {
				// A missing input-path setting fails with comment key 66 and no log entry.
				this.comment = SimulationTask.keyNames[66];
				this.enabled = true;
				return false;
			}
                        // Stored in the field because loadDataFile opens this path later.
                        this.inputFile = settings.getValue(SimulationTask.keyNames[65]);

			//validate the input path
			if(!FileUtil.isFile(this.inputFile)) {
				// The path must name a regular file according to FileUtil.isFile; otherwise the
				// comment becomes key 67.
				this.comment = SimulationTask.keyNames[67];
				this.enabled = true;
				return false;
			}

			//return success
			return true;
		}
		//exception handler
		catch(Exception ex) {
			//log the error
			ErrorLog.log(ex);
			//set comment
			this.comment = ex.getMessage();
			this.enabled = true;
		}
		//return failure
		return false;
	}





	//read the suffix
	protected boolean readSuffix() {
		//try to read the suffix
		try {
			//read the suffix
			if(!settings.hasValue(SimulationTask.keyNames[63])) {
				// A missing suffix setting fails with comment key 62 and no log entry.
				this.comment = SimulationTask.keyNames[62];
				this.enabled = true;
				return false;
			}
			// Stored before the length check, so a rejected value remains in the field.
			suffix = settings.getValue(SimulationTask.keyNames[63]);

			//verify suffix length
			if(!(this.suffix.length() > 1)) {
				// Length must be at least two: "_a" passes, while "a" or an empty value fails with
				// comment key 64.
				this.comment = SimulationTask.keyNames[64];
				this.enabled = true;
				return false;
			}

			//return success
			return true;
		}
		//exception handler
		catch(Exception ex) {
			//log the error
			ErrorLog.log(ex);
			//set comment
			this.comment = ex.getMessage();
			// Only an exception from the settings object reaches this handler.
			this.enabled = true;
		}
		//return failure
		return false;
	}





	//accept method
	@Override
	public boolean accepts(ProgressListener taskReceiver) {
		//try to accept the task
		try {
			//read the scale option
			if(!readScaleOption()) return false;
			//read the level option
			if(!readLevelOption()) return false;
			//validate the input path
			if(!validateInputPath()) return false;
			//read the suffix
			if(!readSuffix()) return false;
			//validate the base name
			if(!validateFileKey()) return false;
			//attempt to load tables
			if(!loadTables()) return false;
			//attempt to load data file
			if(!loadDataFile(taskReceiver)) return false;

			//set dynamic file key
			String dynKey = FileUtil.combine(fileKey, SimulationTask.keyNames[13]);
			// Grid and sample tables are placed two levels below fileKey, at keys 13 and 5, while
			// the four configuration tables sit directly at fileKey.
			dynKey = FileUtil.combine(dynKey, SimulationTask.keyNames[5]);
			//set cell table location
			cellTable.setLocation(fileKey);
			//set zone table location
			zoneTable.setLocation(fileKey);
			//set point table location
			pointTable.setLocation(fileKey);
			//set segment table location
			segmentTable.setLocation(fileKey);

			//set grid table location
			gridTable.setLocation(dynKey);
			//set sample table location
			sampleTable.setLocation(dynKey);


			//create data source for the input tables
			Project dataSource = TableFactory.create(false, fileKey + "" + SimulationTask.keyNames[4]);
			//attach cell input table
			dataSource.attach(cellTable);
			// Each table is attached and then extracted with argument 0; the tables were filled by
			// loadDataFile just before, so they already hold the parsed rows.
			dataSource.extract(cellTable, 0);
			//attach zone input table
			dataSource.attach(zoneTable);
			// Zone rows are attached after cell rows through the same source created from fileKey
			// and key 4.
			dataSource.extract(zoneTable, 0);
			//attach point input table
			dataSource.attach(pointTable);
			// Point rows go through the same source as cell and zone rows.
			dataSource.extract(pointTable, 0);
			//attach segment input table
			dataSource.attach(segmentTable);
			// Segment rows are the last configuration table sent to this source.
			dataSource.extract(segmentTable, 0);
		 
			//create data source for the grid and sample tables
			dataSource = TableFactory.create(false, dynKey + "" + SimulationTask.keyNames[8]);
			// Timing starts after the second source is created, so only the grid and sample attach
			// and extract calls are measured.
			long startTime = System.currentTimeMillis();
			//attach grid table
			dataSource.attach(gridTable);
			// Grid rows go through the second source, created from dynKey and key 8.
			dataSource.extract(gridTable, 0);
			//attach sample table
			dataSource.attach(sampleTable);
			// Sample rows go through the same second source as the grid rows.
			dataSource.extract(sampleTable, 0);

			// Measured in milliseconds by two currentTimeMillis readings.
			long endTime = System.currentTimeMillis();
			long sDuration = (endTime - startTime);
			// Prints the elapsed milliseconds after the text at key 15; with a 40 ms gap, it
			// prints that prefix followed by "40".
			System.out.println(SimulationTask.keyNames[15] + Long.toString(sDuration));

			//build the output
			if(!buildOutput(taskReceiver)) return false;
			//obtain the properties path
			String propFile = fileKey + "" + SimulationTask.keyNames[14];
			// Saved only after buildOutput succeeds, so a failed build leaves no properties file.
			viewport.save(propFile);

			//create results message
			Message dbMessage = new Message();
			// Uses Date.toString, so the text follows the JVM default time zone.
			String date = new Date().toString();
			// Keys 2 and 10 are the same keys used to read the two options, so the resolved values
			// are written under their setting names.
			dbMessage.putString(SimulationTask.keyNames[2], scaleText);
			dbMessage.putString(SimulationTask.keyNames[10], levelText);
			dbMessage.putBoolean(SimulationTask.keyNames[6], false);
			dbMessage.putBoolean(SimulationTask.keyNames[17], true);
			dbMessage.putBoolean(SimulationTask.keyNames[9], true);
			// Row counts come from the grid and sample tables after extraction, and recordCount
			// from the last buildOutput.
			dbMessage.putInt(SimulationTask.keyNames[16], gridTable.getRowCount());
			dbMessage.putInt(SimulationTask.keyNames[1], sampleTable.getRowCount());
			dbMessage.putInt(SimulationTask.keyNames[3], recordCount);
			dbMessage.putString(SimulationTask.keyNames[12], SimulationTask.keyNames[7]);
			// The message is written to fileKey plus key 11 right after this entry.
			dbMessage.putString(SimulationTask.keyNames[0], date);
			//write parameters to file
			dbMessage.writeTo(this.fileKey + "" + SimulationTask.keyNames[11]);

			//return success 
			return true;
		}
		//exception handler
		catch(Exception ex) {
			//log the error
			ErrorLog.log(ex);
			//set comment
			this.comment = ex.getMessage();
			// Exceptions from any step that throws rather than returning false, such as attach,
			// extract or the message write, are reported here.
			this.enabled = true;
		}
		//return failure 
		return false;
	}





	//add sample point
	protected void addSample(int pointZone, int pointX, int sampleZone, int sampleX) throws Exception {
		//try to add sample
		try {
			//check for existing point
			if(!pointMap.contains(pointZone, pointX)) return;

			//check for existing sample
			if(!sampleMap.contains(sampleZone, sampleX)) return;

			//get point index
			int pointIndex = pointMap.get(pointZone, pointX);

			//get sample index
			int sampleIndex = sampleMap.get(sampleZone, sampleX);

			//get point values
			int pointId = gridTable.getInt(pointIndex, gridIdCol);

			//get sample values
			int sampleId = sampleTable.getInt(sampleIndex, sampleIdCol);

			//get point location
			double pointLon = gridTable.getDouble(pointIndex, gridLonCol);
			// Reached only when both pointMap and sampleMap contain their keys; a pair missing
			// from either map returns above without adding a row or touching any counter.
			double pointLat = gridTable.getDouble(pointIndex, gridLatCol);

			//get sample location
			double sampleLon = sampleTable.getDouble(sampleIndex, sampleLonCol);
			// Sample coordinates come from the interpolated values that loadDataFile stored for
			// this sample row.
			double sampleLat = sampleTable.getDouble(sampleIndex, sampleLatCol);

			//get map midpoint
			viewport.locate(0.5 * (pointLon + sampleLon), 0.5 * (pointLat + sampleLat));

			//get map pixel
			int posX = viewport.pixelX;
			// locate receives the averaged coordinates and leaves the pixel in pixelX and pixelY;
			// grid lon 10 and sample lon 12, for example, are located at lon 11.
			int posY = viewport.pixelY;

			//increment id counter
			idCounter++;
			//increment the record count
			recordCount++;
			//allocate output row
			int outRow = outputTable.addRow();

			//update output values
			try {
				// idCounter was already incremented, so the first row of a run gets 1000, the
				// second 1001, and so on.
				outputTable.setInt(outRow, outIndexCol, idCounter);
				// The grid row's id goes into the distance column, and the sample row's id into
				// the zone column.
				outputTable.setInt(outRow, outDistCol, pointId);
				outputTable.setInt(outRow, outZoneCol, sampleId);
				outputTable.setInt(outRow, outXCol, posX);
				outputTable.setInt(outRow, outYCol, posY);
				// Every output row gets the constant -9999.0f in the value column.
				outputTable.setFloat(outRow, outValueCol, -9999.0f);

				//flush the output table when it grows large
				if(outputTable.getRowCount() > 5000) {
					// The flush runs as soon as the table exceeds 5000 rows, that is on the 5001st
					// row, and the table is then cleared, so at most 5001 rows are held in memory;
					// buildOutput writes whatever remains at the end.
					tableWriterRef.write(outputTable);
					//clear output table
					outputTable.clear();
				}
			}
			//exception handler
			catch(Exception ex) {
				//re-throw the exception
				throw ex;
			}
		}
		//exception handler
		catch(Exception ex) {
			//log the error
			ErrorLog.log(ex);
			// Rethrown after logging, so buildOutput's handler also logs it, sets the comment and
			// returns false, abandoning the remaining pairs.
			throw ex;
		}
	}





	//build output
	protected boolean buildOutput(ProgressListener taskReceiver) {
		//loops stop after one pass when this flag is set
		int breakFlag = Globals.breakFlag;

		//try to process
		try {
			//update status
			taskReceiver.setStatus(SimulationTask.keyNames[19]);

			//reset id key and record count
			idCounter = 999;
			// Resetting here makes row ids restart at 1000 and recordCount start at zero each time
			// buildOutput runs.
			recordCount = 0;

			//build point index
			for(int i = 0; i < gridTable.getRowCount(); i++) {
				// Each grid row is keyed by its (zone, x) pair, the same pair that addSample looks
				// up from a cell's point zone and x.
				int zoneId = gridTable.getInt(i, gridZoneCol);
				int pointId = gridTable.getInt(i, gridXCol);
				//add index to the map
				pointMap.put(new Integer(i), zoneId, pointId);
				// A nonzero breakFlag, read once at entry, stops this loop after the first row.
				if(breakFlag != 0) break;
			}
			//build sample index
			for(int i = 0; i < sampleTable.getRowCount(); i++) {
				// Sample rows are keyed by their (zone, x) pair, as grid rows are in pointMap.
				int zoneId = sampleTable.getInt(i, sampleZoneCol);
				int pointId = sampleTable.getInt(i, sampleXCol);
				//add index to the map
				sampleMap.put(new Integer(i), zoneId, pointId);
				// Stops after the first sample row when breakFlag is nonzero.
				if(breakFlag != 0) break;
			}

			//loop through cells
			for(int cellRow = 0; cellRow < cellTable.getRowCount(); cellRow++) {
				//update status
				taskReceiver.setProgress(100.0 * cellRow / cellTable.getRowCount());
				//get current cell zoneId
				int zoneId = cellTable.getInt(cellRow, cellZoneCol);
				// cellOff is the point zone passed to addSample, and cellMin to cellMax is an
				// inclusive x range.
				int cellOff = cellTable.getInt(cellRow, cellOffCol);
				int cellMin = cellTable.getInt(cellRow, cellStartCol);
				int cellMax = cellTable.getInt(cellRow, cellEndCol);
				// The step is rounded and floored at 1, so 0.4 becomes 1 and 2.6 becomes 3, and a
				// zero or negative step cannot stall the loop below.
				int cellStep = Math.max(Math.round(cellTable.getFloat(cellRow, cellValueCol)), 1);

				//loop through selected sample zone
				for(int sampleRow = 0; sampleRow < zoneTable.getRowCount(); sampleRow++) {
					//get current zone record zone id
					int sampleId = zoneTable.getInt(sampleRow, zoneIdCol);
					// Only zone rows whose id equals this cell's zone id take part, so a cell with
					// no matching zone adds no rows.
					if(sampleId == zoneId) {
						//extract zone parameters
						int sampleOff = zoneTable.getInt(sampleRow, zoneMinCol);
						// The three zone columns are read as sample zone, start x and end x, in
						// that order.
						int sampleMin = zoneTable.getInt(sampleRow, zoneMaxCol);
						int sampleMax = zoneTable.getInt(sampleRow, zoneEndCol);
						// Rounded and floored at 1, like the cell step; a cell over x 0..10 with
						// step 5 and a zone over 2..4 with step 1 give 3 x 3 = 9 addSample calls.
						int sampleStep = Math.max(Math.round(zoneTable.getFloat(sampleRow, zoneScaleCol)), 1);

						//loop through points
						for(int pointX = cellMin; pointX <= cellMax; pointX+= cellStep) {
							//loop through any sample points
							for(int sampleX= sampleMin; sampleX <= sampleMax; sampleX += sampleStep) {
								//add any desired points
								addSample(cellOff, pointX, sampleOff, sampleX);
								// Stops the inner sample loop after one pass when breakFlag is
								// nonzero.
								if(breakFlag != 0) break;
							}
							// Stops the point loop after one pass when breakFlag is nonzero.
							if(breakFlag != 0) break;
						}
					}
					// Stops scanning zone rows after the first row when breakFlag is nonzero.
					if(breakFlag != 0) break;
				}

				// Equals idCounter minus 999, the number of rows added so far in this run across
				// all cells: with 25 rows, idCounter is 1024 and index is 25.
				int index = 1 + idCounter - 1000;
				// The format pattern at key 20 receives this running total.
				String status = String.format(SimulationTask.keyNames[20], index);

				// The same status text goes to standard output and to the listener below.
				System.out.println(status);

				//post status message
				taskReceiver.setMessage(status);
				// Stops after the first cell when breakFlag is nonzero.
				if(breakFlag != 0) break;
			}
			//try to write output
			try {
				//check for any remaining rows
				if(outputTable.getRowCount() > 0) {
					//flush output table
					tableWriterRef.write(outputTable);
					//clear output table
					outputTable.clear();
				}
			}
			//exception handler
			catch(Exception ex) {
				//re-throw the exception
				throw ex;
			}
			
			//close the writer
			tableWriterRef.close(null);
			// Dropped after closing, so the writer cannot be reused and a new loadTables call must
			// create another.
			tableWriterRef = null;

			//update status
			taskReceiver.setStatus(SimulationTask.keyNames[18]);

			//write the results
			new ResultWriter(this.cacheFile);
			// Returned only after the final flush, the close and the ResultWriter on the cache
			// file all complete without throwing.
			return true;
		}
		//exception handler
		catch(Exception ex) {
			//log the error
			ErrorLog.log(ex);
			// The message of any exception, including one rethrown from addSample, becomes the
			// item comment.
			this.comment = ex.getMessage();
			this.enabled = true;
		}
		// Reached only through the exception handler above.
		return false;
	}




        
	//attempt to load data file
	protected boolean loadDataFile(ProgressListener taskReceiver) {
		//loops stop after one pass when this flag is set
		int breakFlag = Globals.breakFlag;

		//try attempt to load data file
		try {
			//create source reader
			BufferedReader sourceReader = new BufferedReader(new FileReader(this.inputFile));
			//get first line
			String line = sourceReader.readLine();
			//initialize zone key
			int zoneKey = -9999;
			// Both header ids start at -9999, so cell or zone records that appear before any
			// header line are stored with that id.
			int segKey = -9999;
			// Grid and sample ids start at 999 and are incremented before each generated row, so
			// the first of each is 1000 and numbering runs on across all definitions in the file.
			int recKey = 999;
			// Sample ids count separately from grid ids.
			int smKey = 999;

			//loop through all input lines until cancelled
			while((line != null) && !this.dirty) {
				//create parser
				ArrayList<String> segments = CsvParser.split(line);

				//process point definitions
				if((segments.size() >= 6) && segments.get(0).equalsIgnoreCase(SimulationTask.keyNames[56])) {
					//extract point values
					int pointId = Integer.parseInt(segments.get(1));
					// Fields one to five of a point record, at least six fields in all; any
					// further fields are ignored, and a non-numeric field throws and aborts the
					// whole load through the handler below.
					int rowId = Integer.parseInt(segments.get(2));
					int colId = Integer.parseInt(segments.get(3));
					// Parsed as float to match the point value column's type.
					float state = Float.parseFloat(segments.get(4));
					int flags = Integer.parseInt(segments.get(5));

					//allocate the next row
					int rowNum = this.pointTable.addRow();
					//write point row
					this.pointTable.setInt(rowNum, pointIdCol, pointId);
					this.pointTable.setInt(rowNum, pointRowCol, rowId);
					this.pointTable.setInt(rowNum, pointColCol, colId);
					this.pointTable.setFloat(rowNum, pointValueCol, state);
					this.pointTable.setInt(rowNum, pointFlagCol, flags);
				}

				//process segment definitions
				if((segments.size() >= 7) && segments.get(0).equalsIgnoreCase(SimulationTask.keyNames[47])) {
					//extract segment values
					int segId = Integer.parseInt(segments.get(1));
					// Segment records need at least seven fields; field six is taken as text
					// without parsing.
					int segStart = Integer.parseInt(segments.get(2));
					int segEnd = Integer.parseInt(segments.get(3));
					float weight = Float.parseFloat(segments.get(4));
					int flags = Integer.parseInt(segments.get(5));
					// Stored unchanged in the text column.
					String name = segments.get(6);

					//allocate the next row
					int rowNum = this.segmentTable.addRow();
					//write segment row
					this.segmentTable.setInt(rowNum, segIdCol, segId);
					this.segmentTable.setInt(rowNum, segStartCol, segStart);
					this.segmentTable.setInt(rowNum, segEndCol, segEnd);
					this.segmentTable.setFloat(rowNum, segWeightCol, weight);
					this.segmentTable.setInt(rowNum, segFlagCol, flags);
					this.segmentTable.setText(rowNum, segNameCol, name);
				}

				//process cell segment
				if((segments.size() >= 2) && segments.get(0).equalsIgnoreCase(SimulationTask.keyNames[55])) {
					//extract segment Id
					segKey = Integer.parseInt(segments.get(1));
				}

				//process cell points
				if((segments.size() >= 5) && segments.get(0).equalsIgnoreCase(SimulationTask.keyNames[60])) {
					//extract point values
					int pointId = Integer.parseInt(segments.get(1));
					// A cell point record, tagged with key 60, takes the zone from the most recent
					// cell header, so its position in the file decides its zone.
					int start = Integer.parseInt(segments.get(2));
					int end = Integer.parseInt(segments.get(3));
					float scale = Float.parseFloat(segments.get(4));

					//allocate the next row
					int rowNum = this.cellTable.addRow();
					//write point record
					this.cellTable.setInt(rowNum, cellZoneCol, segKey);
					// The record's first field becomes the point zone that buildOutput passes to
					// addSample.
					this.cellTable.setInt(rowNum, cellOffCol, pointId);
					this.cellTable.setInt(rowNum, cellStartCol, start);
					this.cellTable.setInt(rowNum, cellEndCol, end);
					this.cellTable.setFloat(rowNum, cellValueCol, scale);
				}

				//process zone segment
				if((segments.size() >= 2) && segments.get(0).equalsIgnoreCase(SimulationTask.keyNames[44])) {
					//extract segment Id
					zoneKey = Integer.parseInt(segments.get(1));
				}

				//process zone points
				if((segments.size() >= 5) && segments.get(0).equalsIgnoreCase(SimulationTask.keyNames[58])) {
					//extract point values
					int min = Integer.parseInt(segments.get(1));
					// A zone point record, tagged with key 58, is stored under the most recent
					// zone header id.
					int max = Integer.parseInt(segments.get(2));
					int end = Integer.parseInt(segments.get(3));
					float scale = Float.parseFloat(segments.get(4));

					//allocate the next row
					int rowNum = this.zoneTable.addRow();
					//write the table
					this.zoneTable.setInt(rowNum, zoneIdCol, zoneKey);
					// Header id first, then the three integers and the scale in file order.
					this.zoneTable.setInt(rowNum, zoneMinCol, min);
					this.zoneTable.setInt(rowNum, zoneMaxCol, max);
					this.zoneTable.setInt(rowNum, zoneEndCol, end);
					this.zoneTable.setFloat(rowNum, zoneScaleCol, scale);
				}

				//process sample definitions
				if((segments.size() >= 10) && segments.get(0).equalsIgnoreCase(SimulationTask.keyNames[57])) {
					//extract point values
					int id = Integer.parseInt(segments.get(1));
					// A sample definition needs ten fields and generates a run of sample rows from
					// start to end x.
					int start = Integer.parseInt(segments.get(2));
					int end = Integer.parseInt(segments.get(3));
					// Rounded and floored at 1, so a step of 0 or 0.3 becomes 1.
					int step = Math.max(Math.round(Float.parseFloat(segments.get(4))), 1);
					double lon1 = Double.parseDouble(segments.get(5));
					double lat1 = Double.parseDouble(segments.get(6));
					double lon2 = Double.parseDouble(segments.get(7));
					double lat2 = Double.parseDouble(segments.get(8));
					// Every row generated from this definition shares this single depth.
					double depth = Double.parseDouble(segments.get(9));

					//compute point scale
					double lonScale = 0.0;
					// Both slopes stay 0 when end is not greater than start, so every generated
					// row then sits at lon1, lat1.
					double latScale = 0.0;
					if(end > start) {
						// Degrees per unit of x, giving a linear interpolation between the two end
						// coordinates.
						lonScale = (lon2 - lon1) / (end - start);
						latScale = (lat2 - lat1) / (end - start);
					}

					//loop through sample points
					for(int count = 0; count < (1 + (int)(end - start)/step); count++) {
						//increment sample counter
						smKey++;
						//calculate scaled position
						int xPos = start + count * step;
						// The loop runs 1 + (end - start) / step times with integer division:
						// start 0, end 10, step 3 gives x = 0, 3, 6, 9, so the last row sits at x
						// 9 with lon1 + 9 * lonScale; start 5, end 3 gives no rows.
						double xLon = lon1 + lonScale * (xPos - start);
						// Latitude is interpolated with the same offset from start as longitude.
						double xLat = lat1 + latScale * (xPos - start);
						//allocate the next row
						int rowNum = this.sampleTable.addRow();
						//write the table
						this.sampleTable.setInt(rowNum, sampleIdCol, smKey);
						// x and the definition id form the (zone, x) key that buildOutput stores
						// in sampleMap.
						this.sampleTable.setInt(rowNum, sampleXCol, xPos);
						this.sampleTable.setInt(rowNum, sampleZoneCol, id);
						// Every generated sample row gets flag 1.
						this.sampleTable.setInt(rowNum, sampleFlagCol, 1);
						this.sampleTable.setDouble(rowNum, sampleLonCol, xLon);
						this.sampleTable.setDouble(rowNum, sampleLatCol, xLat);
						this.sampleTable.setDouble(rowNum, sampleDepthCol, depth);
						// Stops after the first generated row when breakFlag is nonzero.
						if(breakFlag != 0) break;
					}
				}

				//process grid definitions
				if((segments.size() >= 10) && segments.get(0).equalsIgnoreCase(SimulationTask.keyNames[59])) {
					//extract point values
					int id = Integer.parseInt(segments.get(1));
					// Grid definitions use the same ten-field layout as sample definitions but
					// fill gridTable with ids from recKey.
					int start = Integer.parseInt(segments.get(2));
					int end = Integer.parseInt(segments.get(3));
					// Rounded and floored at 1, as for samples.
					int step = Math.max(Math.round(Float.parseFloat(segments.get(4))), 1);
					double lon1 = Double.parseDouble(segments.get(5));
					double lat1 = Double.parseDouble(segments.get(6));
					double lon2 = Double.parseDouble(segments.get(7));
					double lat2 = Double.parseDouble(segments.get(8));
					// Shared by every grid row from this definition.
					double depth = Double.parseDouble(segments.get(9));

					//compute grid scale
					double lonScale = 0.0;
					// Both slopes stay 0 when end is not greater than start.
					double latScale = 0.0;
					if(end > start) {
						// Linear interpolation per unit of x, as for samples.
						lonScale = (lon2 - lon1) / (end - start);
						latScale = (lat2 - lat1) / (end - start);
					}

					//loop through grid points
					for(int count = 0; count < (1 + (int)(end - start)/step); count++) {
						//increment grid counter
						recKey++;
						//calculate scaled position
						int xPos = start + count * step;
						// x follows the same count formula, 1 + (end - start) / step rows with
						// integer division.
						double xLon = lon1 + lonScale * (xPos - start);
						// Latitude uses the same offset from start.
						double xLat = lat1 + latScale * (xPos - start);
						//allocate the next row
						int rowNum = this.gridTable.addRow();
						//write the table
						this.gridTable.setInt(rowNum, gridIdCol, recKey);
						// x and the definition id form the (zone, x) key that buildOutput stores
						// in pointMap.
						this.gridTable.setInt(rowNum, gridXCol, xPos);
						this.gridTable.setInt(rowNum, gridZoneCol, id);
						// Every generated grid row gets flag 1.
						this.gridTable.setInt(rowNum, gridFlagCol, 1);
						this.gridTable.setDouble(rowNum, gridLonCol, xLon);
						this.gridTable.setDouble(rowNum, gridLatCol, xLat);
						this.gridTable.setDouble(rowNum, gridDepthCol, depth);
						// Stops after the first generated row when breakFlag is nonzero.
						if(breakFlag != 0) break;
					}
				}

				//get the next line 
				line = sourceReader.readLine();
				// Stops after the first line when breakFlag is nonzero; the loop condition also
				// ends reading once the dirty field is set.
				if(breakFlag != 0) break;
			}
			//close source
			sourceReader.close();
			// A true result means every line read so far was parsed; lines whose tag matches no
			// key, or that have too few fields, were skipped without notice.
			return true;
		}
		//exception handler
		catch(Exception ex) {
			//log the error
			ErrorLog.log(ex);
			// The message of any I/O or number-format exception becomes the comment, and accepts
			// stops.
			this.comment = ex.getMessage();
			this.enabled = true;
		}
		// Reached only through the exception handler.
		return false;
	}

	//decode the key names
	static {
            // The 68 slots cover every keyNames index used above, from 0 to 67.
            String[] decoded = new String[68];
            // target always refers to the same array as decoded; each pass writes into it.
            String[] target = decoded;
            // Slot 0 is filled first by the default branch.
            int slot = 0;
            // Source text for the current pass, replaced before each following pass.
            String s = "";
            // -1 matches no case label, so the first pass goes to the default branch.
            int regenFlag = -1;
            do
            {
                // Works on a fresh char array, so s itself is not changed.
                char chars[] = s.toCharArray();
                int length = chars.length;
                int pos = 0;
                while(pos < length)
                {
                    // Each character is XORed with one of five key characters chosen by pos % 5,
                    // repeating every five positions; XOR with the same key restores the input.
                    chars[pos] = (char)(chars[pos] ^ (pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? '6' : 'W' : 'H' : 'y' : 'Q'));
                    pos++;
                }

                // Acts as a state machine: each state stores the transformed text in its slot,
                // then sets the next slot, source and state before looping again.
                switch(regenFlag)
                {
                // The first pass, with state -1, fills slot 0 and moves to slot 1 with state 0.
                default:
                    // Interned, so each stored value is the canonical instance of its text.
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 1;
                    // The source for the next pass is set here before the loop repeats.
                    s = "";
                    regenFlag = 0;
                    // continue jumps to the while(true) test, which starts the next pass.
                    continue;
                // From here on, case n stores into slot n + 1 and moves to slot n + 2 with state n
                // + 1.
                case 0: // '\0'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 2;
                    s = "";
                    regenFlag = 1;
                    continue;
                case 1: // '\001'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 3;
                    s = "";
                    regenFlag = 2;
                    continue;
                case 2: // '\002'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 4;
                    s = "";
                    regenFlag = 3;
                    continue;
                case 3: // '\003'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 5;
                    s = "";
                    regenFlag = 4;
                    continue;
                case 4: // '\004'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 6;
                    s = "";
                    regenFlag = 5;
                    continue;
                case 5: // '\005'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 7;
                    s = "";
                    regenFlag = 6;
                    continue;
                case 6: // '\006'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 8;
                    s = "";
                    regenFlag = 7;
                    continue;
                case 7: // '\007'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 9;
                    s = "";
                    regenFlag = 8;
                    continue;
                case 8: // '\b'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 10;
                    s = "";
                    regenFlag = 9;
                    continue;
                case 9: // '\t'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 11;
                    s = "";
                    regenFlag = 10;
                    continue;
                case 10: // '\n'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 12;
                    s = "";
                    regenFlag = 11;
                    continue;
                case 11: // '\013'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 13;
                    s = "";
                    regenFlag = 12;
                    continue;
                case 12: // '\f'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 14;
                    s = "";
                    regenFlag = 13;
                    continue;
                case 13: // '\r'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 15;
                    s = "";
                    regenFlag = 14;
                    continue;
                case 14: // '\016'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 16;
                    s = "";
                    regenFlag = 15;
                    continue;
                case 15: // '\017'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 17;
                    s = "";
                    regenFlag = 16;
                    continue;
                case 16: // '\020'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 18;
                    s = "";
                    regenFlag = 17;
                    continue;
                case 17: // '\021'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 19;
                    s = "";
                    regenFlag = 18;
                    continue;
                case 18: // '\022'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 20;
                    s = "";
                    regenFlag = 19;
                    continue;
                case 19: // '\023'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 21;
                    s = "";
                    regenFlag = 20;
                    continue;
                case 20: // '\024'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 22;
                    s = "";
                    regenFlag = 21;
                    continue;
                case 21: // '\025'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 23;
                    s = "";
                    regenFlag = 22;
                    continue;
                case 22: // '\026'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 24;
                    s = "";
                    regenFlag = 23;
                    continue;
                case 23: // '\027'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 25;
                    s = "";
                    regenFlag = 24;
                    continue;
                case 24: // '\030'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 26;
                    s = "";
                    regenFlag = 25;
                    continue;
                case 25: // '\031'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 27;
                    s = "";
                    regenFlag = 26;
                    continue;
                case 26: // '\032'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 28;
                    s = "";
                    regenFlag = 27;
                    continue;
                case 27: // '\033'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 29;
                    s = "";
                    regenFlag = 28;
                    continue;
                case 28: // '\034'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 30;
                    s = "";
                    regenFlag = 29;
                    continue;
                case 29: // '\035'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 31;
                    s = "";
                    regenFlag = 30;
                    continue;
                case 30: // '\036'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 32;
                    s = "";
                    regenFlag = 31;
                    continue;
                case 31: // '\037'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 33;
                    s = "";
                    regenFlag = 32;
                    continue;
                case 32: // ' '
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 34;
                    s = "";
                    regenFlag = 33;
                    continue;
                case 33: // '!'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 35;
                    s = "";
                    regenFlag = 34;
                    continue;
                case 34: // '"'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 36;
                    s = "";
                    regenFlag = 35;
                    continue;
                case 35: // '#'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 37;
                    s = "";
                    regenFlag = 36;
                    continue;
                case 36: // '$'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 38;
                    s = "";
                    regenFlag = 37;
                    continue;
                case 37: // '%'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 39;
                    s = "";
                    regenFlag = 38;
                    continue;
                case 38: // '&'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 40;
                    s = "";
                    regenFlag = 39;
                    continue;
                case 39: // '\''
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 41;
                    s = "";
                    regenFlag = 40;
                    continue;
                case 40: // '('
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 42;
                    s = "";
                    regenFlag = 41;
                    continue;
                case 41: // ')'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 43;
                    s = "";
                    regenFlag = 42;
                    continue;
                case 42: // '*'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 44;
                    s = "";
                    regenFlag = 43;
                    continue;
                case 43: // '+'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 45;
                    s = "";
                    regenFlag = 44;
                    continue;
                case 44: // ','
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 46;
                    s = "";
                    regenFlag = 45;
                    continue;
                case 45: // '-'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 47;
                    s = "";
                    regenFlag = 46;
                    continue;
                case 46: // '.'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 48;
                    s = "";
                    regenFlag = 47;
                    continue;
                case 47: // '/'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 49;
                    s = "";
                    regenFlag = 48;
                    continue;
                case 48: // '0'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 50;
                    s = "";
                    regenFlag = 49;
                    continue;
                case 49: // '1'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 51;
                    s = "";
                    regenFlag = 50;
                    continue;
                case 50: // '2'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 52;
                    s = "";
                    regenFlag = 51;
                    continue;
                case 51: // '3'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 53;
                    s = "";
                    regenFlag = 52;
                    continue;
                case 52: // '4'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 54;
                    s = "";
                    regenFlag = 53;
                    continue;
                case 53: // '5'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 55;
                    s = "";
                    regenFlag = 54;
                    continue;
                case 54: // '6'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 56;
                    s = "";
                    regenFlag = 55;
                    continue;
                case 55: // '7'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 57;
                    s = "";
                    regenFlag = 56;
                    continue;
                case 56: // '8'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 58;
                    s = "";
                    regenFlag = 57;
                    continue;
                case 57: // '9'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 59;
                    s = "";
                    regenFlag = 58;
                    continue;
                case 58: // ':'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 60;
                    s = "";
                    regenFlag = 59;
                    continue;
                case 59: // ';'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 61;
                    s = "";
                    regenFlag = 60;
                    continue;
                case 60: // '<'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 62;
                    s = "";
                    regenFlag = 61;
                    continue;
                case 61: // '='
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 63;
                    s = "";
                    regenFlag = 62;
                    continue;
                case 62: // '>'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 64;
                    s = "";
                    regenFlag = 63;
                    continue;
                case 63: // '?'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 65;
                    s = "";
                    regenFlag = 64;
                    continue;
                case 64: // '@'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 66;
                    s = "";
                    regenFlag = 65;
                    continue;
                case 65: // 'A'
                    target[slot] = (new String(chars)).intern();
                    target = decoded;
                    slot = 67;
                    s = "";
                    regenFlag = 66;
                    continue;
                // The last state fills slot 67, the final index of the array.
                case 66: // 'B'
                    target[slot] = (new String(chars)).intern();
                    // break leaves only the switch; the break after it leaves the loop.
                    break;
                }
                // Only case 66 falls through to this statement, because every other branch ends
                // with continue.
                break;
            } while(true);
            // keyNames is assigned only after all 68 slots are filled, so no method can see a
            // partly filled array.
            keyNames = decoded;
        }
    
}
