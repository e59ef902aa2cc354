/*
 * Computes a smoothing-based noise value for each series, flags noisy series, and exposes the
 * processed dataset as its single output. Settings live in the Settings store: getPanel builds the
 * controls from stored values once, and actionPerformed and handleEvent both call
 * saveSettings(true), which writes all five values back and fires notifyChange. process reads the
 * width, limit and normalize settings and writes 100 times the smoother result into a new Double
 * column. It then marks series above the limit, calls ColumnUtil.update, and ORs the flags into an
 * existing selection column.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SmoothingPanel extends BasePlugin implements Listener, ActionListener  {
	
	/**
	 * One smoother is reused for every series.
	 */
	protected Smoother smoother=new Smoother();
	/**
	 * Holds the last dataset given to process, even when process stops early or fails; hasModel
	 * and getOutput report it.
	 */
	protected DataSet output=null;
	/**
	 * Reused across series and reallocated only when a series length differs.
	 */
	protected float[] buffer=null;
	
	protected BasePanel panel;
	protected SliderControl widthSlider;
	protected JCheckBox normalizeCheck;
	protected JTextField limitField;
	protected JCheckBox singleRangeCheck;
	protected JTextField snippetLength;
	
	protected ColumnUtil cu=new ColumnUtil();
	
	public static boolean verbose=false;
	
	private static final String[] STRINGS;
	
	static {
		String[] encoded={
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		STRINGS=new String[encoded.length];
		for (int i=0; i<encoded.length; i++) {
			STRINGS[i]=decode(encoded[i]);
		}
	}
	
	// reverses the XOR applied to the string constants
	private static String decode(String text) {
		char[] chars=text.toCharArray();
		for (int i=0; i<chars.length; i++) {
			int key;
			switch (i%5) {
				case 0:
					key=8;
					break;
				case 1:
					key=106;
					break;
				case 2:
					key=26;
					break;
				case 3:
					key=21;
					break;
				default:
					key=116;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	
	/**
	 * Sets name, category and description for the plugin; errors are logged, not thrown.
	 */
	public SmoothingPanel() {
		try {			
			name=STRINGS[14];
			category=STRINGS[12];
			description=STRINGS[13];			
			enabled=true;		
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public String getTitle() {
		return STRINGS[22];
	}
	
	/**
	 * Reads every control, so it needs getPanel to have built them; otherwise the
	 * NullPointerException is only logged. Each text field is parsed with a fallback and bounds,
	 * e.g. 10.0 within 0.01 to 100.0 for the limit. An exception at any step stops the remaining
	 * writes and the notification.
	 */
	protected void saveSettings(boolean update) {
		try {
			double width=widthSlider.getValue();
			Settings.setValue(STRINGS[0], width);			
			double limit=FieldParser.parseDouble(limitField, 10.0, 0.01, 100.0);
			Settings.setValue(STRINGS[7], limit);
			boolean normalize=normalizeCheck.isSelected();
			Settings.setValue(STRINGS[5], normalize);
			boolean singleRange=singleRangeCheck.isSelected();
			Settings.setValue(STRINGS[3], singleRange);
			double snippetLen=FieldParser.parseDouble(snippetLength, 100.0, 10.0, 3000.0);
			try {
				Settings.setValue(STRINGS[6], snippetLen);
				// refresh passes false, so saving there fires no change notice.
				if (update) {
					notifyChange(this, STRINGS[4]);
				}
			} catch (Exception ex3) {
				throw ex3;
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		try {			
			saveSettings(true);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public void handleEvent(Object scroller) {
		try {
			saveSettings(true);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void refresh() {
		try {
			// Does nothing until the panel exists.
			if (panel==null) return;
			saveSettings(false);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public boolean hasPanel() {
		return true;
	}
	
	@Override
	public JComponent getPanel() throws Exception {
		try {
			// The controls are built once and later calls return the same panel, so they keep the
			// values read here until the user edits them.
			if (panel==null) {
				// create controls
				panel=new BasePanel(Orientation.Vertical, 0, null);
				double width=Settings.getDouble(STRINGS[0], 100.0);
				// Slider range is 12 to 2000, starting at the stored width or 100.
				widthSlider=new SliderControl(this, null, STRINGS[18], 0, width, 12.0, 2000.0);
				widthSlider.setEditable(false);
				// add to panel
				LayoutUtil.apply(widthSlider, -1, null, true);
				panel.addComponent(widthSlider, 0);				
				BasePanel innerPanel=panel.addPanel(0, STRINGS[15], 0);
				// normalize
				boolean normalize=Settings.getBoolean(STRINGS[5], true);
				normalizeCheck=new JCheckBox(STRINGS[21]);
				normalizeCheck.setSelected(normalize);
				normalizeCheck.addActionListener(this);
				innerPanel.addComponent(normalizeCheck, 0);
				// noise limit
				double limit=Settings.getDouble(STRINGS[7], 20.0);
				limitField=innerPanel.addTextField(STRINGS[19], Double.toString(limit), this);
				innerPanel=panel.addPanel(0, STRINGS[17], 0);
				// create controls
				boolean singleRange=Settings.getBoolean(STRINGS[3], true);
				singleRangeCheck=new JCheckBox(STRINGS[20]);
				singleRangeCheck.setSelected(singleRange);
				singleRangeCheck.addActionListener(this);
				// add to panel
				innerPanel.addComponent(singleRangeCheck, 0);				
				// snippet length
				double snippetLen=Settings.getDouble(STRINGS[6], 150.0);
				snippetLength=innerPanel.addTextField(STRINGS[16], Double.toString(snippetLen), this);
				// add some empty space
				panel.addGap(10);
			}
			return panel;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	/**
	 * Writes the setting without touching the slider or calling notifyChange; the limit, normalize
	 * and auto-range setters work the same way.
	 */
	public void setWidth(double width) {
		try {
			Settings.setValue(STRINGS[0], width);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public void setNoiseLimit(double limit) {
		try {
			Settings.setValue(STRINGS[7], limit);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public void setNormalize(boolean normalize) {
		try {
			Settings.setValue(STRINGS[5], normalize);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public void setAutoRange(boolean autoRange) {
		try {
			// Uses the same key as the single-range checkbox.
			Settings.setValue(STRINGS[3], autoRange);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	protected void process(DataSet dataSet) throws Exception {
	    try {
	    	
		    output=dataSet;
		    double width=Settings.getDouble(STRINGS[0], 100.0);		
		    double limit=Settings.getDouble(STRINGS[7], 10.0);
		    boolean normalize=Settings.getBoolean(STRINGS[5], true);
		    
		    // A width between -4 and 4 marks the result invalid and returns before any column is
		    // added.
		    if (Math.abs(width)<4) {
		    	// disabled
		    	valid=false;
		    	errorMessage=STRINGS[9];
		    	return;
		    }
		    
		    // get target column
		    int outColumn=dataSet.getColumns().addColumn(STRINGS[8], STRINGS[11], DataType.Double);
		    // process series
			for (int seriesIndex=0; seriesIndex<dataSet.size(); seriesIndex++) {
				Series series=dataSet.get(seriesIndex);
				if (series.hasData()) {
					Buffer samples=series.getBuffer();				
					
					try {
						// Allocated on first use, then replaced when a series has another length,
						// e.g. 1000 samples then 800 gives a new 800-element array.
						if (buffer==null) {
							buffer=new float[samples.size()];
						}
					} catch (Exception ex4) {
						throw ex4;
					}
					
					try {
						// resize, in case series length changes
						if (buffer.length!=samples.size()) {
							buffer=new float[samples.size()];
						}
					} catch (Exception ex5) {
						throw ex5;
					}
					
					samples.read(buffer);
									
					// convert to smoothing size (bins)
					int smoothingSize=(int)(width/samples.getStep());
			
					try {
						// The result is scaled by 100 and compared with the limit in those same
						// units.
						float noise=100f*smoother.apply(buffer, smoothingSize);					
						series.getRow().setDouble(outColumn, noise);
						// Reset on each run so an earlier flag does not persist; series without
						// data keep their old flag.
						series.flagged=false;					
						// check normalization
						if (normalize) {
							// E.g. a noise value of 12.5 with a limit of 10 flags the series.
							if (noise>limit) series.flagged=true;
						}
					} catch (Exception ex) {
						throw ex;
					}
				}
				
				if (verbose) break;
			}
			
			// update dataset
			double snippetLen=Settings.getDouble(STRINGS[6], 150.0);
			boolean singleRange=Settings.getBoolean(STRINGS[3], true);
			// rangeFlagged is read after this call.
			cu.update(dataSet, singleRange, snippetLen);
			// update selection
		    if (!dataSet.getColumns().hasColumn(STRINGS[8], STRINGS[10])) return;
		    // get target column
		    int selectionColumn=dataSet.getColumns().indexOf(STRINGS[8], STRINGS[10]);
			for (int seriesIndex=0; seriesIndex<dataSet.size(); seriesIndex++) {
				Series series=dataSet.get(seriesIndex);
				boolean selection=series.getRow().getBoolean(selectionColumn);
				// check normalization
				if (normalize) {
					// The OR only adds selections and never clears a row that is already selected.
					selection=(selection || series.flagged);
				}
				// check single range
				if (singleRange) {
					selection=(selection || series.rangeFlagged);
				}
				series.getRow().setBoolean(selectionColumn, selection);
				if (verbose) break;
			}
	    	
	    } catch (Exception ex) {
			ErrorLog.log(ex);
	    	// On failure the dataset stays in output, but valid is false and the message is kept.
	    	valid=false;
	        errorMessage=ex.getMessage();
	    }
	    
	}
	
	public int getOutputCount() {
		return 1;
	}

	public boolean hasModel(int index) throws Exception {
		try {
			// True only for index 0, and only after process has run once.
			if(index!=0) return false;
			return (output!=null);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public String getLabel(int index) throws Exception {
		try {
			// Index 0 gets its own label; any other index gets the fallback label.
			if(index==0) {
				return STRINGS[2];
			}
		} catch (Exception ex) {
			throw ex;
		}
		return STRINGS[1];
	}

	@Override
	public DataSet getOutput(int index) throws Exception {
		try {
			if(index==0) return output;
			return null;
		} catch (Exception ex) {
			throw ex;
		}
	}
	
}
