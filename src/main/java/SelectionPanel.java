/*
 * Swing panel with a combo box that holds one default entry and then three entries for each group,
 * and that turns the chosen index into the LoadOptions flags and group number. refresh rebuilds
 * the list and reselects the entry matching selectedValue, so setSelectedValue must come before
 * refresh to take effect. updateStatusLabel first writes the selection into settings through
 * applySelection and then picks the status text from those flags. Item events repeat that step,
 * except while the updating flag is set.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class SelectionPanel extends BasePanel implements ItemListener, Applicable
{
	protected LoadOptions settings;
    protected JComboBox<String> selector = new JComboBox<String>();
    /**
     * Starts true so item events raised while the constructor fills the list are ignored until
     * refresh clears it.
     */
    protected boolean updating = true;
    
    protected JLabel statusLabel = new JLabel();

    protected String selectedValue = "";
    
    private static final String[] labels = new String[10];

    // Label texts are stored XOR-encoded and decoded once when the class loads
    static
    {
    	String[] encoded = new String[]
    	{
    		"",
    		"",
    		"",
    		"",
    		"",
    		"",
    		"",
    		"",
    		"",
    		"",
    	};
    	for(int n = 0; n < encoded.length; n++)
    		labels[n] = decodeLabel(encoded[n]);
    }

    /**
     * Each character is XORed with a key chosen by its position, and the five keys repeat every
     * five characters, so decoding again with the same keys restores the input.
     */
    private static String decodeLabel(String encoded)
    {
    	char[] chars = encoded.toCharArray();
    	for(int n = 0; n < chars.length; n++)
    	{
    		int key;
    		switch(n % 5)
    		{
    			case 0:
    				key = 111;
    				break;
    			case 1:
    				key = 30;
    				break;
    			case 2:
    				key = 87;
    				break;
    			case 3:
    				key = 43;
    				break;
    			default:
    				key = 56;
    				break;
    		}
    		chars[n] = (char)(chars[n] ^ key);
    	}
    	return new String(chars).intern();
    }
	
    /**
     * Constructor, initializes the control and associated components.
     */
    public SelectionPanel(LoadOptions loadOptions)
    {
    	super(Orientation.Vertical, 3, null);
        // Initialize panel components
        try
        {
        	this.settings = loadOptions;
        	
            this.addGap(10);
            
            BasePanel tempPanel = this.addSubPanel(Orientation.Horizontal, 3, null, 0);
            
            tempPanel.addComponent(new JLabel(SelectionPanel.labels[9]), 0);
            tempPanel.addComponent(this.selector, 10);

            selector.addItemListener(this);
            
            this.addGap(10);
            this.addComponent(this.statusLabel, 0);
            
        	refresh();
        	
    		this.selector.addItemListener(this);

            this.addGap(10);
            
            this.updateStatusLabel();
            
        } catch(Exception ex) { ErrorLog.log(ex); }
    }
    
	@Override
	public void refresh()
	{
		try
		{
			this.updating = true;
			// removeAllItems and addItem fire item events, which the updating flag suppresses
			// during the rebuild.
			this.selector.removeAllItems();
			this.selector.addItem(SelectionPanel.labels[2]);
    		this.selector.setSelectedIndex(0);
    		
    		// Without that column only the default entry is listed, so applySelection always sees
    		// index 0.
    		if(GridFactory.hasColumn(ColumnNames.primaryName(0), true, true))
    		{
    			for(int i = 1; i <= this.settings.groupCount; i++)
    			{
    				this.selector.addItem(String.format(SelectionPanel.labels[0], i));
    				this.selector.addItem(String.format(SelectionPanel.labels[1], i));
    				this.selector.addItem(String.format(SelectionPanel.labels[3], i));
    			}
    			
    			// Entries sit at 1 + 3*(i-1) onward, so group 2's second name is index 5. When
    			// several names match, the last match in the loop wins.
    			for(int i = 1; i <= this.settings.groupCount; i++)
    			{
    				if(this.selectedValue.equalsIgnoreCase(ColumnNames.primaryName(i)))
    					this.selector.setSelectedIndex(1 + (3 * (i - 1)));
    					
    				if(this.selectedValue.equalsIgnoreCase(ColumnNames.secondaryName(i)))
    					this.selector.setSelectedIndex(2 + (3 * (i - 1)));
    				
    				if(this.selectedValue.equalsIgnoreCase(ColumnNames.tertiaryName(i)))
    					this.selector.setSelectedIndex(3 + (3 * (i - 1)));
    			}
    		}
    		
    		this.updating = false;
    		this.updateStatusLabel();
    		
		} catch(Exception ex) { ErrorLog.log(ex); }
	}

	protected void updateStatusLabel()
	{
		try
		{
			this.applySelection();
			
    		// Tertiary overrides secondary and primary overrides both. Primary with group 0 means
    		// the default entry.
    		String text = SelectionPanel.labels[5];
	    	if(this.settings.useSecondary)
	    		text = SelectionPanel.labels[7];
	    	if(this.settings.useTertiary)
	    		text = SelectionPanel.labels[8];
	    	
	    	if(this.settings.usePrimary)
	    	{
	    		if(this.settings.groupNumber >= 1)
	    			text = SelectionPanel.labels[6];
	    		else
	    			text = SelectionPanel.labels[4];
	    	}
	    	
	    	this.statusLabel.setText(text);
	    	
		} catch(Exception ex) { ErrorLog.log(ex); }
	}

	public void setSelectedValue(String defaultSelect)
	{
		try
		{
			this.selectedValue = defaultSelect;
			// A null value becomes empty because refresh calls equalsIgnoreCase on this field.
			if(this.selectedValue == null)
				this.selectedValue = "";
			
		} catch(Exception ex) { ErrorLog.log(ex); }
	}
	
	@Override
	public Notifier getChangeNotifier() {
		return null;
	}

	@Override
	public boolean isInputValid()
	{
		// It's always valid.
		return true;
	}

	@Override
	public void reset()
	{
		// Nothing to reset in this control.
	}

	@Override
	public void applySelection()
	{
		try
		{
			this.settings.selectionText = (String)this.selector.getSelectedItem();
	    	this.settings.useTertiary = false;
	    	this.settings.usePrimary = false;
	    	this.settings.useSecondary = false;
	    	
	    	int index = this.selector.getSelectedIndex();
	    	// Skips the default entry so the rest map in triples: index 5 becomes 4, giving 4 % 3
	    	// = 1 (secondary) and group 1 + 4/3 = 2.
	    	index--;
	    	if(index >= 0)
	    	{
	    		this.settings.usePrimary = (index % 3) == 0;
	    		this.settings.useSecondary = (index % 3) == 1;
	    		this.settings.useTertiary = (index % 3) == 2;
	    		this.settings.groupNumber = 1 + (index / 3);
	    	}
	    	else
	    	{
	    		// The default entry, or no selection at index -1, counts as primary with group 0.
	    		this.settings.usePrimary = true;
	    		this.settings.groupNumber = 0;
	    	}
	    	
		} catch(Exception ex) { ErrorLog.log(ex); }
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			// The updating flag is set while refresh rebuilds the list, so events from that
			// rebuild are dropped here.
			if(this.updating)
				return;
			
	    	this.updateStatusLabel();
	    	
		} catch(Exception ex) { ErrorLog.log(ex); }
	}
}
