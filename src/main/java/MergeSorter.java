import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/*
 * External merge sort.
 *
 * The records of the current table are collected into segments of fixed size,
 * which are then merged into a single sorted output file, either in one step
 * or in two passes. Finally an index of equal key/value groups is written.
 */
public class MergeSorter extends StoredItem {
	public int mode = 2;		/* 1 = sort on the primary key only, 2 = sort on primary and secondary key */
	public String inputPath = null;
	public String secondaryPath = null;
	
	// Temporary working files
	protected String workDir = "";
	protected String outputPath = "";		/* Stage final pass to this file */
	protected String indexPath = "";		/* Stage index to this file */
	protected String sortedPath = "";		/* Stage intermediate passes to files in this folder */
	
	// Some settings
	protected int maxKeySize = 0;			/* Max length of all keys */
	protected int recordSize = 0;			/* Record size in memory */
	protected int bufferSize;					/* Size of readBuffer in bytes */
	protected ArrayList<RecordBuffer> readBuffers = new ArrayList<RecordBuffer>();	/* Records collected before a segment is written */
	protected ByteBuffer readBuffer;
	protected long totalRecords;
	protected long totalWork;
	protected long workDone = 0;
	
	protected int outBufferSize;			/* Size allocated to file output records */
	protected int outBufferRecords;		/* Batch size in records for writing */
	protected OutputBuffer outputRun = new OutputBuffer(this);
	
	protected int runBufferSize;
	protected int runBufferRecords;			/* Batch size in records for reading */
	protected ArrayList<SortRun> runs = new ArrayList<SortRun>();
	
	protected ArrayList<BlockFile> segments = new ArrayList<BlockFile>();

	public static int activeCount;
	private static final String[] STRINGS;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		String[] strings = new String[19];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int mask;
				switch (pos % 5) {
					case 0:
						mask = 30;
						break;
					case 1:
						mask = 46;
						break;
					case 2:
						mask = 102;
						break;
					case 3:
						mask = 57;
						break;
					default:
						mask = 98;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}
	
	// Constructors
	public MergeSorter(String primaryPath, String secondaryPath) {
		try {
			inputPath = primaryPath;
			if (secondaryPath == null) {
				mode = 1;
				this.secondaryPath = null;
			}
			else {
				mode = 2;
				this.secondaryPath = secondaryPath;
			}
			
			this.locked = true;
			this.name = STRINGS[0];
			this.visible = false;
			this.maxLength = 1024;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	// Methods
	public void findMaxKeySize(final ProgressListener progress) throws Exception {
		try {
			ArrayList<Metric> list = AppContext.getInstance().getMetrics();
			maxKeySize = 0;
			for (Metric metric : list) {
				maxKeySize = Math.max(metric.descriptor.length, maxKeySize);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			throw (e);
		}
	}
	
	/**
	 * Reads all records of the current table, stores key, value and position of each
	 * in the read buffers and writes a segment file whenever the buffers are full.
	 * 
	 * @param progress progress listener for user feedback
	 * @throws Exception some disk error
	 */
	public void splitIntoSegments(final ProgressListener progress) throws Exception {
		try {
			AppContext context = AppContext.getInstance();
			SourceTable table = context.getDataSource().getTable();

			totalRecords = table.getRowCount();
			DataSet segment = new DataSet();
			
			progress.setStatus(STRINGS[3]);
			int b = 0;
			int readSize = 1000;
			int recnum = 0;
			int blocknum = 1;
			int ncounter = 0;
			while (!dirty && b < table.getRowCount()) {
				progress.setProgress(100.0*b/table.getRowCount());
				
				// Process in batches of readSize records
				segment.reset(false);
				System.gc();
				System.gc();
				context.read(segment, b, readSize, true);

				final int firstKeyIndex = segment.getColumns().indexOf(STRINGS[1], inputPath);
				int firstValueIndex = -9999;
				if (mode == 2) firstValueIndex = segment.getColumns().indexOf(STRINGS[1], secondaryPath);
				
				for (int a = 0; a < segment.size(); a++) {
					final Series t = segment.get(a);
									
					final int pos = a + b;			/* A unique trace number */
					final int key = t.getRow().getInt(firstKeyIndex);
					
					int value = 0;
					if (firstValueIndex >= 0) {
						value = t.getRow().getInt(firstValueIndex);
					}
					
					final RecordBuffer record = readBuffers.get(ncounter);
					record.set(key, value, pos, t.getBuffer());
					ncounter = ncounter + 1;

					if (ncounter >= readBuffers.size()) {
						recnum = recnum + ncounter;
						BlockFile segment2 = new BlockFile(this, STRINGS[4], blocknum, ncounter);
						segments.add(segment2);
						ncounter = 0;
						blocknum = blocknum + 1;
					}
				}
				b += readSize;
			}
			
			if (ncounter > 0) {
				recnum = recnum + ncounter;
				BlockFile segment2 = new BlockFile(this, STRINGS[4], blocknum, ncounter);
				segments.add(segment2);
				ncounter = 0;
				blocknum = blocknum + 1;
			}
			
			System.out.println(STRINGS[2] + recnum);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw (e);
		}
	}
	
	public void mergeRuns(ArrayList<SortRun> runs, final ProgressListener progress) throws Exception {
		try {
			// Note that files are opened but not necessarily closed by mergeRuns
			int expected = 0;
			int count = 0;
			// Count the records of each run and load its first batch
			for (SortRun run : runs) {
				run.file = new RandomAccessFile(run.filePath, STRINGS[5]);
				run.records = (int)(run.file.length() / recordSize);
				run.file.close();
				
				run.readRecord = 0;
				run.fill();
				expected += run.records;
			}
			outputRun.count = 0;
			
			// Open output file
			outputRun.file = new RandomAccessFile(outputRun.filePath, STRINGS[5]);

			// Remove any empty runs
			for (int r = runs.size() - 1; r >= 0; r--) {
				SortRun run = runs.get(r);
				if (run.loaded < 1) runs.remove(r);
			}
			
			while (runs.size() > 0) {
				int savedRun = -9999;
				int savedKey = Integer.MAX_VALUE;
				int savedValue = Integer.MAX_VALUE;
				for (int r = runs.size() - 1; r >= 0; r--) {
					final SortRun run = runs.get(r);
					if (run.loaded > 0 && run.position < run.loaded) {
						int offset = run.position*recordSize;
						final int key = run.buffer.getInt(offset + 0);
						final int value = run.buffer.getInt(offset + 4);
						if (key < savedKey || (key == savedKey && value < savedValue)) {
							savedKey = key;
							savedValue = value;
							savedRun = r;
						}
					}
				}
				if (savedRun < 0) throw new Exception(STRINGS[6]);
				SortRun run = runs.get(savedRun);
				final int fromoffset = run.position*recordSize;
				final int tooffset = outputRun.count*recordSize;
				
				// Write data from run to output buffer
				final byte[] fromarray = run.buffer.array();
				final byte[] toarray = outputRun.buffer.array();
				for (int t = 0; t < recordSize; t++) {
					toarray[t + tooffset] = fromarray[t + fromoffset];
				}
				
				// Write output buffer to file if full
				outputRun.count++;
				if (outputRun.count >= outBufferRecords) {
					if (dirty) {
						outputRun.file.close();
						return;
					}
					count += outputRun.count;
					outputRun.file.write(outputRun.buffer.array(), 0, outBufferSize);
					
					workDone += outputRun.count;
					progress.setProgress(100.0*workDone/totalWork);
					outputRun.count = 0;
				}
				
				run.position++;
				
				// Refill runs that reached the end of their batch and drop exhausted ones
				for (int r = runs.size() - 1; r >= 0; r--) {
					SortRun run2 = runs.get(r);
					if (run2.position >= run2.loaded) {
						run2.fill();
					}
					if (run2.loaded < 1) {
						runs.remove(r);
					}
				}
			}
			
			// Write output buffer to file again
			if (outputRun.count > 0) {
				count += outputRun.count;
				outputRun.file.write(outputRun.buffer.array(), 0, outputRun.count * recordSize);
				
				workDone += outputRun.count;
				progress.setProgress(100.0*workDone/totalWork);
				outputRun.count = 0;
			}
			outputRun.file.close();
			
			// Test if we got expected number of records
			if (count != expected) throw new Exception(STRINGS[7]);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw (e);
		}
		// Count completed merges in debug mode
		if (AppContext.debugMode) activeCount++;
	}
	
	/**
	 * Returns the run at the given index, creating runs as needed.
	 * @param index index of the run
	 * @return the run
	 * @throws Exception
	 */
	protected SortRun getRun(int index) throws Exception {
		try {
			while (index >= runs.size()) {
				SortRun run = new SortRun(this);
				run.buffer = ByteBuffer.allocate(runBufferSize);
				runs.add(run);
			}
			
			return runs.get(index);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw (e);
		}
	}
	
	/**
	 * Single pass disk sort
	 * @param progress
	 * @throws Exception
	 */
	public void mergeSingleStep(final ProgressListener progress) throws Exception {
		try {
			totalWork = totalRecords;
		
			// Create runs from segments, not output buffer
			ArrayList<SortRun> mergeRuns = new ArrayList<SortRun>();
			for (int s = 0; s < segments.size(); s++) {
				SortRun run = getRun(s);
				run.filePath = segments.get(s).filePath;
				mergeRuns.add(run);
			}
			outputRun.filePath = outputPath;
			
			// Now we merge
			mergeRuns(mergeRuns, progress);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw (e);
		}
	}
	
	/**
	 * Two pass disk sort: merges groups of about sqrt(n) segments into intermediate
	 * files, then merges those into the output file.
	 * @param progress
	 * @throws Exception
	 */
	public void mergeInPasses(final ProgressListener progress) throws Exception {
		try {
			totalWork = 2*totalRecords;
			int groupSize = (int) Math.sqrt((double)segments.size());
			
			ArrayList<SortRun> mergeRuns = new ArrayList<SortRun>();
			ArrayList<String> filePaths = new ArrayList<String>();
			for (int s = 0; s < segments.size(); s = s + groupSize) {
				mergeRuns.clear();
				
				// Build a list of runs with dimension groupSize
				for (int a = 0; a < groupSize; a++) {
					if ((s + a) < segments.size()) {
						SortRun run = getRun(a);
						run.filePath = segments.get(s + a).filePath;
						mergeRuns.add(run);
					}
				}
				outputRun.filePath = sortedPath + "" + STRINGS[10] + Integer.toString(s);
				filePaths.add(outputRun.filePath);
				
				// Merge that list and continue to next batch
				mergeRuns(mergeRuns, progress);
			}
			
			// Build a list of results
			for (int s = 0; s < filePaths.size(); s++) {
				SortRun run = getRun(s);
				run.filePath = filePaths.get(s);
				mergeRuns.add(run);
			}
			outputRun.filePath = outputPath;
			
			// Now we merge
			mergeRuns(mergeRuns, progress);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw (e);
		}
	}
	
	public void writeIndex(final ProgressListener progress) throws Exception {
		try {
			// Open the sorted output
			AppContext context = AppContext.getInstance();
			RandomAccessFile file = new RandomAccessFile(outputPath, STRINGS[5]);
			
			int records = (int)(file.length() / recordSize);
			if (totalRecords != records) {
				System.out.println(STRINGS[9]);
			}
			int allocRecords = bufferSize / recordSize;
			int allocBytes = allocRecords * recordSize;
			int count = 0;
			
			// Group runs of equal key and value
			boolean first = true;
			FileHeader current = null;
			
			IndexMap map = new IndexMap();
			
			while (!dirty && count < records) {
				int fill = Math.min(records-count, allocRecords);
				file.read(readBuffer.array(), 0, fill * recordSize);
				for (int r = 0; r < fill; r++) {
					final int offset = r*recordSize;
					final int key = readBuffer.getInt(offset + 0);
					final int value = readBuffer.getInt(offset + 4);
					
					if (first) {
						first = false;
						current = new FileHeader(key, value);
						current.flag = 1;
						current.origin = r + count;
						map.put(current, key, value);
						continue;
					}
					if (key != current.numTraces || value != current.numSamples) {
						if (map.contains(key, value)) throw new Exception(STRINGS[8]);
						
						current = new FileHeader(key, value);
						current.flag = 1;
						current.origin = r + count;
						map.put(current, key, value);
						continue;
					}
					current.flag++;
				}
				count += fill;
				progress.setProgress(100.0*count/records);
			}

			// Build the index from the map
			file.close();
			ArrayList<FileHeader> list = map.toList();
			
			file = new RandomAccessFile(indexPath, STRINGS[5]);
			int magic = 1000;
			file.writeInt(magic);
			if (magic == 1000) {
				file.writeInt(maxKeySize);
				file.writeInt(recordSize);
				file.writeInt(list.size());
				for (FileHeader header : list) {
					header.write(file);
				}
			}
			file.close();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw (e);
		}
	}
	
	/**
	 * Runs the whole sort: splits the records into segments, merges them into the
	 * output file and writes the index. Returns false if there is no key or on error.
	 */
	@Override
	public boolean accepts(final ProgressListener progress) {
		try {
			AppContext context = AppContext.getInstance();
			
			/* Prepare paths */
			String folderName = "";
			if (mode == 1) folderName = STRINGS[13] + inputPath;
			else folderName = STRINGS[13] + inputPath + "" + secondaryPath;
			workDir = FileUtil.combine(context.getWorkFolder(), folderName);
			sortedPath = FileUtil.combine(workDir, STRINGS[17]);
			outputPath = workDir + "" + STRINGS[18];
			indexPath = workDir + "" + STRINGS[16];

			/* Determine maximum key length */
			findMaxKeySize(progress);
			if (maxKeySize < 1) {
				this.comment = STRINGS[14];
				enabled = true;
				return false;
			}
			
			/* Initialize read buffer */
			progress.setStatus(STRINGS[12]);
			recordSize = 5*8 + maxKeySize*2;
			bufferSize = 60*1000000;
			int vectorSize = bufferSize / recordSize;
			bufferSize = vectorSize * recordSize;
			
			readBuffer = ByteBuffer.allocate(bufferSize);
			for (int a = 0; a < vectorSize; a++) {
				readBuffers.add(new RecordBuffer(maxKeySize));
			}

			/* Populate read buffer */
			FileUtil.makeDirs(sortedPath);
			if (!dirty) splitIntoSegments(progress);
			
			/* Initialize merge buffers */
			runBufferSize = 10*1000*1000;
			runBufferRecords = runBufferSize / recordSize;
			runBufferSize = runBufferRecords * recordSize;
			
			outBufferSize = 40*1000*1000;
			outBufferRecords = outBufferSize / recordSize;
			outBufferSize = outBufferRecords * recordSize;
			outputRun.buffer = ByteBuffer.allocate(outBufferSize);

            // Merge sort the runs
            progress.setStatus(STRINGS[15]);
			if (segments.size() > 1) {
				// Single merge step for up to 12 segments, two passes for up to 300
				if (segments.size() <= 12) {
					if (!dirty) mergeSingleStep(progress);
				}
				else if (segments.size() <= 300) {
					if (!dirty) mergeInPasses(progress);
				}
				// more segments than two passes take: no merge writes the output, so the sort fails
				else throw new Exception();
			}
			else if (segments.size() == 1) {
				// Move the single segment to the output file
				FileUtil.move(segments.get(0).filePath, outputPath);
			}
            
            /* Open sorted file and index output */
            progress.setStatus(STRINGS[11]);
            
            if (!dirty) writeIndex(progress);
            
			if (dirty) FileUtil.delete(workDir);
			
			FileUtil.delete(sortedPath);
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}

		return true;
	}
}
