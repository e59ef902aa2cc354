/*
 * Plugin that smooths every series of an incoming data set in place and passes that same set on as
 * its single output channel. Two sliders set a bandwidth and an amount; refresh copies their
 * values into Settings, and process reads them back each time it runs, so a slider change reaches
 * the data through handleEvent calling refresh and then notifyChange. process turns the bandwidth
 * into a width in bins using each buffer's step and hands that to the smoother.
 */
import javax.swing.JComponent;

public class SmoothedSpectrumView extends BasePlugin implements Listener {

	/**
	 * One buffer is shared across all series and calls, and is reallocated only when a series has
	 * a different length.
	 */
	protected Smoother smoother = new Smoother();

	protected DataSet source = null;
	protected float[] buffer = null;

	protected BasePanel panel;
	protected SliderControl bandwidthSlider;
	protected SliderControl amountSlider;

	public SmoothedSpectrumView() {

		try {
			name = texts[10];
			description = texts[11];
			category = texts[9];
			enabled = true;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public String getTitle() {
		return texts[6];
	}

	public void handleEvent(Object control) {

		try {
			refresh();
			notifyChange(this, texts[2]);

		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public void refresh() {

		try {

			// The sliders exist only once getPanel has built the panel, so there is nothing to
			// store before then.
			if (panel == null)
				return;

			Settings.setValue(texts[1], amountSlider.getValue());
			Settings.setValue(texts[0], bandwidthSlider.getValue());

		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public boolean hasPanel() {
		return true;
	}

	@Override
	public JComponent getPanel() throws Exception {

		try {

			// Built once and then cached; the sliders start from the stored settings, with
			// defaults of 200 and 10.
			if (panel == null) {

				panel = new BasePanel(Orientation.Vertical, 0, null);

				double bandwidthRange = 2000.0;
				double bandwidth = Settings.getDouble(texts[0], 200);
				bandwidthSlider = new SliderControl(this, null, texts[8], 0, bandwidth, 12, bandwidthRange);
				bandwidthSlider.setEditable(false);

				LayoutUtil.apply(bandwidthSlider, -1, null, true);

				double scaleSetting = Settings.getDouble(texts[1], 10);
				amountSlider = new SliderControl(this, null, texts[7], 0, scaleSetting, 0, 100);
				amountSlider.setEditable(false);

				LayoutUtil.apply(amountSlider, -1, null, true);

				panel.addComponent(bandwidthSlider, 0);
				panel.addComponent(amountSlider, 0);
				panel.setPadding(10);
			}

			return panel;

		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	public boolean hasSource(int channel) throws Exception {
		try {
			return channel == 0 && source != null;
		} catch (Exception e) {
			throw e;
		}
	}

	public int getChannelCount() {
		return 1;
	}

	@Override
	public DataSet getOutput(int channel) throws Exception {

		try {

			// Channel 0 returns the input set itself, which process has already changed in place.
			if (channel == 0)
				return source;
			else
				return null;

		} catch (Exception e) {
			throw e;
		}
	}

	public String getLabel(int channel) throws Exception {
		try {

			if (channel == 0)
				return texts[3];
			else
				return texts[4];

		} catch (Exception e) {
			throw e;
		}
	}

	protected void process(DataSet ds) throws Exception {

		try {

			source = ds;
			double bandwidth = Settings.getDouble(texts[0], 200);

			// The amount is stored as a percentage, so the default 10 becomes a scale of 0.1.
			double scale = 0.01 * (float) Settings.getDouble(texts[1], 10);

			// A bandwidth below 4 in magnitude marks the output invalid, and no series is
			// smoothed.
			if (Math.abs(bandwidth) < 4) {
				valid = false;
				errorMessage = texts[5];
				return;
			}

			for (int i = 0; i < ds.size(); ++i) {

				Series series = ds.get(i);

				if (series.hasData()) {
					Buffer b = series.getBuffer();

					if (buffer == null)
						buffer = new float[b.size()];

					if (buffer.length != b.size())
						buffer = new float[b.size()];

					b.read(buffer);

					// smoothing width in bins
					int bins = (int) (bandwidth / b.getStep());

					smoother.smooth(buffer, scale, bins);

					b.setValues(buffer, buffer.length);
				}
			}

		} catch (Exception e) {
			ErrorLog.log(e);
			valid = false;
			errorMessage = e.getMessage();
		}
	}

	private static final String[] texts = TextUtil.decode("5c75d882", //$NON-NLS-1$
			"744bdb75", //$NON-NLS-1$
			"45878db0", //$NON-NLS-1$
			"2eb7db20", //$NON-NLS-1$
			"77f046c8", //$NON-NLS-1$
			"a9ec004b", //$NON-NLS-1$
			"3db22eed", //$NON-NLS-1$
			"b31d994a", //$NON-NLS-1$
			"98f2397f", //$NON-NLS-1$
			"4b3d79ea", //$NON-NLS-1$
			"5cf392c6", "a816d1fa");
}
