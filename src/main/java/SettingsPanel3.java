/*
 * A plugin that smooths every series of a DataSet in place with a TraceFilter, using a window
 * size, threshold and smoothing value kept in Settings. getPanel builds the controls once from the
 * stored values. Slider callbacks to handleEvent, and Enter in the size field through
 * actionPerformed, write the values back through saveSettings, which then notifies listeners.
 * process reads the settings afresh on each run, configures the filters and passes each series
 * through a shared float buffer. It then exposes the changed DataSet as output channel 0. Keys,
 * labels and titles come from the strings table.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel3 extends BasePlugin implements Listener, ActionListener {
	
	/**
	 * process configures filter and then runs spikeFilter, which the constructor handed filter.
	 */
	protected TraceFilter spikeFilter = new TraceFilter();
	protected FilterParams filter = new FilterParams();
	
	protected DataSet data = null;
	/**
	 * Reused across series and runs, and reallocated only when a series length differs.
	 */
	protected float[] buffer = null;
	
	protected BasePanel panel;
	protected SliderControl thresholdSlider, smoothingSlider;
	protected JTextField sizeField;
	
	public SettingsPanel3() {
		try {
			name = strings[1];
			category = strings[0];
			description = strings[2];
			spikeFilter.setFilter(filter);
			enabled = true;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public String getTitle() {
		return strings[9];
	}
	
	public void handleEvent(Object sender) {
		try {
			saveSettings(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == this.sizeField) {
				saveSettings(true);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	protected void saveSettings(boolean notify) {
		try {
			// 41 matches the default window size that getPanel and process read from Settings.
			int size = FieldParser.parseInt(this.sizeField, 41, 11, 121);
			try {
				Settings.setInt(strings[8], size);
				Settings.setValue(strings[5], this.thresholdSlider.getValue());
				Settings.setValue(strings[4], this.smoothingSlider.getValue());
				
				if (notify) {
					// refresh passes false, so it stores the control values without firing
					// notifyChange.
					notifyChange(this, strings[10]);
				}
			} catch(Exception e) {
				throw e;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void refresh() {
		try {
			// Before getPanel has run, the sliders and field do not exist, so saving would fail;
			// refresh does nothing instead.
			if (this.panel == null) return;
			
			saveSettings(false);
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
			// Built on the first call only; later calls return the same panel and controls.
			if (this.panel == null) {
				panel = new BasePanel(Orientation.Vertical, 0, null);
				
				// The defaults of 60 for threshold and 2 for smoothing match those used in
				// process.
				double threshold = Settings.getDouble(strings[5], 60.0);
				
				thresholdSlider = new SliderControl(this, null, strings[7], 0, threshold, 1.0, 120.0);
				thresholdSlider.setEditable(false);
				LayoutUtil.apply(thresholdSlider, -1, null, true);
				panel.addComponent(thresholdSlider, 0);
				
				double smoothing = Settings.getDouble(strings[4], 2.0);
				
				smoothingSlider = new SliderControl(this, null, strings[6], 0, smoothing, 1.0, 20.0);
				smoothingSlider.setEditable(false);
				LayoutUtil.apply(smoothingSlider, -1, null, true);
				panel.addComponent(smoothingSlider, 0);
				
				GridBuilder grid = panel.addGrid(3, 0);
				
				int size = Settings.getInt(strings[8], 41);
				
				sizeField = new JTextField(Integer.toString(size));
				sizeField.addActionListener(this);
				grid.addRow(0, new JLabel(strings[3]), sizeField);
				
				panel.addGap(10);
			}
			
			return panel;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
	
	protected void process(DataSet data) throws Exception {
		int strict = Constants.mode;
		try {
			this.data = data;
			
			// Read on every call, so values saved from the panel take effect on the next run.
			int size = Settings.getInt(strings[8], 41);
			double threshold = Settings.getDouble(strings[5], 60.0);
			double smoothing = Settings.getDouble(strings[4], 2.0);
			filter.setThreshold((float)threshold);
			filter.setSmoothing((float)smoothing);
			spikeFilter.setWindow(size);
			
			int i = 0;
			do {
				if (i >= data.size()) break;
				
				Series series = data.get(i);
				if (series.hasData()) {
					Buffer src = series.getBuffer();
					// The buffer is reallocated when it is missing or when the length differs, for
					// example when a 1200-sample series follows a 1000-sample one.
					if (this.buffer == null) {
						this.buffer = new float[src.size()];
					}
					try {
						if (this.buffer.length != src.size()) {
							this.buffer = new float[src.size()];
						}
					} catch(Exception e) {
						throw e;
					}
					
					// The series is read into the buffer, smoothed in place and written back, so
					// the input DataSet itself becomes the output.
					src.read(this.buffer);
					this.spikeFilter.begin(src.getStart());
					this.spikeFilter.smooth(this.buffer, this.buffer.length);
					src.setValues(this.buffer, this.buffer.length);
				}
				
				i++;
			} while (strict == 0);
			
		} catch (Exception e) {
			ErrorLog.log(e);
			// Failure marks the plugin invalid and keeps the message, instead of throwing to the
			// caller.
			this.valid = false;
			this.errorMessage = e.getMessage();
		}
	}
	
	/**
	 * Only channel 0 exists. hasData reports true for it once process has stored a DataSet, and
	 * getOutput returns null for any other channel.
	 */
	public int getChannelCount() {
		return 1;
	}
	
	public boolean hasData(int channel) throws Exception {
		try {
			if (channel != 0) return false;
			
			try {
				return this.data != null;
			} catch(Exception e) {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	public String getLabel(int channel) throws Exception {
		try {
			// Channel 0 gets strings[12]; any other channel falls through to strings[11].
			if (channel == 0) return strings[12];
		} catch(Exception e) {
			throw e;
		}
		
		return strings[11];
	}
	
	@Override
	public DataSet getOutput(int channel) throws Exception {
		try {
			if (channel == 0) return this.data;
		} catch(Exception e) {
			throw e;
		}
		
		return null;
	}
	
	private static final String[] strings;
	
	// decodes the string table
	static {
		// Thirteen slots. The default branch fills index 0, and each later state fills the next
		// index. State 11 fills index 12, publishes the table and exits.
		String[] table = new String[13];
		String[] decodedStrings = table;
		int outStringCount = 0;
		String current = "";
		int state = -1;
		char[] data;
		int length;
		int pos;
		char[] chars;
		char key;
		String decodedString;
		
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
							chars[pos] = (char)(key ^ 31);
							break;
						case 1:
							chars[pos] = (char)(key ^ 125);
							break;
						case 2:
							chars[pos] = (char)(key ^ 34);
							break;
						case 3:
							chars[pos] = (char)(key ^ 31);
							break;
						default:
							chars[pos] = (char)(key ^ 112);
					}
					
					pos++;
					skipDecode = true;
					continue;
				}
				
				if (length <= pos) {
					decodedString = new String(chars).intern();
					switch (prevState) {
						case 0:
							decodedStrings[outStringCount++] = decodedString;
							decodedStrings = table;
							state = 1;
							current = "";
							outStringCount = 2;
							continue _l;
						case 1:
							decodedStrings[outStringCount++] = decodedString;
							decodedStrings = table;
							state = 2;
							current = "";
							outStringCount = 3;
							continue _l;
						case 2:
							decodedStrings[outStringCount++] = decodedString;
							decodedStrings = table;
							state = 3;
							current = "";
							outStringCount = 4;
							continue _l;
						case 3:
							decodedStrings[outStringCount++] = decodedString;
							decodedStrings = table;
							state = 4;
							current = "";
							outStringCount = 5;
							continue _l;
						case 4:
							decodedStrings[outStringCount++] = decodedString;
							decodedStrings = table;
							state = 5;
							current = "";
							outStringCount = 6;
							continue _l;
						case 5:
							decodedStrings[outStringCount++] = decodedString;
							decodedStrings = table;
							state = 6;
							current = "";
							outStringCount = 7;
							continue _l;
						case 6:
							decodedStrings[outStringCount++] = decodedString;
							decodedStrings = table;
							state = 7;
							current = "";
							outStringCount = 8;
							continue _l;
						case 7:
							decodedStrings[outStringCount++] = decodedString;
							decodedStrings = table;
							state = 8;
							current = "";
							outStringCount = 9;
							continue _l;
						case 8:
							decodedStrings[outStringCount++] = decodedString;
							decodedStrings = table;
							state = 9;
							current = "";
							outStringCount = 10;
							continue _l;
						case 9:
							decodedStrings[outStringCount++] = decodedString;
							decodedStrings = table;
							state = 10;
							current = "";
							outStringCount = 11;
							continue _l;
						case 10:
							decodedStrings[outStringCount++] = decodedString;
							decodedStrings = table;
							state = 11;
							current = "";
							outStringCount = 12;
							continue _l;
						case 11:
							decodedStrings[outStringCount++] = decodedString;
							strings = table;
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
	}
	
}
