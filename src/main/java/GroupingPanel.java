/*
 * Lets the user choose how records are grouped (not at all, by a header column picked in a
 * HeaderColumnSelector, or into blocks of a typed size) and keeps a Grouping in step with that
 * choice. Option clicks, Enter in the size field and selector changes all run applySettings, which
 * re-seeds the Grouping from the current source and the selected option, and then notify this
 * panel's own listeners. setSource needs a non-null data set to fill the selector and the
 * Grouping's source. setMode switches which remembered pair of keys the selector shows.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class GroupingPanel extends BasePanel implements	ActionListener, Refreshable{

	protected FieldRegistry fieldGroup = new FieldRegistry();	
	protected ShotType mode = ShotType.Shot;
	protected String lastValue, lastLabel;
	protected KeyProfile profile = new KeyProfile();
	protected DataSet source = null;	
	protected Grouping grouping = new Grouping();
	protected boolean enabled = true;	
	protected Notifier notifier = new Notifier();	
	/**
	 * The three options share optionGroup, so selecting one deselects the others.
	 */
	protected JRadioButton
		noGroupingOption = new JRadioButton(strings[4]),
		columnOption = new JRadioButton(strings[9]),
		groupSizeOption = new JRadioButton(strings[6]);
	protected ButtonGroup optionGroup = new ButtonGroup();
	protected HeaderColumnSelector columnSelector;
	protected JTextField valueField = new JTextField(strings[11]);	
	protected boolean updating = false;
	public Grouping getGrouping() {
		return grouping;
	}
	public Notifier getNotifier() {
		return notifier;
	}

	public GroupingPanel() {
		super(Orientation.Vertical, 4, null);
		try {
			noGroupingOption.addActionListener(this);
			columnOption.addActionListener(this);
			groupSizeOption.addActionListener(this);
			valueField.addActionListener(this);

			columnSelector = new HeaderColumnSelector(0, strings[8]);
			columnSelector.getObservers().addListener(this);
			columnSelector.setValues(ShotType.Shot, strings[3], strings[12]);
			columnSelector.setValues(ShotType.Receiver, strings[2], strings[12]);
			columnSelector.setValues(ShotType.Bin, strings[3], strings[12]);

			optionGroup.add(noGroupingOption);
			optionGroup.add(columnOption);
			optionGroup.add(groupSizeOption);

			addComponent(noGroupingOption,0);			addGap(12);
			addComponent(columnOption,0);			addComponent(columnSelector,0);			addGap(12);
			addComponent(groupSizeOption,0);		addGrid(3,0)
					.addRow(0,	new JLabel(strings[1]), valueField);
			addGap(12);

			addGap(10);

			// Starts in column mode, with the same enabled states that actionPerformed sets for
			// that option.
			columnOption.setSelected(true);
			columnSelector.setEnabled(true);
			valueField.setEnabled(false);

			LayoutUtil.apply(this, -2, null, true);

			// Registers the size field, the three options as one group and the column selector
			// with fieldGroup, which onMessage later loads from a message section and clearHistory
			// clears.
			fieldGroup.addField(strings[5],valueField,strings[11]);
			fieldGroup.addGroup(strings[10],1);	     
			fieldGroup.addToGroup(strings[10],noGroupingOption);
			fieldGroup.addToGroup(strings[10],columnOption);
			fieldGroup.addToGroup(strings[10],groupSizeOption);
			fieldGroup.addSelector(strings[7],columnSelector,strings[3],strings[12]);
		} 
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	/**
	 * setSelected fires no ActionEvent, so actionPerformed does not run here or in the quiet
	 * variants: the selector and size field keep their enabled states, and the Grouping keeps its
	 * settings until applySettings is called.
	 */
	public void selectUngrouped() {
		try {
			noGroupingOption.setSelected(true);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
	}	
	public boolean isUngrouped() {
		return noGroupingOption.isSelected();
	}
	/**
	 * A null source is ignored and leaves the previous one in place. The selector's lists are
	 * reloaded from the new column profile before applySettings reads the table and column from
	 * them.
	 */
	public void setSource(DataSet source) {	
		try {
			if (source == null)
				return;
			this.source = source;
			columnSelector.loadProfile(source.getColumns().getProfile());			
			applySettings();
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
	}
	public void onMessage(Message m) {
		try {
			fieldGroup.load(m.getSection(strings[0]));
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
	}
	public void clearHistory() {
		try {
			fieldGroup.clear();
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
	}	
	public void setMode(ShotType value) {
		try {
			mode = value;
			columnSelector.setMode(value);	
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
	}
	/**
	 * Each call resets the Grouping's source, which also empties its groups, then overwrites
	 * count, table and column for the chosen option; the groups stay empty until groupBy runs
	 * again.
	 */
	public void applySettings() {
		try {
			grouping.setSource(source);			

			if (noGroupingOption.isSelected()) {
				grouping.clear();
			}
			else if (groupSizeOption.isSelected()) {
				grouping.setGroupSize(FieldParser.parseInt(valueField,100,10,1000));
			}
			else {
				String table = columnSelector.getPrimaryValue();
				String column = columnSelector.getSecondaryValue();
				grouping.setGroupColumn(table,column);
			}							
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
	}
	public void selectUngroupedQuietly() {
		try {
			// The flag is cleared again after the catch, so it ends false even if the selection
			// throws.
			updating = true;
			noGroupingOption.setSelected(true);
			updating = false;
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
		updating = false;		
	}
	public void selectColumnGroupingQuietly() {		
		try {
			updating = true;
			columnOption.setSelected(true);
			updating = false;
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
		updating = false;
	}
	/**
	 * Runs for each of the three options and for Enter in the size field. The enabled states are
	 * recomputed from the current selection, so the handler never needs to check which component
	 * fired.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			columnSelector.setEnabled(columnOption.isSelected());
			valueField.setEnabled(groupSizeOption.isSelected());
			applySettings();
			notifier.notifyListeners(this,null);					
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
	}
	public void onChanged(Object sender, Object arg) {
		try {
			// Events from other senders are ignored. The selector names itself as sender when it
			// notifies.
			if (sender == columnSelector) {		
				applySettings();
				notifier.notifyListeners(this,null);
			}
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
	}

	private static final String[] strings;
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}
	// undoes the XOR masking of the string table
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			int mask;
			switch (j % 5) {
			case 0: mask = 7; break;
			case 1: mask = 38; break;
			case 2: mask = 11; break;
			case 3: mask = 123; break;
			default: mask = 2; break;
			}
			chars[j] = (char) (chars[j] ^ mask);
		}
		return new String(chars).intern();
	}
}
