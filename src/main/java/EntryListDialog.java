/*
 * Edits a list of flag entries in a modal dialog and keeps that list in a comma-separated file
 * whose path is stored in Settings. Each row picks a name category, a label from the matching name
 * list, an integer value and a data type. The constructor builds a fixed set of rows and calls
 * loadFile, which reads the file into entries and then calls fillRows to copy them into the rows.
 * showDialog loads the name lists before the dialog appears. Edits come back through onChanged and
 * actionPerformed, which update the entry at the row's index and rewrite the file right away.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Dialog for listing flags
 */
public  class EntryListDialog extends JDialog implements 
	Refreshable, ActionListener, Callback
{
	/**
	 * Entries being edited; entry i is shown in rows.get(i), so any add or remove must be followed
	 * by fillRows to keep the two lists aligned.
	 */
	public ArrayList<AppFlags> entries = new ArrayList<AppFlags>();
	
	/**
	 * Row widgets created once in the constructor; their count caps how many entries the add
	 * button allows.
	 */
	protected ArrayList<RowWidgets> rows = new ArrayList<RowWidgets>();
	
	/**
	 * Holds the export path, which is stored in Settings and handed to the exporter when OK is
	 * pressed.
	 */
	protected FilePanel flagsPathPanel;
	
	/**
	 * Read-only path of the flags file used by saveFile and loadFile; only the save-as and open
	 * buttons change it.
	 */
	protected JTextField flagsPathField = new JTextField("");
	
	protected AppContext appContext;
	
	/**
	 * The constructor replaces this button with the one the button panel creates, and event
	 * sources are compared against that replacement.
	 */
	protected JButton addButton = new JButton(strings[12]);
	protected JButton saveButton;
	protected JButton saveAsButton;
	protected JButton openButton;

	protected JButton cancelButton = new JButton(strings[17]);
	protected JButton okButton = new JButton(strings[18]);
	
	/**
	 * Name lists filled in showDialog; syncRow gives one of these three lists to a row's label
	 * box.
	 */
	protected ArrayList<String> shortNames;
	protected ArrayList<String> intNames;
	protected ArrayList<String> defaultNames;
	
	public EntryListDialog()
	{
		// When AppFlags.once is set, only one row is built.
		boolean b = AppFlags.once;
		try
		{
			appContext = AppContext.getInstance();
			
			Container con = getContentPane();
			con.setLayout(new BorderLayout());
			
            BasePanel mainPanel = new BasePanel(Orientation.Vertical, 3, null);

			/* file panel */
			{
				flagsPathPanel = new FilePanel(true, false, 0, strings[14], this);
			
				mainPanel.addComponent(flagsPathPanel, 0);
			
				// path text field
				{
                    BasePanel pathPanel = mainPanel.addPanel(0, strings[25], 0);
					
					pathPanel.addComponent(flagsPathField, 10);
					
					flagsPathField.setEditable(false);
					
					saveButton = pathPanel.addButton(strings[24], this, 0);
					saveAsButton = pathPanel.addButton(strings[13], this, 0);
					openButton = pathPanel.addButton(strings[19], this, 0);
					
                    // The default path is the home directory followed by a fixed suffix; a stored
                    // setting overrides it.
                    String dir = AppContext.getInstance().getHomeDir() + "" + strings[16];
                    String path = Settings.getString(strings[2], dir);

                    flagsPathField.setText(path);

                    String displayPath = Settings.getString(strings[1], "");

                    flagsPathPanel.setDisplayText(displayPath);
				}
				
				
				// add, cancel and ok buttons
				{
                    BasePanel buttonPanel = mainPanel.addPanel(3, null, 0);
					
                    addButton = buttonPanel.addButton(strings[12], this, 0);

					buttonPanel.addGap(10);
					cancelButton = buttonPanel.addButton(strings[17], this, 0);
					okButton = buttonPanel.addButton(strings[26], this, 0);
				}

			}
			
            GridBuilder gridPanel = mainPanel.addGrid(0, "", 0);
			
			ArrayList<String> intDataTypes = new ArrayList<String>();
			intDataTypes.add(DataType.Int.Description);
			intDataTypes.add(DataType.Short.Description);
			intDataTypes.add(DataType.Float.Description);
			
			ArrayList<String> types = new ArrayList<String>();
			
			types.add(strings[7]);
			types.add(strings[5]);
			types.add(strings[15]);
			
			
            int line = 0;
            gridPanel.add(new JLabel(" "), line, 0, 0, 0);
            gridPanel.add(new JLabel(strings[23]), line, 1, 0, 1);
            gridPanel.add(new JLabel(strings[22]), line, 2, 0, 3);
            gridPanel.add(new JLabel(strings[11]), line, 3, 0, 1);
            gridPanel.add(new JLabel(strings[27]), line, 4, 0, 1);

            ++line;
			// Each row registers this dialog on its value field, remove button and choice boxes,
			// so every edit reaches actionPerformed or onChanged, which find the row by comparing
			// the event source.
			for (int i = 0; i < 25; ++i)
			{
				RowWidgets widgets = new RowWidgets(this);
				
				rows.add(widgets);
				
                gridPanel.add(widgets.removeButton, line, 0, 0, 0);
				
                gridPanel.add(widgets.nameBox, line, 1, 0, 1);
				
                gridPanel.add(widgets.labelBox, line, 2, 0, 3);
				
                gridPanel.add(widgets.valueField, line, 3, 0, 1);
				
                gridPanel.add(widgets.dataTypeBox, line, 4, 0, 1);
				
				widgets.valueField.addActionListener(this);
				widgets.removeButton.addActionListener(this);
				
				widgets.nameBox.getNotifier().addListener(this);
				
				widgets.labelBox.getNotifier().addListener(this);
				widgets.dataTypeBox.getNotifier().addListener(this);
				
				widgets.nameBox.setItems(types);
				widgets.dataTypeBox.setItems(intDataTypes);
				
				++line;
				if (b)
					break;
			}
			
			
		
			mainPanel.addPanel(3, null, 10);

			con.add(mainPanel, strings[21]);
			
			LayoutUtil.apply(mainPanel, -2, null, true);
			
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			
			setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			
			pack();

			// The width is the packed width plus 300 pixels, and the height is fixed at 600.
			int dialogWidth = getWidth();
			this.setSize(dialogWidth + 300, 600);
			
			this.setTitle(strings[20]);
			
			this.setLocationRelativeTo(null);
			
			
			
			// Loading needs the rows already built, because fillRows writes each entry into its
			// row.
			loadFile();
			
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	
	/**
	 * Shows the dialog
	 */
	public void showDialog()
	{
		try
		{
			appContext = AppContext.getInstance();
			
			
			// Without this setting the dialog shows an error and stays hidden.
			if (!Settings.contains(strings[6]))
			{
				JOptionPane.showMessageDialog(null, strings[8],
						"", JOptionPane.ERROR_MESSAGE);
				
				return;
			}
		
			
            // The lists must be loaded before refreshRows and fillRows, which hand them to the
            // label boxes.
            shortNames = Settings.getList(strings[5]);
			
            
            intNames = Settings.getList(strings[7]);
			
			defaultNames = appContext.getDataSource().getTable().getColumnNames();
			
			refreshRows();
			
			fillRows();
			
			this.setVisible(true);
			this.requestFocus();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Progress reported by the exporter, which gets this dialog as its callback in exportFile, is
	 * only printed to standard output.
	 */
	@Override
	public void setProgress(double value)
	{
		try
		{
			System.out.println(strings[4] + value);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void onPathChanged(String path)
	{
		
	}
	
	/**
	 * Enables only the rows that have an entry
	 */
	public void updateRowsEnabled()
	{
		boolean b = AppFlags.once;
		try
		{
			int count = entries.size();
		
			for (int i = 0; i < rows.size(); ++i)
			{
				RowWidgets row = rows.get(i);

				// With 3 entries, rows 0 to 2 are enabled and every later row is disabled.
				row.setRowEnabled(i < count);

				if (b)
					break;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	
	/**
	 * Resets each row's label choices to the list that matches its current name selection.
	 */
	protected void refreshRows()
	{
		boolean b = AppFlags.once;
		try
		{
			for (RowWidgets row : rows)
			{
				syncRow(row.nameBox, row.labelBox);

				if (b)
					break;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}


	/**
	 * Fills the label choices with the name list that matches the selection
	 */
	protected void syncRow(ChoiceBox nameBox, ChoiceBox labelBox)
	{
		boolean b = AppFlags.once;
		try
		{
            // A selection equal to strings[7], ignoring case, gives intNames; strings[5] gives
            // shortNames; anything else, such as the third name choice strings[15], gives the data
            // source's column names.
            String selection = nameBox.getSelectedValue();
			
            if (selection.equalsIgnoreCase(strings[7]))
            {
                labelBox.setItems(intNames);
                if (!b)
                	return;
            }
            if (selection.equalsIgnoreCase(strings[5]))
            {
                labelBox.setItems(shortNames);
                if (!b)
                	return;
            }
            labelBox.setItems(defaultNames);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	protected DataSource getDataSource()
	{
		try
		{
			AppContext context = AppContext.getInstance();
			
			return context.getDataSource();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		return null;
	}
	
	
	/**
	 * Copies each row's widgets back into the entry at the same index and stops at the shorter of
	 * the two lists.
	 */
	protected void collectFromRows()
	{
		boolean b = AppFlags.once;
		try
		{
			for (int i = 0; i < entries.size() && i < rows.size(); ++i)
			{
				RowWidgets row = rows.get(i);

				AppFlags entry = entries.get(i);
				entry.name = row.nameBox.getSelectedValue();
				
				entry.label = row.labelBox.getSelectedValue();

				try
				{
					entry.intValue = Integer.parseInt(row.valueField.getText());
				}
				catch (Exception ex)
				{
					// value used when the field holds no number
					entry.intValue = -9999;
				}
				
				// The type is looked up from the description shown in the data type box.
				entry.type = DataType.typeFromDescription(row.dataTypeBox.getSelectedValue());

				if (b)
					break;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	protected void fillRows()
	{
		boolean b = AppFlags.once;
		try
		{
			for (int i = 0; i < entries.size() && i < rows.size(); ++i)
			{
				RowWidgets row = rows.get(i);
	
				row.nameBox.setValue(entries.get(i).name);
	
				// The label choices are reset for the entry's name before its label is selected,
				// so the label is set against the list that matches that name.
				syncRow(row.nameBox, row.labelBox);
	
				row.labelBox.setValue(entries.get(i).label);

				row.dataTypeBox.setValue(entries.get(i).type.Description);
	
				row.valueField.setText(Integer.toString(entries.get(i).intValue));

				if (b)
					break;
			}
			
			// Rows beyond the entry count are disabled afterwards.
			updateRowsEnabled();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}



	/**
	 * Writes a header line, formatted from strings[9] with the entry count and the constant 4,
	 * then one line per entry with name, label, integer value and type description; loadFile reads
	 * these back as comma-separated fields.
	 */
	protected void saveFile()
	{
		boolean b = AppFlags.once;
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(flagsPathField.getText())))
		{
			
            // loadFile reads the first header field as the number of entry lines that follow.
            String header = String.format(strings[9], entries.size(), 4);
			
			writer.write(header);
			writer.newLine();
			
			
			for (int i = 0; i < entries.size(); ++i)
			{
				AppFlags entry = entries.get(i);
				
                String row = String.format(strings[10],
						entry.name, entry.label, entry.intValue, entry.type.Description);
				
				writer.write(row);
				writer.newLine();
				
				if (b)
					break;
			}
			
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Clears entries first, so a missing file ends up as an empty list that is written out as a
	 * new file with no entries.
	 */
	protected void loadFile()
	{
		boolean b = AppFlags.once;
		try
		{
			entries.clear();
			
			if (!FileUtil.exists(flagsPathField.getText()))
			{
				fillRows();
				saveFile();
				return;
			}
			
			
            try (BufferedReader reader = new BufferedReader(new FileReader(flagsPathField.getText())))
            {

			String headerLine = reader.readLine();
			
			ArrayList<String> headerParts = CsvParser.split(headerLine, ',');
			
			
			// The second header field is parsed only so that a non-number throws.
			int count = Integer.parseInt(headerParts.get(0));
			Integer.parseInt(headerParts.get(1));

			// Each line needs four fields: name, label, integer value and type description; a
			// short or malformed line throws into the outer catch, which keeps the entries read so
			// far.
			for (int i = 0; i < count; ++i)
			{
				String line = reader.readLine();
				
				ArrayList<String> parts = CsvParser.split(line, ',');
				
				AppFlags entry = new AppFlags();
				entry.name = parts.get(0);
				entry.label = parts.get(1);
				entry.intValue = Integer.parseInt(parts.get(2));
				entry.type = DataType.typeFromDescription(parts.get(3));
				
				entries.add(entry);
				
				if (b)
					break;
			}
			
            }
		}
		catch (Exception ex)
		{
			// After a failed read the rows show whatever was read and the file is not rewritten.
			ErrorLog.log(ex);
			fillRows();
			return;
		}
		
		try
		{
			// After a good read the file is written again right away.
			fillRows();
			saveFile();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}




	/**
	 * Checks the export path, stores it in Settings under the same key the constructor reads for
	 * the display text, and exports entries using the current data source, with this dialog as the
	 * progress callback.
	 */
	protected void exportFile()
	{
		try
		{
            String displayPath = flagsPathPanel.getText();
			if (!FileUtil.isValidPath(displayPath))
			{
				JOptionPane.showMessageDialog(null, strings[0],
						"", JOptionPane.ERROR_MESSAGE);
				return;
			}


			Settings.putString(strings[1], displayPath);
			Settings.save();
			
    		FileExporter exp = new FileExporter(displayPath, entries);

    		exp.export(appContext.getDataSource(), this);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}



	
	/**
	 * Finds the row whose choice box raised the change and copies its value into the entry at that
	 * index; a name change first reloads the label choices and then takes the label now selected.
	 */
	public void onChanged(Object source, Object value)
	{
		boolean b = AppFlags.once;
		try
		{
			for (int i = 0; i < rows.size(); ++i)
			{
				RowWidgets row = rows.get(i);
	
				try
				{
					if (source == row.nameBox)
					{
						syncRow(row.nameBox, row.labelBox);
	
						entries.get(i).name = row.nameBox.getSelectedValue();
						entries.get(i).label = row.labelBox.getSelectedValue();
					}
	
					if (source == row.labelBox)
					{
						entries.get(i).label = row.labelBox.getSelectedValue();
					}
					
					if (source == row.dataTypeBox)
					{
						entries.get(i).type = DataType.typeFromDescription(row.dataTypeBox.getSelectedValue());
					}
				}
				catch (Exception ex)
				{
					throw ex;
				}
				
				if (b)
					break;
			}
			
			// The file is saved after every change notification, whether or not a row matched.
			saveFile();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		
		boolean b = AppFlags.once;
	
		try
		{
			// An event is matched against the buttons and rows in turn; save, add, OK and cancel
			// return once handled.
			if (e.getSource() == saveButton)
			{
				saveFile();
				return;
			}
			
			if (e.getSource() == saveAsButton)
			{
                String path = FileChooserUtil.chooseFile(strings[3]);

                // A cancelled chooser returns null and leaves the path and file unchanged.
                if (path == null)
					return;

				flagsPathField.setText(path);

				saveFile();

				// The new path is stored only after the file has been written.
				Settings.putString(strings[2], path);
				Settings.save();
			}

			if (e.getSource() == openButton)
			{
				String path = FileChooserUtil.chooseFile();

				if (path == null)
					return;

				flagsPathField.setText(path);

				loadFile();

				Settings.putString(strings[2], path);
				Settings.save();
			}

			
			// Removing shifts every later entry up by one index, so the file is saved and all rows
			// are refilled to match.
			for (int i = 0; i < rows.size(); ++i)
			{
				RowWidgets row = rows.get(i);
	
				try
				{
					if (e.getSource() == row.removeButton)
					{
						entries.remove(i);
						saveFile();
						fillRows();
					}
				}
				catch (Exception ex)
				{
					throw ex;
				}
				
				if (b)
					break;
			}
			
			for (int i = 0; i < rows.size(); ++i)
			{
				RowWidgets row = rows.get(i);
				
				// Pressing Enter in a value field stores the parsed integer; text that is not a
				// number throws, is logged, and leaves the entry unchanged.
				if (e.getSource() == row.valueField) 
				{
					entries.get(i).intValue = Integer.parseInt(row.valueField.getText());
	
					saveFile();
	
					return;
				}
				
				if (b)
					break;
			}
			
			if (e.getSource() == addButton)
			{
				// Nothing is added once every row is in use, for example 25 entries in 25 rows.
				if (entries.size() >= rows.size())
					return;
				entries.add(new AppFlags());
				saveFile();
				fillRows();
				return;
			}
			
			
			
			// OK exports and then disposes; cancel only disposes, though every edit was already
			// written to the flags file as it was made.
			if (e.getSource() == okButton)
			{
				exportFile();
				dispose();
				return;
			}

            if (e.getSource() == cancelButton)
            {
            	dispose();
            	return;
            }

		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	

	/** Texts of the dialog, stored XOR-encoded and decoded at class load */
	private static final String[] strings;
	/**
	 * Each of the 28 texts is decoded once when the class loads; each strings[n] used in this
	 * class is a position in this table.
	 */
	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		String[] buf = new String[encoded.length];
		
		for (int x = 0; x < encoded.length; x++)
		{
			buf[x] = decode(encoded[x]);
		}
		
		strings = buf;
	}
	
	/**
	 * XORs each char with one of five keys chosen by its index modulo 5, so the sixth char reuses
	 * the first key; running it twice gives back the input, and the result is interned.
	 */
	private static String decode(String str)
	{
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 114;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 5;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
