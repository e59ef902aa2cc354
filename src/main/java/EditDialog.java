/*
 * A modal dialog for filling a target column by nearest-neighbour lookup. The user picks x and y
 * coordinate columns and a target column from the session's columns, plus a source column from the
 * primary table. On apply, each session row gets the source value of the closest point by squared
 * distance, searched across the primary and secondary tables, and the target column is saved. The
 * constructor builds the layout and reload() fills the four choice boxes. actionPerformed routes
 * Apply to apply() and then dispose(), and routes Cancel straight to dispose().
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * The dialog is its own ActionListener, so one actionPerformed serves both buttons; the
 * Refreshable callback onChanged does nothing.
 */
public class EditDialog extends JDialog implements Refreshable, ActionListener {
    protected String sessionName;
    protected AppContext context;

    /**
     * Field initializers (buttons and choice boxes) run before this body, so they already exist
     * here; any exception in the body is logged and swallowed, leaving a possibly half-built
     * dialog.
     */
    public EditDialog(String sessionName) {
        try {
            // save session name

            this.sessionName = sessionName;

            // get context reference

            this.context = AppContext.getInstance();

            // configure dialog panel

            this.getContentPane().setLayout(new BorderLayout());

            {
                BasePanel mainPanel;
                JLabel label;
                GridBuilder grid;

                // COORDINATES ------------------------------------------------

                // initialize main panel

                mainPanel = new BasePanel(Orientation.Vertical, 3, null);

                // The grid gets three rows, filled below for x, y and target.
                grid = mainPanel.addGrid(3, texts[5], 0);

                // The post-increment places the three rows at 0, 1 and 2 in that order.
                int index = 0;

                label = new JLabel(texts[9]);
                grid.addRow(index ++, label, this.xColumn);

                label = new JLabel(texts[2]);
                grid.addRow(index ++, label, this.yColumn);

                label = new JLabel(texts[8]);
                grid.addRow(index ++, label, this.targetList);

                // VALUES ------------------------------------------------------

                mainPanel.addSubPanel(Orientation.Vertical, 3, texts[0], 0)
                    .addComponent(this.sourceList, 0);

                // BUTTONS ------------------------------------------------------

                final BasePanel buttonPanel = new BasePanel(Orientation.Horizontal, 3, null);

                // configure button panel

                buttonPanel.addGap(10);

                // Cancel is added before Apply, so it sits on the left in the horizontal panel
                // between the two 10-pixel gaps.
                buttonPanel.addComponent(this.cancelButton, 0);
                buttonPanel.addComponent(this.applyButton, 0);

                buttonPanel.addGap(10);

                // register event handlers for controls

                this.cancelButton.addActionListener(this);
                // Both buttons share this listener; actionPerformed tells them apart by comparing
                // the event source.
                this.applyButton.addActionListener(this);

                // initialize dialog

                this.getContentPane().add(mainPanel, texts[3]);
                // The strings from texts serve as BorderLayout region constraints for the main
                // panel and the button row.
                this.getContentPane().add(buttonPanel, texts[4]);
            }

            // configure the dialog

            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

            // The window's close box only hides the dialog, so display() can show it again; the
            // buttons dispose it instead.
            this.setDefaultCloseOperation(HIDE_ON_CLOSE);

            // pack() runs before reload(), so the size comes from the still-empty choice boxes;
            // the widening below compensates, e.g. a packed width of 300 becomes 500.
            this.pack();

            // reload data

            this.reload();

            // widen and center the dialog

            this.setSize(this.getSize().width + 200, this.getSize().height);

            this.setTitle(texts[6]);

            // A null argument centres the dialog on the screen.
            this.setLocationRelativeTo(null);
        } catch (final Exception exception) {
            ErrorLog.log(exception);
        }
    }

    /**
     * Reloads the column lists so they match the current tables, then shows the dialog; because it
     * is application-modal, setVisible(true) blocks until the dialog is hidden or disposed.
     */
    public void display() {
        try {
            try {
                this.reload();
            } catch (final Exception exception1) {
            }
            this.setVisible(true);

            this.requestFocus();
        } catch (final Exception exception) {
            ErrorLog.log(exception);
        }
    }

    /**
     * reloads data into all controls
     */
    protected void reload() {
        try {
            // update data grid choice box

            String primaryName;

            // The source list is filled from the primary table's columns, and apply() looks that
            // same name up in both the primary and secondary tables.
            primaryName = this.context.getPrimaryTable().getName();

            final ArrayList<String> sourceItems = this.context.getDataSource().getColumnNames(primaryName);

            this.sourceList.setItems(sourceItems);

            // populate column list boxes

            final ArrayList<String> items = this.context.getDataSource().getColumnNames(this.sessionName);

            // The target, x and y boxes share one list of the session's columns, so nothing stops
            // the same column being picked twice.
            this.targetList.setItems(items);

            this.xColumn.setItems(items);

            this.yColumn.setItems(items);
        } catch (
        final Exception exception) {
            ErrorLog.log(exception);
        }
    }

    protected DataSource loadSource() {
        try {
            // If the context lookup throws, the error is logged and null is returned.
            return AppContext.getInstance().getDataSource();
        } catch (final Exception exception) {
            ErrorLog.log(exception);
            return null;
        }
    }

    /**
     * ignores value change notifications
     */
    public void onChanged(Object sender, Object arg) {
    }

    protected JButton applyButton = new JButton(texts[1]);
    protected JButton cancelButton = new JButton(texts[7]);

    protected ChoiceBox sourceList = new ChoiceBox();
    protected ChoiceBox targetList = new ChoiceBox();

    protected ChoiceBox xColumn = new ChoiceBox();
    protected ChoiceBox yColumn = new ChoiceBox();

    /**
     * Returns true only when the whole lookup and the save finish; on any exception it logs and
     * returns false, and actionPerformed then keeps the dialog open.
     */
    protected boolean apply() {
        final int f = Config.flag;

        try {
            // get the names of the source data column, the target column,
            // the x- and y-coordinate columns from the GUI

            final String sourceName = this.sourceList.getSelectedValue();
            final String targetName = this.targetList.getSelectedValue();

            final String xName = this.xColumn.getSelectedValue();
            final String yName = this.yColumn.getSelectedValue();

            // load the data table for the session

            final String query = String.format(texts[11], xName, yName, targetName,
                    this.sessionName + texts[12], this.sessionName);
            // The query text is built by String.format from a template in texts, using the three
            // chosen column names and the session name.
            final DataTable snapshot = this.context.getDataSource().query(this.sessionName, query,
                    ColumnNames.names);
            // Column positions are resolved once by name, so the loops below index by int only.
            final int xIndex = snapshot.getColumnIndex(xName);
            final int yIndex = snapshot.getColumnIndex(yName);
            final int targetIndex = snapshot.getColumnIndex(targetName);

            DataTable table = this.context.getPrimaryTable();
            // The primary and secondary tables are read through the same coordinate column names,
            // so both must contain them.
            int x2Index = table.getColumnIndex(texts[10]);
            int y2Index = table.getColumnIndex(texts[14]);
            int value2Index = table.getColumnIndex(sourceName);
            int mIndex = table.getColumnIndex(texts[13]);

            DataTable table2 = this.context.getSecondaryTable();
            int x3Index = table2.getColumnIndex(texts[10]);
            int y3Index = table2.getColumnIndex(texts[14]);
            int value3Index = table2.getColumnIndex(sourceName);
            int mIndex2 = table2.getColumnIndex(texts[13]);

            // for each data point take the value of the nearest input point

            double nearestValue, nearestDistance;
            double x, y;
            int i, k;

            i = 0;

            // Brute-force nearest neighbour: each session row scans every row of both tables, so
            // the cost is session rows times (primary rows plus secondary rows).
            while (i < snapshot.getRowCount()) {
                nearestValue = 0;
                // The huge starting distance lets the first candidate always win; if both tables
                // are empty, 0 is written to the target cell.
                nearestDistance = 1e50;

                // get the current x- and y-coordinate

                x = snapshot.getDouble(i, xIndex);
                y = snapshot.getDouble(i, yIndex);

                // search the first table

                k = 0;

                while (k < table.getRowCount()) {
                    final double dx0 = x - table.getDouble(k, x2Index);
                    final double dy0 = y - table.getDouble(k, y2Index);

                    // Squared distance keeps the same ordering without a square root; for example,
                    // a point at (0,0) and a candidate at (3,4) give 25.
                    final double distance = dx0 * dx0 + dy0 * dy0;

                    // see if this point is closer than the previous best one

                    if (distance < nearestDistance) {
                        nearestDistance = distance;

                        nearestValue = table.getDouble(k, value2Index);
                    }

                    // increment the index

                    ++k;

                    if (f != 0) {
                        break;
                    }
                }

                // search the second table

                k = 0;

                // nearestDistance carries over from the first table, so a secondary row wins only
                // when it is strictly closer than the best primary row.
                while (k < table2.getRowCount()) {
                    final double dx0 = x - table2.getDouble(k, x3Index);
                    final double dy0 = y - table2.getDouble(k, y3Index);

                    final double distance = dx0 * dx0 + dy0 * dy0;

                    // see if this point is closer than the previous best one

                    if (distance < nearestDistance) {
                        nearestDistance = distance;

                        nearestValue = table2.getDouble(k, value3Index);
                    }

                    // increment the index

                    ++k;

                    if (f != 0) {
                        break;
                    }
                }

                // save the current result

                snapshot.setDouble(i, targetIndex, nearestValue);

                // increment the index

                ++i;

                if (f != 0) {
                    break;
                }
            }

            // store the updated data table

            this.context.getDataSource().saveColumn(snapshot, targetName);

        } catch (final Exception exception) {
            // Any failure, including a missing column or an out-of-range index, ends up here and
            // leaves the dialog open.
            ErrorLog.log(exception);
            return false;
        }

        return true;
    }

    /**
     * handles push button click events
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // The source is compared by identity against the two button fields.
            if (event.getSource() == this.applyButton) {
                // compute the target values

                if (!this.apply())
                    return;

                // close the dialog

                this.dispose();
            } else if (event.getSource() == this.cancelButton) {
                // close the dialog

                this.dispose();
            }

        } catch (final Exception exception) {
            ErrorLog.log(exception);
        }
    }

    /**
     * Fifteen strings used by position for labels, layout constraints, column names and the query
     * template.
     */
    private static final String[] texts;
    static {
        String[] instances = new String[15];

        // Every slot starts from a literal; the loop below XORs each character with a mask picked
        // by position.
        for (int index = 0; index < instances.length; index++)
            instances[index] = "";

        // decode texts in place

        for (int index = 0; index < instances.length; index++) {
            final char[] decoded = instances[index].toCharArray();

            for (int k = 0; k < decoded.length; k++) {
                int mask;

                // The mask cycles every five characters, e.g. character 7 gives 7 % 5 = 2 and uses
                // mask 98.
                switch (k % 5) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    default:
                        mask = 75;
                        break;
                }

                decoded[k] = (char) (decoded[k] ^ mask);
            }

            // set the text

            instances[index] = new String(decoded).intern();
        }
        // The array is published only after every entry has been transformed and interned.
        texts = instances;
    }
}
