/*
 * Panel editing a table of well tops (well, top name, numeric depth). Its buttons add a blank row,
 * remove the selected row, or load or save the whole table as comma-separated lines.
 * actionPerformed tells the four buttons apart by the event source.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Keeps a list of well tops (well, top, depth), read from and written to a comma-separated file.
 */
public class VolumeWellTopManagerWidget extends BasePanel implements ActionListener {
	protected DefaultTableModel model = new DefaultTableModel(new Object[] { "Well", "Top", "Depth" }, 0);
	protected JTable table = new JTable(model);
	protected JButton addButton, removeButton, loadButton, saveButton;

	public VolumeWellTopManagerWidget() {
		super(Orientation.Vertical, 4, null);
		try {
			addComponent(new JScrollPane(table), 10);
			BasePanel buttons = addPanel(4, null, 0);
			addButton = buttons.addButton("Add", this, 0);
			removeButton = buttons.addButton("Remove", this, 0);
			loadButton = buttons.addButton("Load...", this, 0);
			saveButton = buttons.addButton("Save...", this, 0);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * The file is opened before the table is cleared, so a file that cannot be opened leaves the
	 * rows unchanged. Lines with fewer than three cells are skipped. A depth that is not a number
	 * throws, and the rows read before it stay in the table.
	 */
	public void load(String path) throws Exception {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			model.setRowCount(0);
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				ArrayList<String> cells = CsvParser.split(line, true);
				if (cells.size() >= 3) model.addRow(new Object[] { cells.get(0), cells.get(1), Double.valueOf(cells.get(2)) });
			}
		}
	}

	/**
	 * Writes each row as one line of its three values joined by commas, the layout that load reads
	 * back.
	 */
	public void save(String path) throws Exception {
		try (PrintWriter writer = new PrintWriter(path)) {
			for (int row = 0; row < model.getRowCount(); row++) {
				writer.println(model.getValueAt(row, 0) + "," + model.getValueAt(row, 1) + "," + model.getValueAt(row, 2));
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			if (ev.getSource() == addButton) model.addRow(new Object[] { "", "", 0.0 });
			else if (ev.getSource() == removeButton) {
				if (table.getSelectedRow() >= 0) model.removeRow(table.getSelectedRow());
			}
			else {
				// Load and Save both choose a file here; a null path ends the action with the
				// table unchanged.
				String path = FileChooserUtil.chooseFile();
				if (path == null) return;
				if (ev.getSource() == loadButton) load(path);
				else save(path);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
