/*
 * Builds a modal dialog where the user picks columns from three lists and a target file, then
 * writes them as one delimited text table with a header row. `showDialog` must run first:
 * `loadLists` fills both the list models and the parallel name fields that `collectSelected` maps
 * selected indices back through. Pressing OK runs `exportData` on the calling thread. For each row
 * of the data source table, `exportData` finds the matching rows in the primary and secondary
 * tables through their index lists, writes the chosen fields, and advances the progress bar as it
 * goes.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public class ExportDialog extends JDialog implements ActionListener, ItemListener, Callback, Refreshable {

    /**
     * Label table filled once by the static block below and read only by fixed slot numbers.
     */
    static private final String[] strings;

    static {
        // Each label is stored XOR-encoded with a repeating five-value key
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // The key used for a character depends only on its position modulo 5, so positions 0, 5,
        // 10 share the first key. Because XOR undoes itself, applying the same cycle restores each
        // label.
        for (int slot = 0; slot < encoded.length; slot++) {
            char[] chars = encoded[slot].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 35;
                        break;
                    default:
                        key = 63;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            // Interning returns the JVM's canonical instance for equal text.
            decoded[slot] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * These initializers index the label table, which works because the static block finishes
     * before any instance is created.
     */
    protected JButton okButton = new JButton(strings[1]);
    protected JButton cancelButton = new JButton(strings[5]);
    protected FilePanel fileChooser;

    protected JList firstList = new JList<>();
    protected JList secondList = new JList<>();
    protected JList thirdList = new JList<>();
    protected JProgressBar progressBar = new JProgressBar();

    public boolean done = false;
    /**
     * Each list holds names in the same order as the model it was copied into, so a selected list
     * index is also an index into the matching list here.
     */
    protected ArrayList<String> firstNames;
    protected ArrayList<String> secondNames;
    protected ArrayList<String> thirdNames;


    public ExportDialog() {
        try {
            getContentPane().setLayout(new BorderLayout());
            BasePanel center = new BasePanel(Orientation.Vertical, 3, null);

            fileChooser = new FilePanel(false, false, 0, strings[7], null);
            fileChooser.askOnOpen = false;
            center.addComponent(fileChooser, 0);

            GridBuilder grid = center.addGrid(3, null, 10);
            grid.add(new JLabel(strings[4]), 0, 0, 0.0, 5.0);
            grid.add(new JScrollPane(firstList), 1, 0, 10.0, 5.0);
            grid.add(new JLabel(strings[3]), 0, 1, 0.0, 5.0);
            grid.add(new JScrollPane(secondList), 1, 1, 10.0, 5.0);
            grid.add(new JLabel(strings[2]), 0, 2, 0.0, 5.0);
            grid.add(new JScrollPane(thirdList), 1, 2, 10.0, 5.0);

            // A maximum of 1000 lets `setProgress` map a 0–100 percentage at tenth-of-a-percent
            // steps.
            progressBar.setMaximum(1000);
            center.addComponent(progressBar, 0);

            BasePanel bottom = new BasePanel(Orientation.Horizontal, 3, null);
            bottom.addComponent(okButton, 0);
            bottom.addComponent(cancelButton, 0);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            bottom.addGap(10);

            getContentPane().add(center, strings[6]);
            getContentPane().add(bottom, strings[8]);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Closing only hides the dialog, so the same instance can be shown again through
            // `showDialog`.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            pack();
            // Grows the packed size by 50 pixels wide and 400 high so the three lists get room.
            setSize(getSize().width + 50, getSize().height + 400);
            setTitle(strings[0]);
            setLocationRelativeTo(null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }


    @Override
    public void setProgress(double value) {
        try {
            // Clamps to 0–99.99 before scaling by 10. For example, 37.5 becomes 375 on the bar,
            // and 150 clamps to 99.99, which gives 999.
            value = Math.min(Math.max(value, 0.0), 99.99);
            progressBar.setValue((int) (10.0 * value));
            // Paints at once, because `exportData` runs inside the button handler on the event
            // thread, where a queued repaint would wait until the export loop ends.
            progressBar.paintImmediately(0, 0, 500, 30);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void log(String text) {
    }


    /**
     * Logs any failure and returns null.
     */
    protected DataSource getDataSource() {
        try {
            return AppContext.getInstance().getDataSource();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return null;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }


    /**
     * The third list comes from the table's own columns, and the first and second come from named
     * column sets. A failure part way through leaves the lists loaded before it updated and the
     * rest unchanged.
     */
    protected void loadLists() {
        try {
            thirdNames = AppContext.getInstance().getDataSource().getTable().getColumnNames();
            thirdList.setListData(thirdNames.toArray());
            firstNames = getDataSource().getColumnNames(strings[10]);
            firstList.setListData(firstNames.toArray());
            secondNames = getDataSource().getColumnNames(strings[9]);
            secondList.setListData(secondNames.toArray());
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }


    /**
     * Clears `done`, reloads the lists so they match current data and zeroes the bar. Because the
     * dialog is application-modal, `setVisible` returns only once it is hidden or disposed.
     */
    public void showDialog() {
        try {
            done = false;
            loadLists();
            progressBar.setValue(0);
            setVisible(true);
            requestFocus();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void onChanged(Object source, Object value) {
    }

    /**
     * Turns the selected indices into items carrying the name, its column index in `table`, and
     * the result of the int overload of `getColumnIndex`. Returns an empty list when nothing
     * applies and null after a logged failure.
     */
    public ArrayList<SelectedItem> collectSelected(ArrayList<String> names, JList<String> selection, SourceTable table) {
        boolean escape = GlobalFlags.stopEarly;
        try {
            ArrayList<SelectedItem> selected = new ArrayList<>();
            int[] indices = selection.getSelectedIndices();
            if (indices == null) {
                return selected;
            }
            for (int i = 0; i < indices.length; ++i) {
                SelectedItem item = new SelectedItem(this);
                item.name = names.get(indices[i]);
                item.index = table.getColumnIndex(item.name);
                item.column = table.getColumnIndex(item.index);
                selected.add(item);
                // When `GlobalFlags.stopEarly` is set, only the first selected entry is collected.
                if (escape) {
                    break;
                }
            }
            return selected;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return null;
    }


    /**
     * Same mapping as the `SourceTable` overload, applied to a `DataTable`.
     */
    public ArrayList<SelectedItem> collectSelected(ArrayList<String> names, JList<String> selection, DataTable table) {
        boolean escape = GlobalFlags.stopEarly;
        try {
            ArrayList<SelectedItem> selected = new ArrayList<>();
            int[] indices = selection.getSelectedIndices();
            if (indices == null) {
                return selected;
            }
            for (int i = 0; i < indices.length; ++i) {
                SelectedItem item = new SelectedItem(this);
                item.name = names.get(indices[i]);
                item.index = table.getColumnIndex(item.name);
                item.column = table.getColumnIndex(item.index);
                selected.add(item);
                if (escape) {
                    break;
                }
            }
            return selected;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return null;
    }


    /**
     * Runs the whole export. It collects selections from all three lists, asks for a path, writes
     * the header and then one line per source row. On success it sets `done` and disposes the
     * dialog, and any exception is logged with `done` left false.
     */
    protected void exportData() {
        boolean escape = GlobalFlags.stopEarly;
        try {
            AppContext context = AppContext.getInstance();
            SourceTable centers = context.getDataSource().getTable();
            int idColumn = centers.getColumnIndex(strings[11]);
            int indexColumn = centers.getColumnIndex(strings[13]);

            // The primary and secondary tables are joined to the source table through these two
            // index lists.
            DataTable left = context.getPrimaryTable();
            DataTable right = context.getSecondaryTable();
            IndexList leftIndex = context.getLeftIndex();
            IndexList rightIndex = context.getRightIndex();

            //Collect names of selected items
            ArrayList<SelectedItem> leftItems = collectSelected(firstNames, firstList, left);
            ArrayList<SelectedItem> rightItems = collectSelected(secondNames, secondList, right);
            ArrayList<SelectedItem> groupItems = collectSelected(thirdNames, thirdList, centers);

            //Open file for output
            String path = fileChooser.showDialog();

            // Try-with-resources closes the file even when a write throws. The exception then
            // reaches the outer catch, so `done` is not set and the dialog stays open.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(path))) {

            //Write header
            {
                // `written` puts the separator before every field except the first across all
                // three groups. For example, two left fields and one group field give a,
                // separator, b, separator, c.
                boolean written = false;
                try {
                    for (SelectedItem item : leftItems) {
                        if (written) writer.write(strings[12]);
                        // Each header name carries a prefix for its group, so identical names from
                        // different tables stay distinguishable.
                        writer.write(strings[15] + item.name);
                        written = true;
                        if (escape) break;
                    }
                    for (SelectedItem item : rightItems) {
                        if (written) writer.write(strings[12]);
                        writer.write(strings[16] + item.name);
                        written = true;
                        if (escape) break;
                    }
                    for (SelectedItem item : groupItems) {
                        if (written) writer.write(strings[12]);
                        writer.write(strings[14] + item.name);
                        written = true;
                        if (escape) break;
                    }
                } catch (Exception ex) {
                    throw ex;
                }
                writer.newLine();
            }

            //Write data
            for (int i = 0; i < centers.getRowCount(); ++i) {
                // The row's value in the id column finds the primary-table row, and its value in
                // the other column finds the secondary-table row.
                int leftRow = leftIndex.findRow(centers.getInt(i, idColumn));
                int rightRow = rightIndex.findRow(centers.getInt(i, indexColumn));
                {
                    boolean written = false;
                    try {
                        for (SelectedItem item : leftItems) {
                            if (written) writer.write(strings[12]);
                            writer.write(left.getText(leftRow, item.index));
                            written = true;
                            if (escape) break;
                        }
                        for (SelectedItem item : rightItems) {
                            if (written) writer.write(strings[12]);
                            writer.write(right.getText(rightRow, item.index));
                            written = true;
                            if (escape) break;
                        }
                        for (SelectedItem item : groupItems) {
                            if (written) writer.write(strings[12]);
                            // Source-table fields are read from the current row directly, with no
                            // index lookup.
                            writer.write(centers.getText(i, item.index));
                            written = true;
                            if (escape) break;
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }
                    try {
                        // Updates only every 10000 rows to limit repaints. For example, row 20000
                        // of 50000 gives 40.0, which shows as 400 on the bar.
                        if (i % 10000 == 0) setProgress(100.0 * i / centers.getRowCount());
                    } catch (Exception ex) {
                        throw ex;
                    }
                    writer.newLine();
                }
                // With `stopEarly` set, only the first data row is written.
                if (escape) break;
            }


            }
            // This line is reached only after the writer has closed without error.
            done = true;

            //Hide the dialog
            dispose();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // OK exports synchronously, while Cancel disposes the dialog and leaves `done` as
            // `showDialog` set it.
            if (event.getSource() == okButton) {
                exportData();
            } else if (event.getSource() == cancelButton) {
                dispose();
            }
        } catch (Exception ex) {
            // Restores the default cursor before logging a failure from either button.
            setCursor(Cursor.getDefaultCursor());
            ErrorLog.log(ex);
        }
    }
}
