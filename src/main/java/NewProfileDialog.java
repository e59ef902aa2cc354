/*
 * Shows a modal dialog for defining a new named layer profile, with an editable table of layer
 * rows and a name field. The constructor seeds a LayerModel with one Free and one Base row and
 * wraps it in a LayerTableModel for the JTable. Pressing OK runs validateInput, then validateRows,
 * then applyValue and setName. Each failure shows an error message and leaves the dialog open. The
 * caller calls showDialog, which blocks until the dialog is closed, then reads getResult and
 * getProfileName.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

// ───────── NewProfileDialog ─────────

public class NewProfileDialog extends JDialog implements ActionListener, Refreshable
{	
	JTable table; LayerModel layerModel;
	LayerTableModel tableModel;
	JButton okButton, cancelButton;
	JTextField nameField; BasePanel bottomPanel, topPanel;
    /**
     * Set to true only after a successful OK. Cancel and the window close button leave it false.
     */
    Boolean accepted = false;
    
	public NewProfileDialog()
	{ try {
   
		this.getContentPane().setLayout(new BorderLayout());
        // Being application-modal, the dialog makes setVisible(true) in showDialog block until
        // dispose or hide.
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // Hiding instead of disposing on close keeps the fields readable and leaves accepted
        // unchanged.
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);
        this.setSize(850, 600);
        this.setLocationRelativeTo(null);
        this.setTitle(strings[2]);
        
        layerModel = LayerModel.create();
		// The model starts with two rows, the first of kind Free and the second of kind Base.
		layerModel.addLayer(new ModelLayer(LayerKind.Free, layerModel));
		layerModel.addLayer(new ModelLayer(LayerKind.Base, layerModel));
		
		tableModel = new LayerTableModel(layerModel);
		table = new JTable(tableModel);
		
        // Column 1 is edited through a combo box that holds every LayerKind value.
        TableColumn itemTypeColumn = table.getColumnModel().getColumn(1);
        JComboBox itemTypeCombo = new JComboBox();

        for(LayerKind val : LayerKind.values()){ itemTypeCombo.addItem(val); }
        itemTypeColumn.setCellEditor(new DefaultCellEditor(itemTypeCombo));
        
        table.getColumn(LayerTableModel.CHECK_COLUMN).setCellRenderer(new CheckBoxRenderer());
        table.getColumn(LayerTableModel.CHECK_COLUMN).setCellEditor(new CheckBoxEditor(new JCheckBox()));
        
        // set column widths
        table.getColumnModel().getColumn(0).setPreferredWidth(30);
        table.getColumnModel().getColumn(1).setPreferredWidth(20);
        table.getColumnModel().getColumn(2).setPreferredWidth(20);
        table.getColumnModel().getColumn(3).setPreferredWidth(20);
        table.getColumnModel().getColumn(4).setPreferredWidth(20);      
        table.getColumnModel().getColumn(5).setPreferredWidth(20);
        // Column 6 gets 200, ten times the 20 of most other columns, so it takes most of the
        // table's width.
        table.getColumnModel().getColumn(6).setPreferredWidth(200);

        // The scroll pane, top panel and bottom panel are placed with BorderLayout constraints
        // taken from strings.
        JScrollPane pane = new JScrollPane(table); getContentPane().add(pane, strings[6]);
       
        topPanel = new BasePanel(Orientation.Horizontal, 3, null);
        okButton = topPanel.addButton(strings[8], this, 3);
        cancelButton = topPanel.addButton(strings[3], this, 3);

        bottomPanel = new BasePanel(Orientation.Horizontal, 3, null);
        bottomPanel.addLabel(strings[7], 0, 3);
        nameField = bottomPanel.addTextField(strings[5], this, 3);
        
        getContentPane().add(topPanel, strings[9]);
        getContentPane().add(bottomPanel, strings[4]);        
        	
        } catch (Exception e){ ErrorLog.log(e); }
	}

    /**
     * Always 0.0, so applyValue in actionPerformed always receives 0.0.
     */
    public double getValue(){ return 0.0; }
    
	public void showDialog()
	{ try {
		// Blocks here while the modal dialog is open, so requestFocus runs only after it closes.
		setVisible(true); requestFocus();
	    } catch (Exception e){ ErrorLog.log(e); }
	}

    public Boolean getResult() { return accepted; }
	
	/**
	 * Checks run in order, and the first failure shows its message and returns false. The checks
	 * are: null, fewer than 3 characters ("ab" fails, "abc" passes), CsvParser.isValidName,
	 * CsvParser.isReserved and LayerModel.exists. Null and too-short names share one message. An
	 * exception also yields false.
	 */
	Boolean validateInput()
	{ try {
		
		String name = nameField.getText();
		if(name == null){ JOptionPane.showMessageDialog(null, strings[11], "", JOptionPane.ERROR_MESSAGE); return false; }
		if(name.length() < 3){ JOptionPane.showMessageDialog(null, strings[11], "", JOptionPane.ERROR_MESSAGE); return false; }
		if(!CsvParser.isValidName(name, true, false)){ JOptionPane.showMessageDialog(null, strings[13], "", JOptionPane.ERROR_MESSAGE); return false; }
		if(CsvParser.isReserved(name)){ JOptionPane.showMessageDialog(null, strings[12], "", JOptionPane.ERROR_MESSAGE); return false; }
		if(LayerModel.exists(name)){ JOptionPane.showMessageDialog(null, strings[10], "", JOptionPane.ERROR_MESSAGE); return false; }

        return true;
		
        } catch (Exception e) { ErrorLog.log(e); return false; }
	}
	
	/**
	 * Reads the field directly, so it still gives the entered name after the dialog closes.
	 */
	public String getProfileName()
	{ return nameField.getText();
	}
	
	Boolean validateRows()
	{ try {
		
		int idx, count = layerModel.getLayerCount();
		Boolean valid = true; int invalidIdx = -1;
		
		// The loop does not stop at the first bad row, so invalidIdx ends on the last invalid row.
		for(idx = 0; idx < count; ++idx){ if(!layerModel.getLayer(idx).isValid()){ valid = false; invalidIdx = idx; } }
		// Row numbers in the message start at 1. If rows 0 and 2 are invalid, the message ends in
		// "3".
		if(!valid){ JOptionPane.showMessageDialog(null, strings[1] + Integer.toString(invalidIdx + 1), "", JOptionPane.ERROR_MESSAGE); return false; }
		else return true; 
		
        } catch (Exception e){ ErrorLog.log(e); return false; }
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{ try {
		
		if(event.getSource() == okButton)
		{	String name = nameField.getText();
			if(!validateInput()) return;
			if(!validateRows()) return;
			
  			// If applyValue throws, its message is appended to the error text and the dialog stays
  			// open, with no name set.
  			try { double value = getValue(); layerModel.applyValue(value); }
			catch(Exception e){ JOptionPane.showMessageDialog(null, strings[0] + e.getMessage(), "", JOptionPane.ERROR_MESSAGE); return; }
			
			layerModel.setName(name);
			
            accepted = true;
			// dispose ends the blocking setVisible call in showDialog.
			this.dispose();
		}

		try {
		if(event.getSource() == cancelButton){
			accepted = false;
			this.dispose();
		}

	} catch(Exception e){ throw e; }
	
		
    } catch (Exception e){ ErrorLog.log(e); }
	}

	/**
	 * The Refreshable callback does nothing in this dialog.
	 */
	public void onChanged(Object sender, Object e){ }  
	
	/**
	 * Fills fourteen slots in order, one decoded entry per outer pass. Case 12 stores slot 13 and
	 * publishes the table to strings.
	 */
	private static final String[] strings; static {
		// each entry is XOR-decoded with a repeating five-value key
		String[] table = new String[14];
		String[] target = table;
		int slot = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int step = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) { state = 0; } else { state = 1; }
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (at < limit) {
						char c = work[at];
						int key;
						switch (pos % 5) {
							case 0: key = 72; break;
							case 1: key = 25; break;
							case 2: key = 33; break;
							case 3: key = 38; break;
							default: key = 52; break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (limit != 0) { break; }
						work = buffer;
						at = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String decoded = new String(buffer).intern();
					switch (step) {
						case 0: target[slot] = decoded; target = table; slot = 2; encoded = ""; next = 1; continue outer;
						case 1: target[slot] = decoded; target = table; slot = 3; encoded = ""; next = 2; continue outer;
						case 2: target[slot] = decoded; target = table; slot = 4; encoded = ""; next = 3; continue outer;
						case 3: target[slot] = decoded; target = table; slot = 5; encoded = ""; next = 4; continue outer;
						case 4: target[slot] = decoded; target = table; slot = 6; encoded = ""; next = 5; continue outer;
						case 5: target[slot] = decoded; target = table; slot = 7; encoded = ""; next = 6; continue outer;
						case 6: target[slot] = decoded; target = table; slot = 8; encoded = ""; next = 7; continue outer;
						case 7: target[slot] = decoded; target = table; slot = 9; encoded = ""; next = 8; continue outer;
						case 8: target[slot] = decoded; target = table; slot = 10; encoded = ""; next = 9; continue outer;
						case 9: target[slot] = decoded; target = table; slot = 11; encoded = ""; next = 10; continue outer;
						case 10: target[slot] = decoded; target = table; slot = 12; encoded = ""; next = 11; continue outer;
						case 11: target[slot] = decoded; target = table; slot = 13; encoded = ""; next = 12; continue outer;
						case 12: target[slot] = decoded; strings = table; break outer;
						default: target[slot] = decoded; target = table; slot = 1; encoded = ""; next = 0; continue outer;
					}
				}
				state = 0;
			}
		}
	}
}
