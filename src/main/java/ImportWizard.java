/*
 * A modal dialog that collects trace files as rows of project name and path, with one data type,
 * format and optional sample rate for all of them. The constructor shows the dialog and, because
 * it is application-modal, returns only after dispose. The caller then checks accepted and reads
 * the getters. OK closes the dialog only when at least one row exists.
 */
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * Imports several trace files at once: one project per row (project name, input file),
 * with one data type, format and sample rate for all.
 */
public class ImportWizard extends JDialog implements ActionListener {
	public boolean accepted = false;
	/**
	 * Column 0 holds the project name and column 1 the absolute path; the default model leaves
	 * both cells editable.
	 */
	protected DefaultTableModel rows = new DefaultTableModel(0, 2);
	protected JTable rowTable = new JTable(rows);
	protected JComboBox<DataType> typeCombo = new JComboBox<DataType>(DataType.values());
	protected JComboBox<DataFile.Format> formatCombo = new JComboBox<DataFile.Format>(DataFile.Format.values());
	protected JCheckBox rateCheck = new JCheckBox();
	protected JTextField rateField = new JTextField("1000");
	protected JButton addButton, removeButton, okButton, cancelButton;
	protected ColumnSchema schema = new ColumnSchema();

	public ImportWizard() {
		try {
			schema.initDefaults();
			BasePanel panel = BasePanel.create(3, null);
			panel.addComponent(new JScrollPane(rowTable), 10);
			BasePanel options = new BasePanel(Orientation.Horizontal, 3, null);
			addButton = options.addButton("+", this, 0);
			removeButton = options.addButton("-", this, 0);
			options.addComponent(typeCombo, 0);
			options.addComponent(formatCombo, 0);
			options.addComponent(rateCheck, 0);
			options.addComponent(rateField, 10);
			panel.addComponent(options, 0);
			BasePanel buttons = new BasePanel(Orientation.Horizontal, 3, null);
			okButton = buttons.addButton(UIManager.getString("OptionPane.okButtonText"), this, 0);
			cancelButton = buttons.addButton(UIManager.getString("OptionPane.cancelButtonText"), this, 0);
			panel.addComponent(buttons, 0);
			getContentPane().add(panel);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(800, 500);
			setLocationRelativeTo(null);
			setVisible(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Adds a row for each valid trace file, named by the file and the first free number. */
	protected void addFiles(File[] files) {
		// Files that DataFile does not report as valid are dropped without any message.
		for (File file : files) {
			DataFile dataFile = new DataFile();
			dataFile.load(file.getAbsolutePath());
			if (dataFile.isValid()) rows.addRow(new Object[] {ProjectLoader.getFreeName(file.getName()), file.getAbsolutePath()});
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == addButton) {
				JFileChooser chooser = new JFileChooser();
				FileChooserUtil.prepare(chooser);
				chooser.setMultiSelectionEnabled(true);
				// Cancelling the chooser changes nothing, and remember runs only after approval.
				if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
				FileChooserUtil.remember(chooser);
				addFiles(chooser.getSelectedFiles());
				return;
			}
			if (event.getSource() == removeButton) {
				int[] selected = rowTable.getSelectedRows();
				// Rows are removed from the last selected index down, because removing a row
				// shifts the ones after it. With rows 1 and 3 selected, row 3 and then row 1 go.
				// In ascending order, the second removal would hit the row that was 4.
				for (int i = selected.length - 1; i >= 0; i--) rows.removeRow(selected[i]);
				return;
			}
			if (event.getSource() == okButton) {
				// A cell still being edited is committed first, so getTable sees the typed text.
				if (rowTable.isEditing()) rowTable.getCellEditor().stopCellEditing();
				// With no rows, OK does nothing and the dialog stays open. Cancel and any other
				// source fall through to dispose with accepted still false.
				if (rows.getRowCount() < 1) return;
				accepted = true;
			}
			dispose();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** The rows as a table of project name and input file. */
	public DataTable getTable() throws Exception {
		ArrayDataTable table = new ArrayDataTable();
		int nameColumn = table.addColumn(Launcher.strings[33], DataType.Text);
		int fileColumn = table.addColumn(Launcher.strings[32], DataType.Text);
		for (int r = 0; r < rows.getRowCount(); r++) {
			int row = table.addRow();
			table.setText(row, nameColumn, (String) rows.getValueAt(r, 0));
			table.setText(row, fileColumn, (String) rows.getValueAt(r, 1));
		}
		return table;
	}

	public DataType getDataType() { return (DataType) typeCombo.getSelectedItem(); }
	public DataFile.Format getDataFormat() { return (DataFile.Format) formatCombo.getSelectedItem(); }
	public String getColumnSummary() { return schema.getSummary(); }
	public boolean isSampleRateOverridden() { return rateCheck.isSelected(); }
	/**
	 * The rate is read from the field even when the override box is unchecked.
	 */
	public float getSampleRate() { return (float) FieldParser.parseDouble(rateField, 1000, 1, 1.0e6); }
}
