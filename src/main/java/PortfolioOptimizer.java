/*
 * Derives and maintains per-segment columns for a portfolio schedule. It loads a Config from a
 * file whose name is built from the constructor's path, and keeps a weak reference to the
 * AppContext session, through which it reaches the primary and secondary DataTables and the
 * DataSource. The relax methods push each segment column up to a fixed step above the column
 * before it. updateWeights, computeRatios and applyAdjustmentsFull work on a DataSet through the
 * schedule's segment count and the dataset's per-segment column index arrays. fillRow, applyPairs,
 * refreshAll, clearTables, syncTables and clearRange create, zero, save or drop segment columns,
 * and every loop in the instance methods stops after its first pass when the static
 * Config.abortLoops is set.
 */
import java.lang.ref.WeakReference;

public class PortfolioOptimizer {
	/**
	 * Path given to the constructor; it must pass FileUtil.isValidPath and is the prefix of
	 * outputName and sourceName.
	 */
	protected String name;
	/**
	 * Supplies the segment count and the per-segment evaluation used by nearly every method; it is
	 * loaded in the constructor and can be replaced through setSchedule.
	 */
	protected Config schedule;
	protected String outputName;
	/**
	 * The constructor overwrites this with 100, then with 300 when the session is in full mode.
	 */
	protected double cap = 300;
	/**
	 * Indexed directly by segment number, so slot 0 is unused and updateWeights can only address
	 * segments 1 to 19 without leaving the array.
	 */
	protected double[]weightSums=new double[20];
	protected double[]weightCounts=new double[20];
	/**
	 * Each method calls get() on this and relies on the session still being reachable; if get()
	 * returns null, the dereference throws into that method's catch block.
	 */
	protected WeakReference<AppContext> sessionRef;
	protected String sourceName;
	/**
	 * Opened on sourceName at the end of the constructor; setSchedule attaches it to a replacement
	 * schedule.
	 */
	protected DataStore store;

	/**
	 * PortfolioOptimizer
	 * @param name String
	 * @param session AppContext
	 * @throws Exception
	 */
	public PortfolioOptimizer(String name, AppContext session)
			throws Exception {
		try {
			// A weak reference does not by itself keep the session reachable.
			sessionRef = new WeakReference<AppContext>(session);

			// An invalid path fails before the schedule or store exist; the outer catch logs the
			// exception and rethrows it.
			if(!FileUtil.isValidPath(name)){
				throw new Exception(strings[15]);
			}

			try {
				this.name = name;
				// cap is 100 unless the session reports full mode, in which case it is 300; if the
				// session is already gone, get() throws and the inner catch passes the exception
				// on.
				cap = 100;
				if(sessionRef.get().isFullMode())cap=300;
			} catch (Exception e) {
				throw e;
			}

			schedule = new Config();
			outputName = this.name + "" + strings[13];
			// The schedule must be loaded before resetFromLast and clearTables, because both read
			// its segment count.
			schedule.load(outputName);

			// Drops columns for segment numbers beyond the loaded schedule, then zeroes the
			// settings and defaults for the segments it does have.
			resetFromLast();
			clearTables();

			sourceName = this.name + "" + strings[14];
			store = new DataStore(sourceName);


		}

		catch (Exception e) {
			// Logs the exception and rethrows it, so callers see a constructor failure rather than
			// a half-built object.
			ErrorLog.log(e);
			throw e;
		}

	}

	/**
	 * getStore - returns the data store
	 * @return DataStore
	 */
	public DataStore getStore() {
		return store;
	}

	/**
	 * relaxPrimaryTables - return true if any value was raised, false otherwise
	 */
	public boolean relaxPrimaryTables(){
		DataTable dtA;
		DataTable dtB;
		boolean b1=false, b2=false;
		try{
			// Both tables come from the AppContext singleton, not from sessionRef.
			dtA=AppContext.getInstance().getPrimaryTable();
			dtB=AppContext.getInstance().getSecondaryTable();

			// Both tables are relaxed before the results are combined, so the second call is never
			// skipped by short-circuiting.
			b1=relaxPrimary(dtA);
			b2=relaxPrimary(dtB);

		} catch (Exception e) {
			ErrorLog.log(e);
			// A failure returns false, which looks the same as "nothing was raised".
			return false;

		}
		return b1 || b2;

	} // relaxPrimaryTables


	/**
	 * relaxPrimary - return true if any value was raised, false otherwise
	 * @param DataTable dt
	 */
	public boolean relaxPrimary(DataTable dt){
		// The flag is read once, so a change made during the call has no effect on it.
		boolean variable=Config.abortLoops;

		double delta=1.0;
		int colA,colB;
		String nameA,nameB;
		int m,row;
		double value;
		boolean result=false;
		int num;
		try{
			num=schedule.getSegmentCount();
			// Pairs run (0,1), (1,2) … (num-1,num), so the alpha column of segment 0 acts as the
			// base; going upward lets a raise in column k carry into column k+1 in the same call.
			for(int subscript=1; subscript<=num;subscript++) {
				nameA=ColumnNames.alphaColumn(subscript-1);
				nameB=ColumnNames.alphaColumn(subscript);
				// A pair with either column missing is skipped and later pairs are still tried.
				if(dt.hasColumn(nameB)&&dt.hasColumn(nameA)){

					colA=dt.getColumnIndex(nameA);
					colB=dt.getColumnIndex(nameB);

					m=dt.getRowCount();
					for (row=0; row<m;row++) {
						value=dt.getDouble(row,colA);
						// Example: with colA = 5.0, a colB of 5.4 is below 6.0, so it becomes 6.0
						// and result turns true; a colB of 6.2 is left as it is.
						if(dt.getDouble(row,colB)<(value+delta)) {
							result=true;
							dt.setDouble(row,colB,value+delta);
						}
						if(variable)break;
					}
				}
				if(variable)break;
			}

		} catch (Exception e) {
			ErrorLog.log(e);
			return false;

		}
		return result;

	} // relaxPrimary


	/**
	 * relaxSecondaryTables - return true if any value was raised, false otherwise
	 */
	public boolean relaxSecondaryTables(){
		DataTable dtA;
		DataTable dtB;
		boolean b1=false,b2=false;

		try{
			dtA=AppContext.getInstance().getPrimaryTable();
			dtB=AppContext.getInstance().getSecondaryTable();
			b1=relaxSecondary(dtA);

			b2=relaxSecondary(dtB);

		} catch (Exception e) {
			ErrorLog.log(e);
			return false;

		}

		return b1||b2;

	} // relaxSecondaryTables

	/**
	 * relaxSecondary - return true if any value was raised, false otherwise
	 * @param dt DataTable
	 * @return boolean
	 */
	public boolean relaxSecondary(DataTable dt) {
		boolean variable=Config.abortLoops;

		// Beta columns only need to climb by 0.1 per segment, against 1.0 for alpha.
		double delta=0.1;
		int colA,colB;
		String nameA,nameB;
		int m,row;
		double value;
		boolean result=false;
		int num;
		try{
			num=schedule.getSegmentCount();
			// Starting at 2 means the first pair is beta(1) and beta(2), so beta(1) is never
			// raised and no beta(0) is read.
			for(int subscript=2; subscript<=num;subscript++) {
				nameA=ColumnNames.betaColumn(subscript-1);
				nameB=ColumnNames.betaColumn(subscript);
				if(dt.hasColumn(nameB)&&dt.hasColumn(nameA)){

					colA=dt.getColumnIndex(nameA);
					colB=dt.getColumnIndex(nameB);

					m=dt.getRowCount();
					for (row=0; row<m;row++) {
						value=dt.getDouble(row,colA);
						// Example: beta(1) = 2.0 and beta(2) = 2.05 gives 2.05 < 2.1, so beta(2)
						// is set to 2.1.
						if(dt.getDouble(row,colB)<(value+delta)) {
							result=true;
							dt.setDouble(row,colB,value+delta);
						}
						if(variable)break;
					}
				}
				if(variable)break;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;

		}
		return result;

	} // relaxSecondary


	/**
	* updateWeights - averages the non-negative excess of each segment's rows
	* and writes the average into that segment's column for every row
	* @param DataSet dataset
	*/
	public void updateWeights(DataSet dataset) {
		boolean v = Config.abortLoops;
		try {

			// Without this column the method returns silently and leaves the dataset unchanged.
			if (!dataset.getColumns().hasColumn(strings[6],strings[4]))
				return;

			int colWBI = dataset.getColumns().indexOf(strings[6],strings[4]);
			ExcessBenchmarkBuilder eb = ExcessBenchmarkBuilder.getInstance();
			// The excess benchmark builder runs before its column index is looked up on the next
			// line; the excess index builder is likewise applied before colRA is read.
			eb.apply(dataset);

			int colExcessBenchmark = dataset.getColumns().indexOf(strings[9],strings[8]);
			ExcessIndexBuilder vb = ExcessIndexBuilder.getInstance();
			vb.apply(dataset);

			int colRA = dataset.getColumns().indexOf(strings[6],strings[7]);

			int num = getSchedule().getSegmentCount();
			int sub;
			double dval;
			// Only slots 1 to num are reset, so slots above the current segment count keep values
			// from earlier calls.
			for (sub = 1; sub <= num; sub++) {
				weightSums[sub] = 0;
				// Seeding the count with 1e-50 instead of 0 makes a segment with no rows average
				// 0/1e-50 = 0 rather than NaN; with one row the count is 1 + 1e-50, which is
				// effectively 1.
				weightCounts[sub] = 1e-50;
				if(v)break;
			}
			// assignSegments writes each row's segment number, and prepare must run before the
			// segment column's index is read.
			getSchedule().assignSegments(dataset,strings[5]);
			dataset.prepare();
			int colSegments = dataset.getColumns().indexOf(strings[6],strings[5]);
			int colVolume = dataset.getColumns().indexOf(strings[6],strings[3]);
			int i = 0;
			int opt,row;
			Row row2;
			double fval;
			double aval;
			while (i < dataset.size()) {
				row2 = dataset.get(i).getRow();
				opt = row2.getInt(colSegments);
				// Rows with a segment number below 1 do not belong to any segment and add nothing
				// to the sums.
				if (opt >= 1) {
					// 1000 times volume divided by the mean of the segment's upper and lower
					// bounds, computed in float; for example, volume 2 with bounds 30 and 10 gives
					// 2000/20 = 100.
					fval = (1000.0f * (float) row2.getDouble(colVolume))
							/(.5f * ((float) row2.getDouble(dataset.upperColumns[opt]) +
									(float) row2.getDouble(dataset.lowerColumns[opt])));
					dval = row2.getDouble(dataset.costColumns[opt]);
					aval = row2.getDouble(colExcessBenchmark);
					double rval = row2.getDouble(colRA);
					double excess = row2.getDouble(colWBI) + aval + rval -
							fval - dval;
					// Negative excess is clamped to zero, so it lowers the average only by adding
					// to the row count.
					weightSums[opt] += Math.max(excess, 0);
					weightCounts[opt]++;
				}
				if(v)break;
				i++;
			}
			sub = 1;
			while (sub <= num) {
				// The mean clamped excess for segment sub overwrites that segment's benchmark
				// column in every row, including rows of other segments.
				dval = weightSums[sub] / weightCounts[sub];
				opt = dataset.benchmarkColumns[sub];
				row = 0;
				while (row < dataset.size()) {
					row2 = dataset.get(row).getRow();
					fval = row2.getDouble(opt);
					row2.setDouble(opt, dval);
					if(v)break;
					row++;
				}
				sub++;
				if(v)break;
			}

		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	} // updateWeights

	/**
	 * getCap - returns the cap
	 * @return double
	 */
	public double getCap() {
		return cap;

	}

	/**
	 * computeRatios - for each segment, adds a column holding 1000 times the volume
	 * divided by the mean of the segment's two bound columns
	 * @param DataSet dataset
	 */
	public void computeRatios(DataSet dataset) {

		boolean v = Config.abortLoops;
		int row,subscript,colVolume,colCollection;
		Row row2;
		String name;
		try {
			dataset.prepare();

			colVolume = dataset.getColumns().indexOf(strings[6],strings[3]);
			subscript=1;
			// The segment count is re-read from the schedule on every pass.
			while(subscript<=getSchedule().getSegmentCount()) {
				name=strings[16]+Integer.toString(subscript);

				// A new column named by a fixed prefix plus the segment number is added on every
				// call.
				colCollection = dataset.getColumns().addColumn(strings[6],name,DataType.Double);
				row=0;
				while(row< dataset.size()) {
					row2= dataset.get(row).getRow();
					// Uses the same formula as updateWeights; the column is declared Double but
					// written with setFloat, and when the bounds sum to zero the float division
					// gives Infinity or NaN instead of throwing.
					row2.setFloat(colCollection,(1000.0f * row2.getFloat(colVolume))/
							(.5f * (row2.getFloat(dataset.upperColumns[subscript]) + row2.getFloat(dataset.lowerColumns[subscript]))));

					if(v)break;
					row++;
				}
				subscript++;
				if(v)break;
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * applyAdjustments - applyAdjustmentsFull with the excess index adjustment
	 * @param DataSet dataset dataset
	 * @param boolean ba subtract the segment offset
	 * @param boolean bz subtract the volume term scaled by the segment level
	 * @param boolean bfirst add the excess benchmark column
	 * @param boolean bpairs subtract both cosine terms
	 * @throws Exception
	 */
	public void applyAdjustments(DataSet dataset,
			boolean ba,
			boolean bz,
			boolean bfirst,
			boolean bpairs) throws Exception {
			// Always adds the excess index column, because bfull is passed as true.
			applyAdjustmentsFull(dataset,ba,bz,bfirst,bpairs,true);

	} // applyAdjustments

	/**
	 * applyAdjustmentsFull - adjusts every row's series and stores the residual
	 * @param DataSet dataset data
	 * @param boolean ba subtract the segment offset
	 * @param boolean bz subtract the volume term scaled by the segment level
	 * @param boolean bfirst add the excess benchmark column
	 * @param boolean bpairs subtract both cosine terms
	 * @param boolean bfull add the excess index column
	 * @throws Exception
	 */
	public void applyAdjustmentsFull(DataSet dataset,
				boolean ba,
				boolean bz,
				boolean bfirst,
				boolean bpairs,
				boolean bfull) throws Exception {
			boolean v = Config.abortLoops;

			int colVolume;
			Series series;
			try {

				// With no segments, nothing is built or adjusted.
				if (schedule.getSegmentCount() < 1) return;

				// -9999 means "not built"; later code checks for a value of at least 0 before
				// reading the column.
				int colExcessBenchmark = -9999;
				if (bfirst) {
					ExcessBenchmarkBuilder eb = ExcessBenchmarkBuilder.getInstance();
					eb.apply(dataset);
					colExcessBenchmark = dataset.getColumns().indexOf(strings[9],strings[8]);
				}

				int colExcessIndex = -9999;
				if (bfull) {
					ExcessIndexBuilder vb = ExcessIndexBuilder.getInstance();
					vb.apply(dataset);
					colExcessIndex = dataset.getColumns().indexOf(strings[6],strings[7]);
				}

				// The builders above may already have added their columns even when this early
				// return is taken.
				if (!schedule.hasSegment(1)) {
					return;
				}
				ColumnUtil.ensureColumns(dataset);
				if (!dataset.getColumns().hasColumn(strings[6],strings[5])) return;

				int colSegments = dataset.getColumns().indexOf(strings[6],strings[5]);
				colVolume = dataset.getColumns().indexOf(strings[6],strings[3]);
				int colFlow = dataset.getColumns().indexOf(strings[6],strings[12]);
				int colWBI = dataset.getColumns().indexOf(strings[6],strings[4]);
				// A residual column is added on each call and is filled for every row below.
				int residualNdx = dataset.getColumns().addColumn(strings[6],strings[11],DataType.Float);
				dataset.prepare();

				int i, m, lastSegment;
				Row row;
				Series series0;
				float volume, timeVWAP, tau, phi1, yhat, atrusamf;

				// minR and maxR record the first and last segmented rows; they stay at MAX_VALUE
				// and 0 when no row has a segment, which the check after the loop detects.
				int minR = Integer.MAX_VALUE;
				int maxR = 0;
				int prevRow,nextRow;
				for(i=0, m=dataset.size(); i<m; i++) {
					series=dataset.get(i);
					series.inSegment = false;
					row= series.getRow();
					// Unsegmented rows, and rows whose residual is too large, keep a residual of
					// 0.
					row.setFloat(residualNdx,0.0F);

					lastSegment=row.getInt(colSegments);

					volume = row.getFloat(colVolume);
					timeVWAP=row.getFloat(colFlow);

					if (lastSegment>=1) {
						series.inSegment = true;
						minR=Math.min(i, minR);
						maxR = i;

						float er = row.getFloat(colWBI);

						float x0=0.0f;
						if (colExcessBenchmark >= 0)
							x0 = row.getFloat(colExcessBenchmark);

						float ple = row.getFloat(dataset.pleColumns[lastSegment]);

						float benchmark_rate = row.getFloat(dataset.benchmarkColumns[lastSegment]);

						float atrusamf0 = row.getFloat(dataset.costColumns[lastSegment]);

						tau = row.getFloat(dataset.phaseColumns[lastSegment]);

						float as = row.getFloat(dataset.amplitudeColumns[lastSegment]);

						// Each cosine term is amplitude * cos(2(t - phase)), using the segment's
						// own phase and amplitude columns.
						yhat = as * (float) Math.cos(2.0F * (timeVWAP-tau));

						phi1 = row.getFloat(dataset.secondPhaseColumns[lastSegment]);

						float beta = row.getFloat(dataset.secondAmplitudeColumns[lastSegment]);

						atrusamf = beta * (float) Math.cos(2.0F * (timeVWAP-phi1));

						// The fitted value is the segment level plus cost, benchmark rate and both
						// cosine terms, minus the excess benchmark; x0 stays 0 when bfirst is off.
						float fitted = ple + atrusamf0 + benchmark_rate + atrusamf + yhat - x0;


						if (bfull) {
							float excessIndex = row.getFloat(colExcessIndex);
							series.getAdjuster().add(excessIndex);
						}


						if(bfirst){
							// trend, base/scale and intercept are stored on the series so that
							// rows outside segments can reuse them below.
							series.trend = x0;
							series.getAdjuster().add(x0);
						}


						if(bz) {
							series.base = ple;
							series.getAdjuster().add(-series.base);
							// Example: volume 3 with ple 20 gives scale = 1000*3/20 = 150.
							series.scale = 1000.0F * volume / series.base;
						}


						if(ba) {
							series.intercept = benchmark_rate+atrusamf0;
							series.getAdjuster().add(-series.intercept);
						}


						if(bpairs) {
							series.getAdjuster().add(-yhat);
							series.getAdjuster().add(-atrusamf);
						}


						float residual = er-fitted;
						// The residual is stored only when its absolute value is below 400; larger
						// values leave the 0 written above.
						if (Math.abs(residual)<400) row.setFloat(residualNdx,residual);
					}
					if(v)break;
				}// m


				if(minR>maxR) return;
				series0 = dataset.get(minR);
				// Rows before the first segmented row reuse that row's trend, scale and intercept,
				// under the same flags that set them.
				for(i=0; i<minR; i++) {
					series = dataset.get(i);

					if (bfirst)
						series.getAdjuster().add(series0.trend);


					if(bz) {
						// Example: volume 3 and series0.scale 150 give 1000*3/150 = 20, which is
						// subtracted.
						tau = 1000.0f*series.getRow().getFloat(colVolume)/series0.scale;
						series.getAdjuster().add(-tau);
					}

					if (ba)
						series.getAdjuster().add(-series0.intercept);
					if(v)break;
				}//i

				series0 = dataset.get(maxR);
				// Rows after the last segmented row are extrapolated in the same way from the
				// values of that last row.
				for(i=1+maxR, m=dataset.size(); i<m; i++) {
					series = dataset.get(i);

					if(bfirst)
						series.getAdjuster().add(series0.trend);

					if(bz) {
						tau = 1000.0f*series.getRow().getFloat(colVolume)/series0.scale;
						series.getAdjuster().add(-tau);
					}

					if(ba)
						series.getAdjuster().add(-series0.intercept);
					if(v)break;
				}// for i

				// Between minR and maxR, both ends are segmented, so the backward and forward
				// searches stop at or before them.
				for(i=1+minR; i<maxR; i++) {
					/* interpolate rows without a segment from the nearest segmented rows */
					series = dataset.get(i);
					if(!series.inSegment) {
						prevRow=i-1;
						Series prevSeries = dataset.get(prevRow);
						while(!prevSeries.inSegment) {
							prevSeries=dataset.get(--prevRow);
							if(v)break;
						}
						nextRow=1+i;
						Series nextSeries=dataset.get(nextRow);
						while(!nextSeries.inSegment) {
							nextSeries=dataset.get(++nextRow);
							if(v)break;
						}

						// Linear weights by distance; for example, prevRow 4, nextRow 8 and i = 5
						// give nextWeight 0.25 and prevWeight 0.75.
						float nextWeight=((float)(i-prevRow))/(nextRow-prevRow);
						float prevWeight=1.0f-nextWeight;

						if(bz) {
							float scale= prevWeight*prevSeries.scale+nextWeight*nextSeries.scale;

							float vbar =1000.0f*series.getRow().getFloat(colVolume)/scale;
							series.getAdjuster().add(-vbar);
						}
						if (bfirst) {
							float trend = prevWeight*prevSeries.trend+nextWeight*nextSeries.trend;
							series.getAdjuster().add(trend);
						}
						if(ba) {
							float intercept=prevWeight*prevSeries.intercept+nextWeight*nextSeries.intercept;
							series.getAdjuster().add(-intercept);
						}
					}

					if(v)break;
				}// for i
			}// m

			catch (Exception e) {
				ErrorLog.log(e);
				// Unlike most methods here, the failure is rethrown after logging.
				throw e;
			}
	} // applyAdjustmentsFull


	/**
	 * getName - returns the name
	 * @return String
	 */
	public String getName() {
		return name;
	} // getName

	/**
	 * fillRow - evaluates the segment for every row and stores its columns
	 * @param DataTable dt
	 * @param num int
	 */
	public void fillRow(DataTable dt,  int num){
		boolean variable=Config.abortLoops;

		double peak,load;
		int alphaNum,betaNum,bcNdx,atrusamfNum;
		String alphaName,betaName;
		String atrusamfName, bcName;
		DataSource source;
		try{

			// A probe call with zero inputs; when it returns false, no columns are added or
			// written.
			if(!schedule.evaluate(num,0.0,0.0)) return;
			atrusamfName = ColumnNames.atrusamfColumn(num);
			bcName =ColumnNames.bcColumn(num);
			betaName=ColumnNames.betaColumn(num);
			alphaName =ColumnNames.alphaColumn(num);

			// addColumn returns the index of the new column, which is used for the row writes
			// below.
			betaNum= dt.addColumn(betaName,DataType.Double);
			alphaNum= dt.addColumn(alphaName,DataType.Double);
			bcNdx= dt.addColumn(bcName,DataType.Double);
			atrusamfNum= dt.addColumn(atrusamfName,DataType.Double);

			int interceptNdx= dt.getColumnIndex(strings[1]);
			int slopeNdx= dt.getColumnIndex(strings[0]);
			int m=dt.getRowCount();
			for (int row=0; row<m;row++) {
				load= dt.getDouble(row,interceptNdx);
				peak= dt.getDouble(row,slopeNdx);
				// evaluate leaves its results in schedule.beta and schedule.alpha, which are read
				// straight after it; the return value is ignored here.
				schedule.evaluate(num, load, peak);

				dt.setDouble(row,betaNum,schedule.beta);
				dt.setDouble(row,alphaNum,schedule.alpha);

				// The bc and atrusamf columns start at zero in the in-memory table.
				dt.setDouble(row,bcNdx,0.0);
				dt.setDouble(row,atrusamfNum,0.0);

				if(variable)break;
			}

			// The four columns are created in the DataSource; beta and alpha are saved from the
			// table, while the other two are set by statements built from a format string with the
			// table and column names.
			source=sessionRef.get().getDataSource();
			source.createColumn(dt.getName(),betaName,DataType.Double);
			source.createColumn(dt.getName(),alphaName,DataType.Double);

			source.createColumn(dt.getName(),atrusamfName,DataType.Double);
			source.createColumn(dt.getName(),bcName,DataType.Double);

			source.saveColumn(dt,betaName);
			source.saveColumn(dt,alphaName);
			source.execute(String.format(strings[2], dt.getName(),atrusamfName));
			source.execute(String.format(strings[2], dt.getName(),bcName));

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	} // fillRow

	/**
	 * applyPairs - fills the segments whose columns are missing from either table
	 */
	public void applyPairs(){
		boolean variable=Config.abortLoops;

		DataTable dt,dt2;
		String alphaName,betaName;
		try{
			int num=schedule.getSegmentCount();
			dt=sessionRef.get().getSecondaryTable();
			dt2=sessionRef.get().getPrimaryTable();
			for (int subscript=1; subscript<=num;subscript++) {
				betaName =ColumnNames.betaColumn(subscript);
				alphaName =ColumnNames.alphaColumn(subscript);

				// A segment is refilled in both tables when any of its four columns is missing
				// from either table.
				if(!(dt.hasColumn(betaName)&&
						dt.hasColumn(alphaName)&&
						dt2.hasColumn(betaName)&&
						dt2.hasColumn(alphaName))) {
					fillRow(dt,subscript);
					fillRow(dt2,subscript);
				}

				if(variable)break;

			}

			// The session is refreshed once, after all segments are done.
			sessionRef.get().refresh();

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	} // applyPairs

	/**
	 * refreshAll - clears and refills every segment
	 */
	public void refreshAll(){
		boolean variable=Config.abortLoops;

		DataTable dt,dt2;
		int num;
		try{
			// All segment columns are dropped first, so fillRow recreates each one from scratch.
			resetFromFirst();
			num=schedule.getSegmentCount();
			dt=sessionRef.get().getSecondaryTable();
			dt2=sessionRef.get().getPrimaryTable();
			for (int subscript=1; subscript<=num;subscript++) {
				fillRow(dt,subscript);
				fillRow(dt2,subscript);
				if(variable)break;
			}
			sessionRef.get().refresh();

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	} // refreshAll



	/**
	 * clearTables - resets the per-segment values to zero
	 */
	public void clearTables(){
		boolean variable=Config.abortLoops;

		int num;
		try{
			num=schedule.getSegmentCount();
			DataSource source=sessionRef.get().getDataSource();
			for (int subscript=1; subscript<=num;subscript++) {
				// These use the y and x column names, not the beta and alpha names used by the
				// relax methods.
				String betaName=ColumnNames.yColumn(subscript);
				String alphaName=ColumnNames.xColumn(subscript);
				Settings.setValue(alphaName,0.0);
				Settings.setValue(betaName,0.0);
				// The same zero is written both to Settings and as a session default.
				sessionRef.get().putDefault(alphaName,0.0);
				sessionRef.get().putDefault(betaName,0.0);
				if(variable)break;
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	} // clearTables

	/**
	 * syncTables - zeroes the per-segment columns of both tables and writes them
	 */
	public void syncTables(){
		boolean variable=Config.abortLoops;

		DataTable dt,dt2;
		int num;
		try{
			// Settings and defaults are zeroed before the table columns are.
			clearTables();
			num=schedule.getSegmentCount();
			DataSource source=sessionRef.get().getDataSource();
			dt=sessionRef.get().getPrimaryTable();
			dt2=sessionRef.get().getSecondaryTable();

			for (int subscript=1; subscript<=num;subscript++) {
				String betaName=ColumnNames.yColumn(subscript);
				String alphaName=ColumnNames.xColumn(subscript);
				dt.fillColumn(dt.getColumnIndex(alphaName),0.0);
				dt.fillColumn(dt.getColumnIndex(betaName),0.0);
				dt2.fillColumn(dt2.getColumnIndex(alphaName),0.0);
				dt2.fillColumn(dt2.getColumnIndex(betaName),0.0);

				// Each zeroed column is saved to the DataSource, secondary table first.
				source.saveColumn(dt2,betaName);
				source.saveColumn(dt2,alphaName);
				source.saveColumn(dt,betaName);
				source.saveColumn(dt,alphaName);
				if(variable)break;
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	} // syncTables



	/**
	 * resetFromFirst - drops the columns of all segments
	 */
	public void resetFromFirst(){
		try{
			// Starting at segment 1 drops every segment column, and the e columns from index 0.
			clearRange(1);

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * resetFromLast - drops the columns after the last segment
	 */
	public void resetFromLast() {
		try {
			// Example: with 3 segments, columns for segments 4 to 6 are dropped.
			clearRange(schedule.getSegmentCount()+1);

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * clearRange - drops the segment columns from segment n onwards
	 * @param int n
	 */
	public void clearRange(int n){
		boolean variable=Config.abortLoops;

		String betaName,alphaName,atrusamfName,bcName,wName;

		String y0, x, eName;
		try{
			schedule.getSegmentCount();
			DataSource RS=sessionRef.get().getDataSource();
			int sub=n;
			// Segment numbers stop at 6, so n greater than 6 drops nothing in this loop.
			while (sub<=6){
				betaName=ColumnNames.betaColumn(sub);
				alphaName=ColumnNames.alphaColumn(sub);
				atrusamfName=ColumnNames.atrusamfColumn(sub);
				bcName=ColumnNames.bcColumn(sub);
				wName=ColumnNames.wColumn(sub);
				y0=ColumnNames.yColumn(sub);
				x=ColumnNames.xColumn(sub);
				// Each column name is dropped under both of the two table names.
				RS.dropColumn(strings[9],y0);
				RS.dropColumn(strings[10],y0);
				RS.dropColumn(strings[9],x);
				RS.dropColumn(strings[10],x);
				RS.dropColumn(strings[9],wName);
				RS.dropColumn(strings[10],wName);

				RS.dropColumn(strings[9],bcName);
				RS.dropColumn(strings[10],bcName);
				RS.dropColumn(strings[9],atrusamfName);
				RS.dropColumn(strings[10],atrusamfName);

				RS.dropColumn(strings[9],betaName);
				RS.dropColumn(strings[10],betaName);
				RS.dropColumn(strings[9],alphaName);
				RS.dropColumn(strings[10],alphaName);
				if(variable)break;
				sub++;
			}// while

			// e columns start one segment lower than the others, and the sub >= 0 check skips -1
			// when n is 0.
			sub=n-1;
			while (sub<=6) {
				if(sub>=0) {
					eName=ColumnNames.eColumn(sub);
					RS.dropColumn(strings[9],eName);
					RS.dropColumn(strings[10],eName);
				}

				if(variable)break;
				sub++;
			}// while

			// The session is refreshed once, after all drops.
			sessionRef.get().refresh();


		} catch (Exception e) {
			ErrorLog.log(e);
		}
	} // clearRange

	/**
	 * getOutputName - returns the output name
	 * @return String
	 */
	public String getOutputName() {
		return outputName;
	} // getOutputName

	/**
	 * getSchedule - returns the schedule
	 * @return Config
	 */
	public Config getSchedule() {
		return schedule;
	} // getSchedule

	/**
	 * setSchedule - replaces the schedule, saves it and attaches the store
	 * @param Config schedule
	 */
	public void setSchedule(Config schedule) throws Exception {
		try {
			// A null schedule is ignored and the current one is kept.
			if (schedule == null) return;

			this.schedule = schedule;
			// The new schedule is saved under outputName before the store is attached.
			registerOutput();

			this.schedule.attach(store);
		}

		catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	/**
	 * registerOutput - saves the schedule under the output name
	 * @throws Exception
	 */
	public void registerOutput() throws Exception {
		try {
			// Writes to the same file the constructor loaded from, so the next construction under
			// this name reads it back.
			schedule.save(outputName);

		}
		catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}

	} // registerOutput

	/**
	 * Filled once by the static block below and read by fixed index everywhere above.
	 */
	private static final String strings[];
	static {
		// strings are stored XOR-encoded with a five-value cycling key
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		// Sized to match the number of entries in encoded.
		String[] decoded = new String[17];
		for (int mi = 0; mi < encoded.length; mi++) {
			char tmp[] = encoded[mi].toCharArray();
			for (int subscript = 0; subscript < tmp.length; subscript++) {
				int value = tmp[subscript];
				// The XOR value depends only on the character's position modulo 5, and applying
				// the same XOR twice restores the input.
				switch (subscript % 5) {
				case 0: value ^= 54;
				break;
				case 1: value ^= 108;
				break;
				case 2: value ^= 28;
				break;
				case 3: value ^= 114;
				break;
				default: value ^= 29;
				}// switch subscript
				tmp[subscript] = (char) value;
			}// for subscript
			// intern returns a shared canonical instance for equal strings.
			decoded[mi] = new String(tmp).intern();
		}// for mi
		strings = decoded;
	} // Static init
} // PortfolioOptimizer
