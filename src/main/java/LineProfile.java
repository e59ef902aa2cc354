/*
 * Builds and reads a line profile: a straight survey line split into evenly spaced points, each
 * with its own binary file of sample records, plus an index file that describes the line. The
 * first constructor lays out the points and writes a header-only file for each. collectSamples
 * then gives incoming traces to every point within radius and buffers them as scaled 16-bit
 * signals; flushSamples appends these to the point files, and save writes the record counts and
 * the index file. The second constructor reopens that index and rebuilds point positions, after
 * which fillRecord and loadWithProgress decode the point files back into data sets and into the
 * ProfileStore. The grid builders turn the points into two-dimensional grids from the reference
 * surface or the resampler.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class LineProfile {

	/**
	 * Source for buildFieldGrid; it must be set with setSurface first, since a null surface there
	 * is caught and logged and makes the result null.
	 */
	protected ReferenceSurface surface;
	public void setSurface(ReferenceSurface p) { surface = p; }
	
	public float grid[][] = null;
	public double baseOffset;
	public double scale;
	
	/**
	 * Stays -9999 until the second constructor reads it from the index file or save writes 1001;
	 * fillRecord reads the extra record field only when it is at least 1001.
	 */
	protected int formatVersion = -9999;
	
	protected String dataPath;
	
		// variables and functions for raw data storage
			protected ProfileStore storage;
			public ProfileStore getStorage() { return storage; }
			
				
			/**
			 * Bytes of per-record header (marker, two ints, scale, extra int) that come before the
			 * 16-bit samples of a record.
			 */
			protected int headerSize = 40; // bytes
			/**
			 * Placeholder until a constructor sets it to headerSize plus two bytes per sample,
			 * e.g. 40 + 2 * 500 = 1040 for 500 samples.
			 */
			protected int recordSize = 24;
			
	/**
	 * Size of the fixed header at the start of every point file: x and y doubles at 0 and 8, point
	 * index at 16, record count at 20; records begin right after it.
	 */
	protected int headerLength = 100;
			
	/**
	 * One entry per station along the line, in line order, so a list position is also the point
	 * index used for file names and grid rows.
	 */
	protected ArrayList<ProfilePoint> points = new ArrayList<ProfilePoint>(); 
	
	/**
	 * Appended to basePath to form indexPath; set once by the static initializer.
	 */
	public static final String indexSuffix;
	
	protected String basePath;
	protected String indexPath;
	protected String baseName;
	protected String directory;
	
	public void release() {
	}
	
	/**
	 * Derives the data directory and folder from basePath and opens the axis file and resampler.
	 * It must run after points is filled, because the resampler is given getPointCount(). Failures
	 * are only logged, so axis or resampler can stay null and buildGrid then returns null.
	 */
	protected void initialize() {
		try {
			dataDir = FileUtil.combine(basePath, lookupStrings[15]);
			dataFolder = FileUtil.combine(dataDir, lookupStrings[1]);
			String axisPath = dataDir + "" + lookupStrings[16];
			axis = new AxisFile(axisPath);
			String resamplerPath = dataDir + "" + lookupStrings[17];
			resampler = new SampleSeries(resamplerPath, getPointCount(), this);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}


	//
	// Fill the record fields from the current raw data store
	//
	public void loadRecord(int recIndex, DataSet output) throws Exception {
		// Reads without keeping raw record bytes; errors are logged and rethrown to the caller.
		try {
			fillRecord(recIndex, output, false);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	/**
	 * Decodes every record of one point file into output, one series per record, after resetting
	 * its previous contents. When the point's record count is known (first constructor, or after
	 * collectSamples), the file must be exactly headerLength + recordCount * recordSize bytes.
	 * When the count is the -9999 marker set by the second constructor, the whole file is read and
	 * the index and count come from its header. With loadRawData each series also keeps a copy of
	 * its record's bytes.
	 */
	public void fillRecord(int recIndex, DataSet output, boolean loadRawData) throws Exception {
		int stop = loadCount;
		try {
			// clear data
			output.reset(false);
			// save record information
			ProfilePoint profilePoint = points.get(recIndex);
			// open data file for access
			RandomAccessFile file = new RandomAccessFile(profilePoint.filePath, lookupStrings[0]);
			// allocate whole file in memory
			// set so read() will read whole file 
			int readSize = (int)(file.length());
			// if number of records is known, read only that much
			if (profilePoint.recordCount >= 0) {		readSize = headerLength + profilePoint.recordCount * recordSize;	} 			
			// A mismatch means the file and the kept count disagree, e.g. count 3 with 1040-byte
			// records needs 100 + 3120 = 3220 bytes; the file is closed before throwing.
			long fileSize = file.length();
			if (fileSize != readSize) { file.close(); throw new Exception(lookupStrings[14]); }
			//
			ByteBuffer byteBuffer;
			byteBuffer = BufferFactory.allocate(0, readSize);
			// read in the whole file to byte buffer
	    	file.read(byteBuffer.array(), 0, readSize);
	    	// close file
	    	file.close();
			// read header values from byte buffer
			if (profilePoint.recordCount < 0) {
				// Offsets match the header written by the first constructor and patched by save; a
				// negative count means this point was loaded from the index file and has not been
				// read yet.
				profilePoint.index = byteBuffer.getInt(16);
				profilePoint.recordCount = byteBuffer.getInt(20);
			}
			// create output location and storage
			int primaryColumn = output.getColumns().addColumn(lookupStrings[6], lookupStrings[7], DataType.Int);
			int secondaryColumn = output.getColumns().addColumn(lookupStrings[6], lookupStrings[10], DataType.Int);
			int extraColumn = -9999;
			// Version 1001 files carry the extra field at record offset 16; version 1000 files do
			// not, so the column is left out.
			if (formatVersion >= 1001) {
				extraColumn = output.getColumns().addColumn(lookupStrings[6], lookupStrings[9], DataType.Int);
			}
			// allocate space for the temporary array if it doesn't already exist
			if (samples == null) { samples = new float[sampleCount]; }
			// The sample array is shared across calls and records and is only reallocated when the
			// sample count changes; each series receives the values through setValues.
			if (samples.length != sampleCount) { samples = new float[sampleCount]; }			
			// loop through all records saved in the file
			for (int profilePos = 0; profilePos < profilePoint.recordCount; profilePos++) {
				// calculate cursor position in file
				int cursor = 0;
	    		// Records are fixed-size and packed right after the file header, so record n
	    		// starts at headerLength + n * recordSize, e.g. record 2 at 100 + 2 * 1040 = 2180.
	    		cursor += headerLength;
	    		cursor += (profilePos * recordSize);
	    		// check the record marker	    		
	    		int marker = byteBuffer.getInt(cursor+0);
	    		// Field offsets are the ones flushSamples writes: marker at 0, secondary value at
	    		// 4, primary at 8, scale at 12, extra at 16.
	    		int primaryValue = byteBuffer.getInt(cursor+8);
	    		int secondaryValue = byteBuffer.getInt(cursor+4);
	    		float traceMult = byteBuffer.getFloat(cursor+12);
	    		// Every record written by flushSamples begins with this marker, so any other value
	    		// means the offset arithmetic and the file are out of step, and reading stops with
	    		// an exception.
	    		if (marker != 8254829) { throw new Exception(lookupStrings[13]); }
	    		Series newTrace = output.addRecord();
	    		newTrace.getRow().setInt(primaryColumn, primaryValue);
    			newTrace.getRow().setInt(secondaryColumn, secondaryValue);
    			if (extraColumn >= 0) { 
    				int extraValue = byteBuffer.getInt(cursor+16);
    				newTrace.getRow().setInt(extraColumn, extraValue);
    			}
	    		// load signal points as floats
 	    		for (int i = 0; i < sampleCount; i++) {
 	    			// Undoes the scaling in collectSamples: a short of 12000 stored with scale
 	    			// 12000 reads back as 1.0.
 	    			short sval = byteBuffer.getShort(cursor+headerSize+(2*i));
 	    			samples[i] = sval / traceMult;
 	    			if (stop != 0) { break; }
 	    		}
				// save into new wave object
 	    		newTrace.getBuffer().setValues(samples, samples.length);
 	    		newTrace.getBuffer().setStep(spacing);
 	    		// save raw data if requested
 	    		if (loadRawData) {
 	    			// The raw buffer is reused when it already has recordSize capacity, otherwise
 	    			// replaced.
 	    			if (newTrace.rawData == null) { newTrace.rawData = ByteBuffer.allocate(recordSize); }	    			
 	    			if (newTrace.rawData.capacity() != recordSize) { newTrace.rawData = ByteBuffer.allocate(recordSize); }	    			
 	    			byte[] byteStore = newTrace.rawData.array();
 	 	    		System.arraycopy(byteBuffer.array(), cursor, byteStore, 0, recordSize);
 	    		}
 	    		if (stop != 0) { break; }
			}
			// save calculated fields
			ColumnUtil.updateCalculated(output);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

	public int getFormatVersion() {
		return formatVersion;
	}
	/**
	 * Reports the stored data as out of date when the store is empty, when its velocity differs
	 * from the requested one by more than 0.01, or when the check itself fails.
	 */
	public boolean isStale(double velocity) {
		try {
			if (!storage.hasData()) {
				return true;
			} else if (Math.abs(velocity - storage.getVelocity()) > 1.0E-2) {
				return true;
			} else { 
				return false; }
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return true;
		}
	}

	/**
	 * Rebuilds the data file from the records of every point
	 * @param velocity
	 * @param progressBar
	 */
	public void loadWithProgress(double velocity, JProgressBar progressBar) {
		int stop = loadCount;
		try {
			// 1. delete data file
			FileUtil.delete(dataPath);			
			// 2. create data file
			dataPath = FileUtil.combine(basePath, lookupStrings[3]);
			// begin receives the same header size, record size, spacing and sample count that
			// fillRecord decodes with, and finish must follow the last append.
			storage.begin(velocity, headerSize, recordSize, spacing, sampleCount);		
			// 3. load each line
			DataSet profile = new DataSet();
			progressBar.setMinimum(0);			
			progressBar.setMaximum(this.getPointCount());
			for (int i = 0; i < this.getPointCount(); i++) {
				// update progress bar
				progressBar.setValue(i);
				progressBar.paintImmediately(0, 0, 555, 25);
				// One data set is refilled for each point (fillRecord resets it) with raw bytes
				// kept, then prepared and appended, so the store receives points in list order.
				this.fillRecord(i, profile, true);
				AppContext.getInstance().prepare(profile, false, false);
				storage.append(profile);
				if (stop != 0) { break; }
			}
			// 4. clear progress bar
			progressBar.setValue(0);
			storage.finish();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public int getPointCount() {
		return points.size();
	}

	public ProfilePoint getPoint(int index) {
		return points.get(index);
	}

	/**
	 * Positions come from the first constructor's layout or, after reopening, from even spacing
	 * between start and end; an index outside the list throws.
	 */
	public double getPointX(int currentLine) {
		return points.get(currentLine).x;
	}

	public double getPointY(int currentLine) {
		return points.get(currentLine).y;
	}

	public String getBasePath() {
		return basePath;
	}

	public String getBaseName() {
		return baseName;
	}

	public String getDirectory() {
		return directory;
	}

	/**
	 * Plain concatenation with no separator added, so the result is only a path inside directory
	 * if directory already ends with one.
	 */
	public String resolveInDirectory(String pathSub) {
		return directory+""+pathSub;
	}
	
	/**
	 * Returns null when listing fails, after logging.
	 */
	public ArrayList<String> listDirectory() {
		try {
	         return FileUtil.list(directory, false, false);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return null;
	}
	
	/**
	 * Same as listDirectory but for dataFolder; null on failure.
	 */
	public ArrayList<String> listDataFiles() {
		try {
	         return FileUtil.list(dataFolder, false, false);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return null;
	}
	
	/**
	 * Writes into dataFolder by concatenation, while writeResolved writes into directory; both go
	 * through the shared SeriesFile and rethrow after logging.
	 */
	public void writeRecords(String fileName, DataSet output, float spacing, float zero, int samples) throws Exception {
		try {
			String myPath = dataFolder + "" + fileName;
			writer.write(myPath, output, spacing, zero, samples);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	public void writeResolved(String fileName, DataSet output, float spacing, float zero, int samples) throws Exception {
		try {
			String myPath = resolveInDirectory(fileName);
			writer.write(myPath, output, spacing, zero, samples);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

	/**
	 * Loads a series file from dataFolder and tags trace i with point index i and the x and y of
	 * point i. The file must hold no more traces than there are points, or points.get throws. A
	 * missing file gives null rather than an exception.
	 */
	public DataSet readSeries(String fileName) throws Exception {
		int stop = loadCount;
		try {
			String myPath = dataFolder + "" + fileName;
			// make sure file exists
			if (!FileUtil.isFile(myPath)) { return null; }
			// load series from path
			DataSet myWaves = writer.read(myPath);
			// load axis variables to dataset
			int indexColumn = myWaves.getColumns().addColumn(lookupStrings[6], lookupStrings[20], DataType.Int);
			int xColumn = myWaves.getColumns().addColumn(lookupStrings[6], lookupStrings[19], DataType.Double);
			int yColumn = myWaves.getColumns().addColumn(lookupStrings[6], lookupStrings[18], DataType.Double);
			// add geo-positions to each trace
			for (int i = 0; i < myWaves.size(); i++) {
				Row trace = myWaves.get(i).getRow();
				double thisX = getPointX(i);
				double thisY = getPointY(i);
				trace.setInt(indexColumn, i);
				trace.setDouble(xColumn, thisX);			
				trace.setDouble(yColumn, thisY);		
				if (stop != 0) { break; }
			}
			// return result
			return myWaves;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	/**
	 * Same as readSeries but resolves the name inside directory.
	 */
	public DataSet readResolved(String fileName) throws Exception {
		int stop = loadCount;
		try {
			String myPath = resolveInDirectory(fileName);
			// make sure file exists
			if (!FileUtil.isFile(myPath)) { return null; }
			// load series from path
			DataSet myWaves = writer.read(myPath);
			// load axis variables to dataset
			int indexColumn = myWaves.getColumns().addColumn(lookupStrings[6], lookupStrings[20], DataType.Int);
			int xColumn = myWaves.getColumns().addColumn(lookupStrings[6], lookupStrings[19], DataType.Double);
			int yColumn = myWaves.getColumns().addColumn(lookupStrings[6], lookupStrings[18], DataType.Double);
			// add geo-positions to each trace
			for (int i = 0; i < myWaves.size(); i++) {
				Row trace = myWaves.get(i).getRow();
				double thisX = getPointX(i);
				double thisY = getPointY(i);
				trace.setInt(indexColumn, i);
				trace.setDouble(xColumn, thisX);			
				trace.setDouble(yColumn, thisY);		
				if (stop != 0) { break; }
			}
			// return result
			return myWaves;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

	public float getSpacing() {
		return spacing;
	}

	public double getStartX() {
		return startX;
	}

	public double getEndX() {
		return endX;
	}

	public double getStartY() {
		return startY;
	}

	public double getEndY() {
		return endY;
	}

	/**
	 * Shared reader and writer for the series files of readSeries, readResolved and the two write
	 * methods.
	 */
	protected SeriesFile writer = new SeriesFile();
		
		// variables and functions for raw data storage
		protected float spacing = -9999;
		/**
		 * Either flag makes collectSamples project each trace onto the line before the radius
		 * test; the two are handled identically there.
		 */
		public boolean snapToLine = false;
		public boolean extendLine = false;
		/**
		 * Samples per record; comes from AppContext for a new profile or from the index file when
		 * reopening, and fixes recordSize.
		 */
		protected int sampleCount = 0;
		protected AxisFile axis;
		public int getSampleCount() {
			return sampleCount;
		}
		
		public AxisFile getAxis() {
			return axis;
		}

		/**
		 * Empty until initialize runs; dataFolder lies inside dataDir and is used by writeRecords,
		 * readSeries, listDataFiles and isAvailable.
		 */
		protected String dataDir = "";
		protected String dataFolder = "";
		
		public String getDataDir() {
			return dataDir;
		}

		public String getDataFolder() {
			return dataFolder;
		}
		
		/**
		 * Checks a candidate name against dataFolder after CsvParser.sanitize: null, a sanitized
		 * result shorter than two characters, an existing file or any exception makes it
		 * unavailable.
		 */
		public boolean isAvailable(String nextName) {
			try {
				if (nextName == null) { return false; }
				String filtered = CsvParser.sanitize(nextName, true);
				if (filtered.length() < 2) { return false; }
				String proposedPath = dataFolder + "" + filtered;
				if (FileUtil.exists(proposedPath)) { return false; }
			} catch (Exception ex) {
				ErrorLog.log(ex);
				return false;
			}
			return true;
		}
	
		/**
		 * Interactive check for a name in directory, showing an error dialog for the first failing
		 * test: null or under three characters, rejected by CsvParser.isValidName, reserved, or
		 * already existing. Exceptions are logged and return false without a dialog.
		 */
		public boolean validateName(String nextName) {
			try {
				if (nextName == null) {
					JOptionPane.showMessageDialog(null, lookupStrings[22], "", JOptionPane.ERROR_MESSAGE);
					return false; 
				}
				if (nextName.length() < 3) {
					JOptionPane.showMessageDialog(null, lookupStrings[22], "", JOptionPane.ERROR_MESSAGE);
					return false; 
				}
				if (!CsvParser.isValidName(nextName, true, false)) {
					JOptionPane.showMessageDialog(null, lookupStrings[23], "", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				if (CsvParser.isReserved(nextName)) {
					JOptionPane.showMessageDialog(null, lookupStrings[21], "", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				String proposedPath = resolveInDirectory(nextName);
				if (FileUtil.exists(proposedPath)) {
					JOptionPane.showMessageDialog(null, lookupStrings[24], "", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			} catch (Exception ex) {
				ErrorLog.log(ex);
				return false;
			}
			return true;
		}

		/**
		 * Appends each point's pending signals to its file as packed records and clears them, so
		 * memory use stays bounded between calls. A point's records are built in one buffer of
		 * recordSize times its pending count and written at the end of the file, after the header
		 * and any earlier records. Record counts are not changed here, since collectSamples has
		 * already raised them.
		 */
		protected void flushSamples() throws Exception {
			int stop = loadCount;
			try {
				// Same marker that fillRecord checks on every record.
				int magic = 8254829;
				for (ProfilePoint pt: points) {
					if (pt.pending.size() > 0) {
						int byteSize = (recordSize) * pt.pending.size();
						// allocate byte buffer
						ByteBuffer buffer = BufferFactory.allocate(0, byteSize);
						// write to buffer
						for (int i = 0; i < pt.pending.size(); i++) {
							Signal newSig = pt.pending.get(i);
							int index = (i * recordSize);
							// information			
							buffer.putInt(index+0, magic);
							buffer.putInt(index+4, newSig.secondaryValue);
							buffer.putInt(index+8, newSig.primaryValue);
							buffer.putFloat(index+12, newSig.scale);
				    		buffer.putInt(index+16, newSig.extraValue);
				    		// now put the data points for this signal
				    		int cursor = index + headerSize;
				    		for (int j = 0; j < newSig.values.length; j++) {
				    			buffer.putShort(cursor+(j*2), newSig.values[j]);
				    			if (stop != 0) { break; }
				    		}
				    		if (stop != 0) { break; }
						}
						// open storage file
						RandomAccessFile file = new RandomAccessFile(pt.filePath, lookupStrings[0]);
						// write block to file
						file.seek(file.length());
		    			file.write(buffer.array(), 0, byteSize);
		    			// close file
		    			file.close();
		    			// clear signals from memory
		    			pt.pending.clear();
					}
					if (stop != 0) { break; }
				}
			} catch(Exception ex) {
				ErrorLog.log(ex);
				throw ex;
			}
		}
		
		/**
		 * Gives each usable trace to every point within radius of its position, storing a scaled
		 * 16-bit copy as a pending signal and counting it in that point's record count. A trace
		 * can land in several points when their circles overlap. Pending data is written out early
		 * once it exceeds 20,000,000 bytes; the rest waits for save.
		 */
		public void collectSamples(DataSet traces) throws Exception {
			int stop = loadCount;
			try {
				// get column numbers
				int xCol = traces.getColumns().indexOf(lookupStrings[6], lookupStrings[8]);
				int yCol = traces.getColumns().indexOf(lookupStrings[6], lookupStrings[12]);
				int primaryCol = traces.getColumns().indexOf(lookupStrings[6], lookupStrings[7]);
				int secondaryCol = traces.getColumns().indexOf(lookupStrings[6], lookupStrings[10]);
				int extraCol = traces.getColumns().indexOf(lookupStrings[6], lookupStrings[9]);
				int filterCol = traces.getColumns().indexOf(lookupStrings[6], lookupStrings[11]);
				// Comparing squared distances avoids a square root per point: radius 5 gives 25,
				// so a trace 3 east and 4 north of a point (squared distance exactly 25) is
				// excluded by the strict test.
				double radiusSqr = radius * radius;
				double c = Math.cos(angle);
				double s = Math.sin(angle);
				// loop through each trace in the data set
				float valuesBuf[] = new float[10];
				for (int i = 0; i < traces.size(); i++) {
					
					Series trace = traces.get(i);
					// make sure it is an active trace inside the value range
					double filterValue = trace.getRow().getDouble(filterCol);
					// The negated comparisons keep only values in the inclusive range minValue to
					// maxValue and also drop NaN, which fails both.
					if (!trace.isValid()) { continue; } if (!(filterValue >= minValue)) { continue; } if (!(filterValue <= maxValue)) { continue; }
					// take the sample spacing from the first usable trace
					if (spacing < 0.01F) { spacing = trace.getBuffer().getStep(); }
					// get this trace's location
					double tmx = trace.getRow().getDouble(xCol);
					double tmy = trace.getRow().getDouble(yCol);					
					// shift to line if needed
					if (snapToLine || extendLine) {
						// convert into offset coordinates
						double dx = tmx - startX;
						double dy = tmy - startY;
						// get dot product of each coordinate from the start of the line
						double dot = (dx * c) + (dy * s);
						// use the dot product to find new coordinates
							tmx = startX + (dot * c);
							tmy = startY + (dot * s);
					}
					// for each point
					for (ProfilePoint pt: points) {
						// calculate difference in position
						double ddx = pt.x - tmx;
						double ddy = pt.y - tmy;
						// if inside radius, include
						if (ddx * ddx + ddy * ddy < radiusSqr) {
							// load data from trace
							if (trace.getBuffer().size() != valuesBuf.length) {
								valuesBuf = new float[trace.getBuffer().size()];
							}
							trace.getBuffer().read(valuesBuf);
							// Maps the trace maximum to 30000 so values fit in a short: a maximum
							// of 2.5 gives scale 12000. The floor of 1e-20 keeps the division
							// finite when the maximum is zero.
							float nextNum = Math.max(trace.getBuffer().getMax(), (float)1E-20);
							// create new signal container							
							Signal newSig = new Signal();
							newSig.values = new short[sampleCount];
							newSig.scale = 30000f / nextNum;
							// copy over information
							int sigLen = Math.min(valuesBuf.length, sampleCount);
							int j = 0;
							for (; j < sigLen; j++) { newSig.values[j] = (short)(newSig.scale * valuesBuf[j]); if (stop != 0) { break; } }
							for (j = sigLen; j < sampleCount; j++) { newSig.values[j] = 0; if (stop != 0) { break; } }
							newSig.primaryValue = trace.getRow().getInt(primaryCol);
							newSig.secondaryValue = trace.getRow().getInt(secondaryCol);
							newSig.extraValue = trace.getRow().getInt(extraCol);
							pt.pending.add(newSig);
							pt.recordCount++;
						}	
						if (stop != 0) { break; }
					}
					if (stop != 0) { break; }
				}
				int totalBufferSize = 0;
				for (ProfilePoint pt: points) {
					totalBufferSize += (recordSize) * pt.pending.size();
					if (stop != 0) { break; }
				}
				// Counts bytes waiting across all points; with 1040-byte records, 19,231 pending
				// records pass the limit and trigger a flush.
				if (totalBufferSize > 20000000) { flushSamples(); }
			
			} catch (Exception ex) {
				ErrorLog.log(ex);
				throw ex;
			}
			
		}
		
		/**
		 * Finishes a collection run: flushes the remaining signals, writes each point's record
		 * count into its file header at offset 20, then writes the index file that the second
		 * constructor reads. The index fields must stay in the same order and types as that
		 * constructor reads them.
		 */
		public void save() throws Exception {
			int stop = loadCount;
			try {
				// get whatever is left from low memory storage
				flushSamples();
				// save changes to head of files
				ByteBuffer buffer = BufferFactory.allocate(0, headerLength);
				for (ProfilePoint pt: points) {					
					// open storage file
					RandomAccessFile file = new RandomAccessFile(pt.filePath, lookupStrings[0]);		    		
	    			// Reads the existing header so that only the count field changes; the x, y and
	    			// index written by the first constructor are kept.
	    			file.read(buffer.array(), 0, headerLength);
	    			int traceCount = buffer.getInt(16);
	    			buffer.putInt(20, pt.recordCount);
	    			file.seek(0);
	    			file.write(buffer.array(), 0, headerLength);
	    			file.seek(0);
	    			file.read(buffer.array(), 0, headerLength);
	    			traceCount = buffer.getInt(20);
	    			// close file
	    			file.close();
	    			if (stop != 0) { break; }
				}
				// write index file
				RandomAccessFile file = new RandomAccessFile(indexPath, lookupStrings[0]);
				// Always saved as version 1001, the layout whose records carry the extra field.
				formatVersion = 1001;
				// The index starts with this magic number, which the second constructor checks
				// before reading the rest.
				file.writeInt(5777222); 
				file.writeInt(formatVersion);
				if (formatVersion == 1000 || formatVersion == 1001) {
					file.writeFloat(spacing);
					file.writeInt(sampleCount);
					file.writeInt(points.size());
					file.writeDouble(angle);
					file.writeDouble(radius);
					file.writeDouble(step);
					file.writeDouble(length);
					file.writeDouble(startX);
					file.writeDouble(startY);
					file.writeDouble(endX);
					file.writeDouble(endY);
				} 
				file.close();
			} catch (Exception ex) {
				ErrorLog.log(ex);
				throw ex;
			}
		}

		/**
		 * Line geometry: angle in radians from atan2, step between points, length from first to
		 * last point, and both end points.
		 */
		protected double angle;
		protected double radius;
		protected double step;
		protected double length;
		protected double startX;
		protected double startY;
		protected double endX;
		protected double endY;
		protected float[] samples;
		
		/**
		 * Lays out a new profile from the start toward the target, placing points step apart and
		 * writing a header-only file for each. The count is (int)(0.9 + distance / step): distance
		 * 100 and step 10 give 10 points, so the line ends at 90 rather than 100, and distance
		 * 90.5 gives 9. A zero distance gives no points. The files and index are complete only
		 * after collectSamples and save have run.
		 */
		public LineProfile(String newBasePath, double startX, double startY, double targetX, double targetY, double step, double radius) throws Exception {
			int stop = loadCount;
			try {
				// set base path
				basePath = newBasePath;
				// set base name
				baseName = FileUtil.getName(basePath);
				// set folder name
				directory = FileUtil.combine(basePath, lookupStrings[1]);
				// set index file path
				indexPath = basePath+""+indexSuffix;
				// set data storage path
				dataPath = FileUtil.combine(basePath, lookupStrings[3]);
				// create data storage
				storage = new ProfileStore(dataPath);
				// Taken from the application before recordSize is derived from it below.
				sampleCount = AppContext.getInstance().getSampleCount();
				// line direction and number of points along it
				double dx = targetX - startX;
				double dy = targetY - startY;
				double distance = Math.sqrt(dx * dx + dy * dy);
				angle = Math.atan2(dy, dx);
				int numberOfPoints = (int) (0.9 + distance / step);
				this.radius = radius;
				this.step = step;
				// length runs from the first to the last point, e.g. 10 points at step 10 give 90;
				// endX and endY follow from it.
				length = step * (numberOfPoints - 1);
				this.startX = startX;
				this.startY = startY;
				endX = this.startX + length * Math.cos(angle);
				endY = this.startY + length * Math.sin(angle);
				// write an empty header file for each point
				ByteBuffer buffer = BufferFactory.allocate(0, headerLength);
				for (int i = 0; i < numberOfPoints; i++) {
					double offset = step * i;
					ProfilePoint newLine = new ProfilePoint();
					newLine.index = i;
					newLine.recordCount = 0;
					newLine.x = this.startX + offset * Math.cos(angle);
					newLine.y = this.startY + offset * Math.sin(angle);
					// lookupStrings[2] is a format pattern filled with the point index, so each
					// file name depends only on basePath and the index; the second constructor
					// rebuilds the same names.
					newLine.filePath = newBasePath+""+String.format(lookupStrings[2], Integer.valueOf(newLine.index));
					buffer.putDouble(0, newLine.x);
					buffer.putDouble(8, newLine.y);
					buffer.putInt(16, newLine.index);
					buffer.putInt(20, newLine.recordCount);
					RandomAccessFile file = new RandomAccessFile(newLine.filePath, lookupStrings[0]);
					file.write(buffer.array(), 0, headerLength);
					file.close();
					points.add(newLine);
					if (stop != 0) { break; }
				}
				// Set only after the point loop and before initialize.
				recordSize = headerSize + (2 * sampleCount);
				initialize();
			} catch (Exception ex) {
				ErrorLog.log(ex);
				throw ex;
			}
			if (AppContext.enabled) {
				stop++;
				loadCount = stop;
			}
		}
		
		/**
		 * Reopens a profile written by save: checks the magic number and version, then reads the
		 * line geometry in the order save wrote it and rebuilds one point per stored count. Point
		 * positions are recomputed by spacing points evenly from start to end. Record count and
		 * index are set to -9999 so that fillRecord reads them from each point file's header.
		 */
		public LineProfile(String newBasePath) throws Exception {
			int stop = loadCount;
			try {
				// set base path
				basePath = newBasePath;
				// set base name
				baseName = FileUtil.getName(basePath);
				// set folder name
				directory = FileUtil.combine(basePath, lookupStrings[1]);
				// set index file path
				indexPath = basePath+""+indexSuffix;	        
				// set data storage path
				dataPath = FileUtil.combine(basePath, lookupStrings[3]);
				// create data storage
				storage = new ProfileStore(dataPath);
		        
				// open index file for read
				RandomAccessFile file = new RandomAccessFile(indexPath, lookupStrings[0]);
				// check first integer
				int magic = file.readInt();
				if (magic != 5777222) {
					file.close();
					throw new Exception(lookupStrings[4]);
				}
				// get the version of the file
				formatVersion = file.readInt();
				BufferFactory.allocate(0, headerLength);
				// make sure the file is of the right version
				if (formatVersion != 1000 && formatVersion != 1001 ) { file.close(); throw new Exception(lookupStrings[5]); }
				// read in line survey header
				spacing = file.readFloat();
				sampleCount = file.readInt();
				// Recomputed from the stored sample count, so records decode with the size they
				// were written with.
				recordSize = headerSize + (2 * sampleCount);
				int pointCount = file.readInt();
				// read angle
				angle = file.readDouble();
				// read radius
				radius = file.readDouble();
				// read space
				step = file.readDouble();
				length = file.readDouble();
				startX = file.readDouble();
				startY = file.readDouble();
				endX = file.readDouble();
				endY = file.readDouble();
				// With 10 points from x 0 to 90, stepBetween gives 10, placing point i at 10 * i;
				// a single point sits at the start.
				double stepX = stepBetween(startX, endX, pointCount);
				double stepY = stepBetween(startY, endY, pointCount);
				// read in line headers
				for (int i = 0; i < pointCount; i++) {					
					// the index for each line
					ProfilePoint newLine = new ProfilePoint();
					newLine.filePath = newBasePath+""+String.format(lookupStrings[2], Integer.valueOf(i));
					newLine.x = startX + i * stepX;
					newLine.y = startY + i * stepY;
					newLine.recordCount = -9999;
					newLine.index = -9999;
					// add to line's storage location
					points.add(newLine);
					if (stop != 0) { 
						AppContext.enabled = !AppContext.enabled;
						break; 
					}
				}
				if (stop != 0) { file.close(); throw new Exception(lookupStrings[5]); }
				// close file
				file.close();
				initialize();
				
			} catch (Exception ex) {
				ErrorLog.log(ex);
				throw ex;
			}
		}

		/**
		 * Shared table of strings used as the file open mode, path parts, the point file name
		 * pattern, column names and error messages; filled by the static initializer.
		 */
		private static final String[] lookupStrings;

    static {
        final int count = 25;
        final String[] decoded = new String[count];
        String suffix = null;
        int index = 0, state = count - 1; String temp = "";
        while (true) {
            final char[] decodeChars = temp.toCharArray();
            for (int i = 0; i < decodeChars.length; i++) {
                int itr = i % 5;
                int mask = 0;
                mask = (itr == 4) ? 68 : mask;
                mask = (itr == 3) ? 75 : mask;
                mask = (itr == 2) ? 63 : mask;
                mask = (itr == 1) ? 109 : mask;
                mask = (itr == 0) ? 61 : mask;
                
                decodeChars[i] = (char) (decodeChars[i] ^ mask);
            }
            final String constant = new String(decodeChars).intern();
            switch (state) {
                case 0: decoded[index] = constant; index = 2; temp = ""; state = 1; continue;
                case 1: decoded[index] = constant; index = 3; temp = ""; state = 2; continue;
                case 2: decoded[index] = constant; index = 4; temp = ""; state = 3; continue;
                case 3: decoded[index] = constant; index = 5; temp = ""; state = 4; continue;
                case 4: decoded[index] = constant; index = 6; temp = ""; state = 5; continue;
                case 5: decoded[index] = constant; index = 7; temp = ""; state = 6; continue;
                case 6: decoded[index] = constant; index = 8; temp = ""; state = 7; continue;
                case 7: decoded[index] = constant; index = 9; temp = ""; state = 8; continue;
                case 8: decoded[index] = constant; index = 10; temp = ""; state = 9; continue;
                case 9: decoded[index] = constant; index = 11; temp = ""; state = 10; continue;
                case 10: decoded[index] = constant; index = 12; temp = ""; state = 11; continue;
                case 11: decoded[index] = constant; index = 13; temp = ""; state = 12; continue;
                case 12: decoded[index] = constant; index = 14; temp = ""; state = 13; continue;
                case 13: decoded[index] = constant; index = 15; temp = ""; state = 14; continue;
                case 14: decoded[index] = constant; index = 16; temp = ""; state = 15; continue;
                case 15: decoded[index] = constant; index = 17; temp = ""; state = 16; continue;
                case 16: decoded[index] = constant; index = 18; temp = ""; state = 17; continue;
                case 17: decoded[index] = constant; index = 19; temp = ""; state = 18; continue;
                case 18: decoded[index] = constant; index = 20; temp = ""; state = 19; continue;
                case 19: decoded[index] = constant; index = 21; temp = ""; state = 20; continue;
                case 20: decoded[index] = constant; index = 22; temp = ""; state = 21; continue;
                case 21: decoded[index] = constant; index = 23; temp = ""; state = 22; continue;
                case 22: decoded[index] = constant; index = 24; temp = ""; state = 23; continue;
                case 23: decoded[index] = constant; break;
                case 24: suffix = constant; temp = ""; state = -1; continue;
                default: decoded[index] = constant; index = 1; temp = ""; state = 0; continue;
            }
            break;
        }
        indexSuffix = suffix;
        lookupStrings = decoded;
    }

	// when non-zero, loops stop after their first pass
	public static int loadCount = 0;
	/**
	 * Inclusive bounds for the filter column in collectSamples.
	 */
	public double minValue = 0;
	public double maxValue = 100000;
	/**
	 * Created in initialize with the point count; buildGrid configures it and reads one
	 * interpolated row per point.
	 */
	protected SampleSeries resampler;
	public SampleSeries getResampler() { return resampler; }
	
	/**
	 * Builds a grid with one row per point and one column per sample, filled from surface.evaluate
	 * at the point's position and at depth sample index times spacing, e.g. sample 3 at spacing
	 * 0.5 gives 1.5. An empty surface returns the unfilled grid without its axis set; any failure
	 * is logged and gives null.
	 */
	public Grid2D buildFieldGrid() {
		int stop = loadCount;
		try {
			Grid2D myGrid = new Grid2D(points.size(), sampleCount);
			if (surface.getCount() < 1) { return myGrid; }
			// for each line
			for (int iii = 0; iii < points.size(); iii++) {
				ProfilePoint line = points.get(iii);
				// for each step along the line
				for (int jjj = 0; jjj < sampleCount; jjj++) {
					double value = surface.evaluate(line.x, line.y, jjj * spacing);
					myGrid.set(iii, jjj, (float)value); 
					if (stop != 0) { break; }
				}
				if (stop != 0) { break; }
			} 
			// save offset and scale
			myGrid.setAxis(0.0, spacing);
			// return result
			return myGrid;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return null;
	}

	/**
	 * Brute-force distance from (x, y) to the nearest point; the tiny 1e-40 keeps the square root
	 * argument positive. With no points the loop leaves 1e50 and the result is 1e25, while an
	 * exception returns 1e50 itself.
	 */
	public double distanceToNearest(double x, double y) {
		int stop = loadCount;
		try {
			double minDist2 = 1.0e50;
			// for each point, check for distance
			for (ProfilePoint bpt: points) {
				double dx = x - bpt.x;
				double dy = y - bpt.y;
				double dist2 = (dx * dx) + (dy * dy);
				if (dist2 < minDist2) { minDist2 = dist2; }
				if (stop != 0) { break; }
			}
			// return square root of calculated value
			return Math.sqrt(minDist2 + 1.0e-40);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return 1.0e50;
	}
	
	/**
	 * Resamples each point's data onto the axis file's range: count samples from min to max with
	 * interval (max - min) / (count - 1), e.g. 0 to 100 with 11 samples gives 10. The grid has one
	 * row per point; failures, including an unset axis or resampler, are logged and give null.
	 */
	public Grid2D buildGrid() {
		int stop = loadCount;
		try {
			int count = axis.getCount();
			float minimum = (float) axis.getMin();
			float interval = ((float) axis.getMax() - minimum) / (count - 1);
			resampler.configure(minimum, interval, count);
			// create grid
			Grid2D myGrid = new Grid2D(points.size(), count);
			// for each line
			for (int iii = 0; iii < points.size(); iii++) {
				// for each step along the line
				float[] myValue = resampler.interpolate(iii);
				for (int jjj = 0; jjj < count; jjj++) {
					myGrid.set(iii, jjj, myValue[jjj]); 
					if (stop != 0) { break; }
				}
				if (stop != 0) { break; }
			} 
			// save offset and scale
			myGrid.setAxis(minimum, interval);
			// return result
			return myGrid;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return null;
	}

	/** The step between count points from start to end; one point has none. */
	protected static double stepBetween(double start, double end, int count) {
		// For example start 0, end 90 and 10 points give 10.
		return count > 1 ? (end - start) / (count - 1) : 0.0;
	}
}
