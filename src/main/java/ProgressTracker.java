/*
 * Collects a running task's progress and status text in one synchronized holder that another
 * thread polls. Writers call setProgress and the setStatus, setMessage, setWarning and setError
 * family, which store text in a fixed list of StatusEntry slots and raise each slot's updated
 * flag. A reader checks isEntryDone or isProgressChanged, then takes the value with consumeEntry
 * or consumeProgress, which clears the flag. Elapsed time counts from startTime, set once at
 * construction, while the remaining-time estimate counts from lastUpdateTime, which touch resets.
 * Every method except the constructor is synchronized, so a writer and a reader never see half an
 * update.
 */
import java.util.ArrayList;

public class ProgressTracker implements ProgressListener {
	
	protected long startTime;
	protected long lastUpdateTime;
	protected boolean paused;
	
	protected ArrayList<StatusEntry> entries;
	protected double progress;
	protected boolean progressChanged;
	
	/**
	 * Indexes into entries. setStatus and setMessage write STATUS_SLOT, setWarning writes
	 * WARNING_SLOT and setError writes ERROR_SLOT; SLOT_0 and SLOT_1 are reached only by calling
	 * setEntry with that index.
	 */
	public static final int SLOT_0 = 0;
	public static final int SLOT_1 = 1;
	public static final int STATUS_SLOT = 2;
	public static final int WARNING_SLOT = 3;
	public static final int ERROR_SLOT = 4;
	
	public ProgressTracker() {
		boolean check = StoredItem.strict;
		
		this.startTime = System.currentTimeMillis();
		
		this.lastUpdateTime = System.currentTimeMillis();
		this.paused = false;
		entries = new ArrayList<StatusEntry>();
		this.progress = 0.0;
		this.progressChanged = false;
		
		// The loop stops at eight entries. The slot constants 0 to 4 rely on the list holding at
		// least that many, because setEntry and consumeEntry index it directly.
		try {
			int i = 0;
			do {
				if (i >= 8) break;
				
				entries.add(new StatusEntry(this));
				
				i++;
			} while (!check);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void setProgress(double n) {
		// Clamps to the range 0 to 100, so -5 becomes 0 and 130 becomes 100. The flag tells a
		// poller there is a new value for consumeProgress.
		this.progress = Math.max(n, 0.0);
		this.progress = Math.min(this.progress, 100.0);
		this.progressChanged = true;
	}
	
	@Override
	public synchronized void setStatus(String message) {
		try {
			setEntry(STATUS_SLOT, message);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public synchronized void setMessage(String message) {
		try {
			setEntry(STATUS_SLOT, message);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public synchronized void setWarning(String message) {
		try {
			setEntry(WARNING_SLOT, message);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public synchronized void setError(String message) {
		try {
			setEntry(ERROR_SLOT, message);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public synchronized void clear() {
		
	}

	public synchronized long getStartTime() {
		return this.startTime;
	}
	
	/**
	 * Combines the whole seconds since construction with free heap in units of 1,000,000 bytes,
	 * using strings[0] as the format. For example, 125000 ms gives 125 seconds. On any exception
	 * it returns the exception's message instead.
	 */
	public synchronized String getStatusText() {
		try {
			long time = System.currentTimeMillis() - this.getStartTime();
			int seconds = (int)time / 1000;
			
			int freeMegabytes = (int)(Runtime.getRuntime().freeMemory() / 1000000L);
			
			return String.format(strings[0], CsvParser.formatDuration(seconds), freeMegabytes);
		} catch (Exception e) {
			e.printStackTrace();
			
			return e.getMessage();
		}
	}
	
	public synchronized long getLastUpdateTime() {
		return this.lastUpdateTime;
	}
	
	public synchronized void touch() {
		this.lastUpdateTime = System.currentTimeMillis();
	}
	
	public synchronized String getEstimatedRemaining() {
		try {
			double p = this.progress;
			// Below 0.1 percent the ratio in the estimate would be huge or would divide by zero,
			// so a single space is returned.
			if (p < 0.1) return " ";
			
			double elapsed = (double)(System.currentTimeMillis() - this.getLastUpdateTime());
			// Linear extrapolation: elapsed time per percent done, times percent left. With p = 25
			// and 20000 ms elapsed, 75 / 25 * 20000 = 60000 ms, passed on as 60 seconds. Elapsed
			// counts from lastUpdateTime, so each touch restarts the base.
			double remaining = (100.0 - p) / p * elapsed;
			// Less than 5 seconds since the last touch gives too short a sample for a useful
			// estimate, so a space is returned.
			if (elapsed < 5000.0) return " ";
			
			String s = CsvParser.formatDuration((int)remaining / 1000);
			
			return s + strings[1];
		} catch (Exception e) {
			e.printStackTrace();
			
			return e.getMessage();
		}
	}
	
	public synchronized boolean isPaused() {
		return this.paused;
	}
	
	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	/**
	 * A null text is stored as an empty string. A bad index is logged through ErrorLog rather than
	 * thrown, so callers never see the failure.
	 */
	public synchronized void setEntry(int index, String s) {
		try {
			if (s == null) s = "";
			
			this.entries.get(index).updated = true;
			this.entries.get(index).text = s;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public synchronized boolean isEntryDone(int index) {
		try {
			return this.entries.get(index).updated;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}
	
	/**
	 * Reads and resets in one step: the updated flag is cleared, so isEntryDone returns false
	 * until the next setEntry. A bad index is logged and yields an empty string.
	 */
	public synchronized String consumeEntry(int index) {
		try {
			this.entries.get(index).updated = false;
			return this.entries.get(index).text;
		} catch (Exception e) {
			ErrorLog.log(e);
			return "";
		}
	}
	
	public synchronized boolean isProgressChanged() {
		return this.progressChanged;
	}
	
	/**
	 * The flag is cleared and the value returned under the same lock, so a setProgress cannot slip
	 * in between and be lost.
	 */
	public synchronized double consumeProgress() {
		this.progressChanged = false;
		
		return this.progress;
	}
	
	/**
	 * Filled by the static block below. getStatusText uses index 0 as its format and
	 * getEstimatedRemaining appends index 1.
	 */
	private static final String[] strings;
	
	// decodes the string table
	static {
		// The table has two slots, one per pass of the outer loop.
		String[] table = new String[2];
		String[] decodedStrings = table;
		int outStringCount = 0;
		String current = "";
		int state = -1;
		
		String decodedString;
		char[] data;
		int length;
		int pos;
		char[] chars;
		char key;
		
		_l:while (true) {
			int prevState = state;
			data = current.toCharArray();
			length = data.length;
			pos = 0;
			chars = data;
			boolean skipDecode = length > 1;
			
			while (true) {
				if (!skipDecode && pos < length) {
					key = chars[pos];
					
					// Each character's key is chosen by its position modulo 5, so one cycle of
					// five keys repeats along the string.
					switch (pos % 5) {
						case 0:
							chars[pos] = (char)(key ^ 73);
							break;
						case 1:
							chars[pos] = (char)(key ^ 74);
							break;
						case 2:
							chars[pos] = (char)(key ^ 12);
							break;
						case 3:
							chars[pos] = (char)(key ^ 80);
							break;
						default:
							chars[pos] = (char)(key ^ 88);
					}
					
					pos++;
					skipDecode = true;
					continue;
				}
				
				if (length <= pos) {
					decodedString = new String(chars).intern();
					// prevState decides which slot gets the result. The first pass starts at -1,
					// takes the default branch and fills index 0. The next pass has state 0, fills
					// index 1 and leaves the loop.
					switch (prevState) {
						case 0:
							decodedStrings[outStringCount++] = decodedString;
							break _l;
						default:
							decodedStrings[outStringCount++] = decodedString;
							decodedStrings = table;
							state = 0;
							current = "";
							outStringCount = 1;
							continue _l;
					}
				}
				
				skipDecode = false;
			}
		}
		
		// The table is published only after both slots are written.
		strings = table;
	}
	
}
