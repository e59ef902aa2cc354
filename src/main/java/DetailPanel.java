/*
 * Shows trace header fields as a table, with one column per layout column and one row per record
 * for at most the first 100 records. Each value is read by the layout from the record's buffer at
 * offset 0. showFile builds a fresh model each time, and an error is logged and leaves the
 * previous rows shown.
 */
import java.nio.ByteBuffer;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The trace header fields of a file's first records, read with a header layout.
 */
public class DetailPanel extends BasePanel {
    protected static final int ROWS = 100;
    protected ColumnSchema format;
    protected JTable table = new JTable();

    public DetailPanel(DataFile file, ColumnSchema format) {
        super(Orientation.Vertical, 3, null);
        try {
            this.format = format;
            addComponent(new JScrollPane(table), 10);
            showFile(file);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void showFile(DataFile file) {
        try {
            DefaultTableModel model = new DefaultTableModel();
            for (ColumnDescriptor column : format.columns) model.addColumn(column.name);
            // Stops at the smaller of 100 and the record count, or at once for an invalid file,
            // leaving only the headers.
            for (int i = 0; file.isValid() && i < Math.min(ROWS, file.getRecordCount()); i++) {
                ByteBuffer record = file.readRecord(i);
                Object[] values = new Object[format.columns.size()];
                for (int c = 0; c < values.length; c++) values[c] = format.readValue(record, 0, format.columns.get(c));
                model.addRow(values);
            }
            table.setModel(model);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
