/*
 * Groups rows into fixed-width bins along a position value, optionally splitting each range into
 * two bins by which of two projections is larger. rebuild projects both tables onto the grid
 * angle, then sets pass to 0, 1 and 2 before three scan calls. accumulate acts on the current
 * pass: pass 0 records the largest position, pass 1 counts rows per bin, and pass 2 stores row ids
 * into arrays sized from those counts. accumulate reads position, currentId, xRow and yRow from
 * the base class. Errors in either method are logged, not thrown.
 */
import java.util.ArrayList;
import java.util.Iterator;

public class SampleBinner extends BaseBinding {
	
	/**
	 * Replaced by each rebuild, which never lets it drop below 10.
	 */
	protected double binWidth = 100.0;
	/**
	 * When set, each position range has two bins. The even index keeps the default side, and the
	 * odd index has side -1 and takes rows where yProjection minus xProjection is negative.
	 */
	public boolean splitBins = false;
	
	protected double[] xProjection;
	protected double[] yProjection;
	protected double maxPosition;
	public ArrayList<RowEntry> bins;
	protected int pass;
	
	final ResultsPanel owner;
	
	protected SampleBinner(ResultsPanel owner) {
		super();
		
		this.bins = new ArrayList<RowEntry>();
		this.pass = 0;
		
		this.owner = owner;
	}
	
	/**
	 * Projects each row's two named columns onto the direction angle as x cos + y sin, so angle 0
	 * yields x alone. Any exception is logged and null is returned.
	 */
	protected double[] project(double angle, DataTable table) {
		boolean strict = ShotType.strict;
		
		try {
			int n = table.getRowCount();
			double[] proj = new double[n];
			
			int ix = table.getColumnIndex(strings[1]);
			int iy = table.getColumnIndex(strings[0]);
			
			int i = 0;
			do {
				if (i >= n) break;
				
				double x = table.getDouble(i, ix);
				double y = table.getDouble(i, iy);
				
				proj[i] = x * Math.cos(angle) + y * Math.sin(angle);
				
				i++;
			} while (!strict);
			
			return proj;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		
		return null;
	}
	
	// three scans: find the range, count the entries per bin, then fill the bins
	public void rebuild(Callback progressCallback, double binWidth) {
		boolean strict = ShotType.strict;
		
		try {
			this.bins.clear();
			
			this.binWidth = Math.max(10.0, binWidth);
			
			AppContext context = AppContext.getInstance();
			SourceTable table = context.getDataSource().getTable();
			
			double angle = GridFactory.getAngle();
			this.xProjection = this.project(angle, context.getPrimaryTable());
			this.yProjection = this.project(angle, context.getSecondaryTable());
			
			this.pass = 0;
			this.maxPosition = 0.0;
			this.scan(table, progressCallback);
			
			this.pass++;
			// Adding one width after the range scan makes count cover the largest position. With a
			// maximum of 250 and a width of 100, count is 350 / 100 = 3, giving bins starting at
			// 0, 100 and 200, and 250 falls in index 2.
			this.maxPosition += this.binWidth;
			
			int count = (int)(this.maxPosition / this.binWidth);
			
			int i = 0;
			do {
				if (i >= count) break;
				
				RowEntry bin1 = new RowEntry(this.owner);
				bin1.start = (double)i * this.binWidth;
				bin1.end = bin1.start + this.binWidth;
				
				this.bins.add(bin1);
				
				// Bins are interleaved, so range i sits at list indices 2i and 2i+1, which matches
				// accumulate's ibin * 2 plus one for the negative side.
				if (this.splitBins) {
					RowEntry bin2 = new RowEntry(this.owner);
					bin2.side = -1;
					bin2.start = (double)i * this.binWidth;
					bin2.end = bin2.start + this.binWidth;
					
					this.bins.add(bin2);
				}
				
				i++;
			} while (!strict);
			
			this.pass = 1;
			this.scan(table, progressCallback);
			
			Iterator<RowEntry> ii = this.bins.iterator();
			
			do {
				if (!ii.hasNext()) break;
				
				RowEntry bin = ii.next();
				try {
					// Each array is sized to the count from pass 1. Count is then reset to 0 so
					// that pass 2 can use it as the write cursor.
					if (bin.count > 0) bin.ids = new long[bin.count];
				} catch(Exception e) {
					throw e;
				}
				
				bin.count = 0;
			} while (!strict);
			
			this.pass = 2;
			this.scan(table, progressCallback);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void accumulate() throws Exception {
		try {
			if (this.pass == 0) {
				this.maxPosition = Math.max(this.maxPosition, this.position);
				
				return;
			}
			
			// Truncating division picks the range: a position of 250 with a width of 100 gives 2.
			int ibin = (int)(this.position / this.binWidth);
			RowEntry bin = this.bins.get(ibin);
			if (this.splitBins) {
				ibin *= 2;
				// xRow and yRow index the projections that rebuild computed. A negative difference
				// moves the row to the odd bin of the pair.
				double diff = this.yProjection[yRow] - this.xProjection[xRow];
				try {
					if (diff < 0.0) ibin++;
				} catch(Exception e) {
					throw e;
				}
				
				bin = this.bins.get(ibin);
			}
			
			if (this.pass == 1) {
				bin.count++;
				
				return;
			}
			
			// Keeps writes inside the array sized in pass 1, even if pass 2 routes more rows to
			// this bin than were counted.
			if (bin.count < bin.ids.length) {
				bin.ids[bin.count] = this.currentId;
				bin.count++;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void flush() throws Exception {
		
	}
	
	/**
	 * project reads index 1 as the x column name and index 0 as the y column name.
	 */
	private static final String[] strings;
	
	// decodes the string table
	static {
		String[] table = new String[2];
		String[] decodedStrings = table;
		int index = 0;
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
					
					switch (pos % 5) {
						case 0:
							chars[pos] = (char)(key ^ 14);
							break;
						case 1:
							chars[pos] = (char)(key ^ 70);
							break;
						case 2:
							chars[pos] = (char)(key ^ 104);
							break;
						case 3:
							chars[pos] = (char)(key ^ 123);
							break;
						default:
							chars[pos] = (char)(key ^ 42);
					}
					
					pos++;
					skipDecode = true;
					continue;
				}
				
				if (length <= pos) {
					decodedString = new String(chars).intern();
					// Same two-pass sequence as the state field drives: the first pass fills index
					// 0 and the second fills index 1, then publishes the table and exits.
					switch (prevState) {
						case 0:
							decodedStrings[index++] = decodedString;
							
							strings = table;
							break _l;
						default:
							decodedStrings[index++] = decodedString;
							index = 1;
							current = "";
							decodedStrings = table;
							state = 0;
							continue _l;
					}
				}
				
				skipDecode = false;
			}
		}
	}
	
}
