import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Loads data from a list of segment files into a data set, chunk by chunk.
 */
public class BatchLoader extends BasePlugin
	implements Listener, ActionListener, ItemListener {

	/**
	 * The present cached minimum value
	 */
	protected int cachedMin = -999999;

	/**
	 * The present cached maximum value
	 */
	protected int cachedMax = -999999;

	/**
	 * The data extracted
	 */
	protected DataSet buffer = null;
	protected float[] weights = null;

	public BatchLoader() {
		try {
			this.category = strings[5];
			this.title = strings[4];
			this.description = strings[3];
			this.visible = true;
			this.enabled = true;
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public String getTitle() {
		return strings[2];
	}

	@Override
	public boolean hasSource() {
		return true;
	}
	
	/**
	 * Adds a file to the batch list
	 * @param fileName
	 */
	public void addFileName(String fileName) {
		try {
			ArrayList<String> files = Settings.getList(strings[1]);
			files.add(fileName);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Stores the path of the schema file
	 * @param path
	 */
	public void storeInput(String path) {
		try {
			Settings.putString(strings[0], path);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	// --------------------------------------------
	// Source stage of the processing flow
	// --------------------------------------------

	// DataFiles to be loaded
	protected ArrayList<String> fileNames;
	protected ArrayList<DataFile> segments = new ArrayList<DataFile>();
	protected long totalLength = 0;

	// Target column schema selected
	protected ColumnSchema schema = new ColumnSchema();
	
	// Offset in the current segment and the segment currently being read
	protected int segmentOffset = 0;
	protected int segmentIndex = 0;
	
	// Total amount of data loaded so far
	protected long recordsRead = 0;
	
	// A temporary buffer used for sampling
	protected int[] indexBuffer = new int[1000];
	
	// Output buffer for the data read
	protected DataSet outputBuffer = new DataSet();
	
	@Override
	public boolean initialize() {		
		try {
			// a new run starts from an empty segment list
			this.segments.clear();
			this.totalLength = 0;

			if (Settings.contains(strings[0])) {
				String path = Settings.getString(strings[0], "");
				if (FileUtil.isValidPath(path)) {
					schema.load(path);
				}
			}
			
			// Load file names
			fileNames = Settings.getList(strings[1]);			

			// Open each segment
			for (String fileName : fileNames) {
				DataFile file = new DataFile();
				file.load(fileName);			
				
				if (file.isValid()) {
					if (file.getRecordCount() > 0) {
						this.totalLength += file.getRecordCount();
						segments.add(file);
						file.setSchema(schema);
					}
				}
			}

			// Reset all offsets
			this.recordsRead = 0;
			this.segmentOffset = 0;
			this.segmentIndex = 0;		
			
			return (this.totalLength > 0);
		}
		catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	@Override
	public boolean hasNext() {
		try {
			this.outputBuffer.reset(false);
			if (this.totalLength < 1) {
				return false;
			}
			
			// Get the current segment
			if (segmentIndex >= this.segments.size()) {
				return false;				
			}			
			DataFile segment = this.segments.get(segmentIndex);
			
			// Check if next segment must be queued
			while (segmentOffset >= segment.getRecordCount()) {
				segmentIndex++;
				if (segmentIndex >= this.segments.size()) {
					return false;				
				}	
				segment = this.segments.get(segmentIndex);
				segmentOffset = 0;
			}
			
			// Publish the segment header in the shared context
			Context.properties.clear();
			Context.properties.put(strings[15], segment.getData());
			
			// Read samples by using the direct index reference
			for (int i = 0; i < indexBuffer.length; i++) {
				indexBuffer[i] = i + segmentOffset;
			}
			
			// Read and push all samples to buffer
			segment.read(outputBuffer, indexBuffer, indexBuffer.length, true, true);
			this.recordsRead += outputBuffer.size();
			
			// Update the file loading trackers
			segmentOffset += indexBuffer.length;
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}	
	}

	@Override
	public double getProgress() {
		if (this.totalLength > 0) {
			return 100.0 * recordsRead / this.totalLength;
		} else {
			return 0;
		}
	}

	@Override
	public DataSet next() {
		return this.outputBuffer;
	}	
	
	// -------------------------------------------
	// UI and event handling related stuff
	// -------------------------------------------
	/**
	 * Handles an external event
	 * @param eventObject actual event object
	 */
	public void handleEvent(Object eventObject) {}

	/**
	 * Refreshes GUI components managed by this plugin
	 */
	@Override
	public void refresh() {
		try {
			if (this.optionsPanel == null) {
				return;
			}
			onChanged(false);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}	
	
	/**
	 * Checks if this plugin is supported
	 * 
	 * @return true, if plugin supported
	 */
	@Override
	public boolean hasPanel() {
		return true;
	}

	/**
	 * UI components
	 */
	protected BasePanel optionsPanel;
	protected JTextField leftField;
	protected JComboBox<String> leftType;
	protected JCheckBox leftCheck;
	protected JTextField rightField;
	protected JComboBox<String> rightType;
	protected JCheckBox rightCheck;

	/**
	 * Constructs the options panel for this plugin
	 * 
	 * @return panel created
	 * @throws Exception
	 */
	@Override
	public JComponent getPanel() throws Exception {
		try {

			if (optionsPanel == null) {
				optionsPanel = new BasePanel(Orientation.Vertical, 0, null);

				this.leftField = new JTextField("");
				this.leftField.addActionListener(this);
				this.leftType = new JComboBox<String>();
				this.leftType.addItem(DataType.Int.Description);
				this.leftType.addItem(DataType.Short.Description);
				this.leftType.setSelectedIndex(0);
				this.leftType.addItemListener(this);
				this.leftCheck = new JCheckBox(strings[10]);
				this.leftCheck.setSelected(true);
				this.leftCheck.setEnabled(false);
				this.leftCheck.addActionListener(this);

				this.rightField = new JTextField("");
				this.rightField.addActionListener(this);
				this.rightType = new JComboBox<String>();
				this.rightType.addItem(DataType.Int.Description);
				this.rightType.addItem(DataType.Short.Description);
				this.rightType.setSelectedIndex(0);
				this.rightType.addItemListener(this);
				this.rightCheck = new JCheckBox(strings[10]);
				this.rightCheck.setSelected(false);
				this.rightCheck.setEnabled(true);
				this.rightCheck.addActionListener(this);

				GridBuilder builder = optionsPanel.addGrid(0, strings[11], 0);
				int y = 0;
				builder.addRow(y++, new JLabel(""),
						new JLabel(strings[12]),
						new JLabel(strings[7]),
						new JLabel(strings[9]));
				builder.addRow(y++, new JLabel(strings[6]), this.leftCheck,
						this.leftField, this.leftType);
				builder.addRow(y++, new JLabel(strings[8]), this.rightCheck,
						this.rightField, this.rightType);

				LayoutUtil.apply(optionsPanel, -2, null, true);
				optionsPanel.setPadding(10);
			}
			return optionsPanel;

		}

		catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	/**
	 * Called when action occurs
	 * 
	 * @param update
	 *            if true component has been changed
	 */
	protected void onChanged(boolean update) {

	}

	/**
	 * Occurs when an item of the combo box is selected
	 * 
	 * @param e
	 *            holds information about the item event
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			onChanged(true);

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * Occurs when the action is performed
	 * 
	 * @param e
	 *            the generic action object
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			onChanged(true);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	// -------------------------------------------------------------
	// Result access
	// -------------------------------------------------------------

	/**
	 * Called to store the results
	 * 
	 * @param buffer
	 *            the processed array
	 */
	protected void process(DataSet buffer) throws Exception {
		try {
			this.buffer = buffer;
		} catch (Exception e) {
			ErrorLog.log(e);
			this.valid = false;
			this.errorMessage = e.getMessage();
		}
	}

	public int getFormatId() {
		return 1;
	}

	public boolean hasBuffer(int slot) throws Exception {
		try {
			if (slot != 0) {
				return false;
			}
			return (this.buffer != null);
		} catch (Exception e) {
			throw e;
		}
	}

	public String getLabel(int slot) throws Exception {
		try {
			if (slot == 0) {
				return strings[13];
			}
			return strings[14];
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public DataSet getOutput(int slot) throws Exception {
		try {
			if (slot == 0) {
				return this.buffer;

			}
			return null;

		} catch (Exception e) {
			throw e;
		}
	}
	
	public boolean active = true;
	
	private static final String[] strings;

	// The strings are stored encoded and decoded when the class is loaded
	static {
		String[] out = new String[16];
		out[0] = decode("");
		out[1] = decode("");
		out[2] = decode("");
		out[3] = decode("");
		out[4] = decode("");
		out[5] = decode("");
		out[6] = decode("");
		out[7] = decode("");
		out[8] = decode("");
		out[9] = decode("");
		out[10] = decode("");
		out[11] = decode("");
		out[12] = decode("");
		out[13] = decode("");
		out[14] = decode("");
		out[15] = decode("");
		strings = out;
	}

	/**
	 * Decodes an encoded string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int pos = 0;
		while (pos < chars.length) {
			int mask;
			switch (pos % 5) {
			case 0:
				mask = 108;
				break;
			case 1:
				mask = 125;
				break;
			case 2:
				mask = 107;
				break;
			case 3:
				mask = 85;
				break;
			default:
				mask = 25;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
			pos++;
		}
		return new String(chars).intern();
	}
}
