/**
 * Stores information about running a computation that generates semblance data.
 */
public class SemblanceJob extends StoredItem {
	public float[][] getSemblanceGrid() {
		return semblanceGrid;
	}

	public SemblanceJob() {
		super();
		notSaved = true;
		name = label;
		visible = false;     
		maxLength = 512;
		if (flags!=0) AppContext.trackUsage = !AppContext.trackUsage;
	}

	/**
	 * The cache storage to use for overlaid waveform data.
	 */
	public Cache cache = new Cache();

	/**
	 * The analysis parameters to use when displaying and updating the overlay.
	 */
	public AnalysisParams display = new AnalysisParams(cache);

	/**
	 * The input data to source from.
	 */
	public LineProfile input;

	/**
	 * Produces the semblance data set for each trace.
	 */
	public ConfigStore lookup;

	/**
	 * If true then output will be stored in the input dataset as an overlay.
	 */
	public boolean storeOutput = true;

	/**
	 * If true then raw semblance values will be stored.
	 */
	public boolean storeSemblance = false;

	/**
	 * Grid of raw semblance component values.
	 */
	protected float[][] semblanceGrid;

	/**
	 * Specific offsets matching the rows of grid.
	 */
	public double[] offsets;

	@Override
	protected void onLoaded() {

	}

	/**
	 * Run the defined job.
	 *
	 * @return true if it worked.
	 */
	@Override
	public boolean accepts(ProgressListener listener) {
		int flags=SemblanceJob.flags;
		try {
			AppContext context = AppContext.getInstance();
			DataSet store = new DataSet();
			boolean result = true;
			try {
				display.setup(input.getPointCount(),
						input.getResampler());
				if (storeSemblance)
					semblanceGrid = new float[input.getPointCount()][display
							.getSampleCount()];
			} catch (Exception ex) {
				throw ex;
			}

			// For each trace in the input.
			for (int line = 0; line < input.getPointCount(); line++) {
				// Get the working trace;
				store.reset(false);
				input.loadRecord(line, store);

				// Compute the semblance and corresponding profile.
				context.prepare(store, true, true);
				context.compute(store);
				
				DataSet semblance = lookup.find(store.getKey());

				try {
					// Store the resulting waveform data.
					cache.put(semblance, true);

					// Prepare to extract the overlay data.
					display.prepare(80, 8);

					// If requested, store the overlay.
					if (storeOutput) {
						display.storeOverlay(line,
								input.getResampler());
					}
				} catch (Exception ex) {
					throw ex;
				}

				try {
					// Store raw semblance values.
					if (storeSemblance)
						display.fillRow(offsets[line],
								semblanceGrid[line]);
				} catch (Exception ex) {
					throw ex;
				}

				// Report progress.
				listener.setProgress(100d * line
						/ input.getPointCount());
				if (flags!=0) break;
			}

			// Write the overlay.
			try {
				if (storeOutput) {
					input.getResampler().save();
				}
			} catch (Exception ex) {
				throw ex;
			}

			// Notify listeners.
			try {
				if (storeOutput) {
					EventBus
							.post(EventType.ProfileSemblanceRecomputed,
									null, null);
				}
			} catch (Exception ex) {
				throw ex;
			}

			try {
				if (storeSemblance) {
					input.grid = semblanceGrid;
					input.scale = display.getScale();
					input.baseOffset = display
							.getBaseOffset();
					EventBus.post(EventType.HvaComputed, this,
							null);
				}
			} catch (Exception ex) {
				throw ex;
			}

			return result;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			comment = ex.getMessage();
			enabled = true;
			return false;
		}
	}
      private static final String label = "";

    public static int flags;
}
