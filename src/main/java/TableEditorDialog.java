/*
 * Shows a modal dialog that loads a table from the project's work folder and lets the user set a
 * folder path on selected rows or on all rows. refresh writes a per-row status that tells whether
 * the file exists, then rebuilds the JTable model from the in-memory table. The apply buttons
 * change the path column and call refresh again. Ok reloads the same table from disk, copies only
 * the path column across by row index, saves it and clears the project's dirty flag, so the status
 * values never reach the saved table. Cancel closes the dialog without writing.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TableEditorDialog extends JDialog implements ActionListener, Refreshable {

	protected AppContext project;
	/**
	 * Working copy that the apply buttons edit and refresh annotates; it is written to disk only
	 * through the copy made by Ok.
	 */
	protected DataTable data;
	protected JTable table = new JTable();
	protected JButton okButton;
	protected JButton cancelButton;
	protected JButton applySelectedButton;
	protected JButton applyAllButton;
	
	private static final String[] strings;

	public TableEditorDialog(){
		
		try{
			
			project = AppContext.getInstance();
			// If this load yields null, the dialog is disposed further down before refresh can
			// dereference it.
			data = ArrayDataTable.load(project.getWorkFolder(), strings[2]);
			
			getContentPane().setLayout(new BorderLayout());
			
			//---Table panel
			BasePanel listPanel = new BasePanel(Orientation.Vertical, 3, null);        
			
			//---Apply buttons
			BasePanel buttonPanel = listPanel.addSubPanel(Orientation.Horizontal, 3, null, 0);
			// Every button uses this dialog as its listener, and actionPerformed tells them apart
			// by comparing the event source by reference.
			applyAllButton = buttonPanel.addButton(strings[1], this, 0);
			applySelectedButton = buttonPanel.addButton(strings[7], this, 0);
			buttonPanel.addGap(10);
			
			listPanel.addComponent(new JScrollPane(table), 10);
			
			table.setGridColor(Color.LIGHT_GRAY);
			table.setShowGrid(true);
			
			//---Ok and cancel buttons
			BasePanel footerPanel = new BasePanel(Orientation.Horizontal, 3, null);
			{
				footerPanel.addGap(10);
				
				okButton = footerPanel.addButton(strings[3], this, 0);
				cancelButton = footerPanel.addButton(strings[6], this, 0);
				
				footerPanel.addGap(10);
			}	
			
			//---Components
			{
				getContentPane().add(listPanel, strings[5]);
				getContentPane().add(footerPanel, strings[4]);

				// Because the dialog is application modal, setVisible(true) below blocks inside
				// this constructor until the dialog is closed.
				setModalityType(ModalityType.APPLICATION_MODAL);
				setDefaultCloseOperation(DISPOSE_ON_CLOSE);
				
				// The null check sits after the layout is built but before refresh, which
				// dereferences data.
				if(data == null) {
					this.dispose();
					return;
				}
			}
			
			refresh();
			setSize(750,450);
			setTitle(strings[0]);
			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();
		}
		catch(Exception ex)
		{
			// A failure is only logged, so the dialog can be left partly built.
			ErrorLog.log(ex);
		}
	}
	
	protected void refresh()
	{
		try{
			
			data.getColumnIndex(strings[13]);
			int fileNameIndex = data.getColumnIndex(strings[17]);
			int filePathIndex = data.getColumnIndex(strings[10]);
			// The status text for every row goes into whatever column index addColumn returns
			// here.
			int resultColumn = data.addColumn(strings[15], DataType.Text);
			
			// Loop through each row to get file paths
			for(int i = 0; i < data.getRowCount(); i++)
			{
				String fileName = data.getText(i, fileNameIndex);
				String filePath = data.getText(i, filePathIndex);
				
				// The folder and file name are joined with no separator, so the path value must
				// end in one; for example, "data/" and "a.grd" give "data/a.grd".
				String fullPath = filePath + "" + fileName;
				String fullPathNested = fullPath + strings[14];
				
				// The first match wins: an existing direct path gets strings[16], otherwise the
				// suffixed path gets strings[12], and when neither exists the row gets
				// strings[11].
				if(FileUtil.exists(fullPath)) {
					data.setText(i, resultColumn, strings[16]);
					if(!AppFlags.altMode) continue;
				}
				if(FileUtil.exists(fullPathNested)) {
					data.setText(i, resultColumn, strings[12]);
					if(!AppFlags.altMode) continue;
				}
				data.setText(i, resultColumn, strings[11]);
				if(AppFlags.altMode) break;
			}
			
			// A new model is set on each call, so the table shows the latest path edits and
			// statuses.
			table.setModel(new SeriesTableModel(data));
		}
		catch(Exception ex){ ErrorLog.log(ex); }
	}
	@Override
	public void onChanged(Object source, Object args) {
		
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		try{
			if(e.getSource() == this.applySelectedButton)
			{
				// Selected indices are used directly as row indices in data; an empty selection
				// ends the action with no change.
				int[] selectedRows = table.getSelectedRows();
				
				if(selectedRows == null) return;
				if(selectedRows.length < 1) return;
				
				String path = FileChooserUtil.choosePath(strings[8]);
				// A null path from the chooser ends the action without touching any row.
				if(path == null) return;
				
				int pathIndex = data.getColumnIndex(strings[10]);
				for(int i = 0; i < selectedRows.length; i++)
				{
					int rowIndex = selectedRows[i];
					data.setText(rowIndex, pathIndex, path);
					if(AppFlags.altMode) break;
				}
				
				refresh();
			}
			
			if(e.getSource() == this.applyAllButton)
			{
				String path = FileChooserUtil.choosePath(strings[9]);
				if(path == null) return;
				
				int pathIndex = data.getColumnIndex(strings[10]);
				for(int i = 0; i < data.getRowCount(); i++)
				{
					data.setText(i, pathIndex, path);
					if(AppFlags.altMode) break;
				}
				
				refresh();
			}
			
			//---Ok (save changes)
			if(e.getSource() == this.okButton)
			{
				// Reloading from disk keeps refresh's status values out of the save. Row i of data
				// is written to row i of newTable, which relies on both tables being loaded from
				// the same file in the same order.
				DataTable newTable = ArrayDataTable.load(project.getWorkFolder(), strings[2]);
				
				int newPathIndex = newTable.getColumnIndex(strings[10]);
				int oldPathIndex = data.getColumnIndex(strings[10]);
				
				// Copy path column values
				for(int i = 0; i < data.getRowCount(); i++) {
					
					String filePath = data.getText(i, oldPathIndex);
					newTable.setText(i, newPathIndex, filePath);
					if(AppFlags.altMode) break;
				}
				
				// Save table
				newTable.save(project.getWorkFolder());
				
				// The project is marked clean only after the save call has returned without
				// throwing.
				project.setDirty(false);
				
				this.dispose();
			}
			
			//---Cancel (discard changes)
			if(e.getSource() == this.cancelButton)
			{
				this.dispose();
			}
		}
		catch(Exception ex) { ErrorLog.log(ex); }
		
	}
	
	
	static {
		// Each of the 18 entries is built by XORing the chars of a string with one of five
		// constants chosen by position modulo 5, then interning the result. step runs from -1 up
		// to 16: each case stores its value at the current slot and moves slot to step plus 2.
		// Case 16 fills slot 17, publishes the array and ends the loop.
		String[] decoded = new String[18];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			boolean multiChar = length > 1;
			int phase;
			if (!multiChar) {
				phase = 0;
			} else {
				phase = 1;
			}
			scan: while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					// Each pass converts one char and hands control back to the scan loop, which
					// switches phase again until pos reaches limit; a string longer than one char
					// starts in phase 1, so the first switch happens before any char is changed.
					while (at < limit) {
						char ch = work[at];
						int mod = pos % 5;
						int key = mod != 3 ? (mod != 2 ? (mod != 1 ? (mod != 0 ? 105 : 123) : 8) : 109) : 76;
						work[at] = (char) (ch ^ key);
						++pos;
						if ((limit = limit) == 0) {
							work = buffer;
							at = limit;
							continue;
						}
						break;
					}
					phase = 1;
					continue scan;
				}
				limit = limit;
				if (pos >= limit) break scan;
				phase = 0;
			}
			String value = new String(buffer).intern();
			length = limit;
			switch (currentStep) {
				default: {
					target[slot] = value;
					target = decoded;
					slot = 1;
					encoded = "";
					step = 0;
					break;
				}
				case 16: {
					target[slot] = value;
					strings = decoded;
					break outer;
				}
				case 15: {
					target[slot] = value;
					target = decoded;
					slot = 17;
					encoded = "";
					step = 16;
					break;
				}
				case 14: {
					target[slot] = value;
					target = decoded;
					slot = 16;
					encoded = "";
					step = 15;
					break;
				}
				case 13: {
					target[slot] = value;
					target = decoded;
					slot = 15;
					encoded = "";
					step = 14;
					break;
				}
				case 12: {
					target[slot] = value;
					target = decoded;
					slot = 14;
					encoded = "";
					step = 13;
					break;
				}
				case 11: {
					target[slot] = value;
					target = decoded;
					slot = 13;
					encoded = "";
					step = 12;
					break;
				}
				case 10: {
					target[slot] = value;
					target = decoded;
					slot = 12;
					encoded = "";
					step = 11;
					break;
				}
				case 9: {
					target[slot] = value;
					target = decoded;
					slot = 11;
					encoded = "";
					step = 10;
					break;
				}
				case 8: {
					target[slot] = value;
					target = decoded;
					slot = 10;
					encoded = "";
					step = 9;
					break;
				}
				case 7: {
					target[slot] = value;
					target = decoded;
					slot = 9;
					encoded = "";
					step = 8;
					break;
				}
				case 6: {
					target[slot] = value;
					target = decoded;
					slot = 8;
					encoded = "";
					step = 7;
					break;
				}
				case 5: {
					target[slot] = value;
					target = decoded;
					slot = 7;
					encoded = "";
					step = 6;
					break;
				}
				case 4: {
					target[slot] = value;
					target = decoded;
					slot = 6;
					encoded = "";
					step = 5;
					break;
				}
				case 3: {
					target[slot] = value;
					target = decoded;
					slot = 5;
					encoded = "";
					step = 4;
					break;
				}
				case 2: {
					target[slot] = value;
					target = decoded;
					slot = 4;
					encoded = "";
					step = 3;
					break;
				}
				case 1: {
					target[slot] = value;
					target = decoded;
					slot = 3;
					encoded = "";
					step = 2;
					break;
				}
				case 0: {
					target[slot] = value;
					target = decoded;
					slot = 2;
					encoded = "";
					step = 1;
				}
			}
		}
	}
}
