/*
 * Implements a Swing panel that groups results into bins of a chosen width, lists the bins in a
 * single-selection table, and loads the selected bin into a shared data set. The run button reads
 * the width and split option, has the table model's binner rebuild the bins while reporting
 * progress through setProgress, and then selects the first row. Selecting a row, or stepping with
 * the optional previous and next buttons, loads that bin's ids into currentDocument through
 * AppContext and notifies the panel's listeners. The suppressEvents flag shares state across these
 * paths so that selection changes made in code do not trigger a second load.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ResultsPanel extends BasePanel implements ActionListener, ListSelectionListener, Callback {

    protected ResultTableModel tableModel = new ResultTableModel(this);
    protected JTextField binWidthField = new JTextField(strings[0]);
    protected JCheckBox splitCheckBox = new JCheckBox(strings[8]);
    protected JButton runButton = new JButton(strings[6]);
    protected JProgressBar progressBar = new JProgressBar();
    protected JButton nextButton = new JButton(strings[5]);
    protected JButton prevButton = new JButton(strings[4]);
    /**
     * Starts true, so selection events are ignored until refreshAll has built the bins and cleared
     * the flag.
     */
    protected boolean suppressEvents = true;
    /**
     * When true, selection changes only notify listeners and reload never loads a document.
     */
    protected boolean autoSelect = false;
    protected ResultTable table = new ResultTable();
    /**
     * One data set that is reset and refilled on every load, so listeners see the same object each
     * time.
     */
    protected DataSet currentDocument = new DataSet();
    protected Notifier notifier = new Notifier();
    private static final String[] strings;

    public DataSet getCurrentDocument() {
        return this.currentDocument;
    }

    public Notifier getNotifier() {
        return this.notifier;
    }

    /**
     * With addButtonBar false, the previous and next buttons are never added or wired, but the run
     * button and table are always set up.
     */
    public ResultsPanel(boolean addButtonBar, boolean autoSelect) {
        super(Orientation.Vertical, 0, null);
        try {
            this.autoSelect = autoSelect;
            GridBuilder gridBuilder = this.addGrid(0, strings[3], 0);
            int cell = 0;
            gridBuilder.addRow(cell++, new JLabel(strings[7]), this.binWidthField);
            gridBuilder.addRow(cell++, this.splitCheckBox, new JLabel(strings[1]));
            gridBuilder.addRow(cell++, this.runButton, this.progressBar);
            // Progress arrives as a percentage, so a maximum of 100 lets setProgress pass the
            // value straight through.
            this.progressBar.setMaximum(100);
            if (addButtonBar) {
                GridBuilder buttonBar = this.addGrid(0, strings[2], 0);
                cell = 0;
                buttonBar.addRow(cell++, this.prevButton, this.nextButton);
                this.nextButton.addActionListener(this);
                this.prevButton.addActionListener(this);
            }

            this.runButton.addActionListener(this);
            // Single selection keeps getSelectedRow tied to exactly one bin, which loadDocument
            // and the step methods rely on.
            this.table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.table.getTable().getSelectionModel().addListSelectionListener(this);
            this.table.getTable().setModel(this.tableModel);
            this.addComponent(this.table, 10);
            LayoutUtil.apply(this, -2, null, true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        try {
            if (this.suppressEvents) {
                return;
            }

            // Only events from the table's own selection model are handled here.
            if (e.getSource() != this.table.getTable().getSelectionModel()) {
                return;
            }

            if (!this.suppressEvents) {
                if (this.autoSelect) {
                    this.notifier.notifyListeners(this, null);
                    // In auto-select mode the reload below returns at once, so the notification is
                    // the only effect either way.
                    if (!ShotType.active) {
                        return;
                    }
                }

                this.reload();
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Loads into currentDocument and notifies, unless auto-select mode is on.
     */
    public void reload() {
        try {
            if (this.autoSelect) {
                return;
            }

            this.loadDocument(this.currentDocument, true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * Works on whichever bin row the table has selected, not on an index passed in.
     */
    public void loadDocument(DataSet targetDoc, boolean notify) {
        try {
            int position = this.table.getTable().getSelectedRow();
            int size = this.tableModel.binner.bins.size();
            // The reset runs before the bounds check, so with no valid selection (row -1, or a row
            // past the last of 3 bins) the target is still reset and no listener is notified.
            targetDoc.reset(false);
            if (position < 0 || position >= size) {
                return;
            }

            RowEntry item = this.tableModel.binner.bins.get(position);
            AppContext appContext = AppContext.getInstance();
            // Fills the target with the ids and count stored for that bin, e.g. row 2 loads
            // bins.get(2).
            appContext.load(targetDoc, item.ids, item.count, true);
            targetDoc.setLabels(0, ResultsPanel.strings[11], ResultsPanel.strings[9], ResultsPanel.strings[11], ResultsPanel.strings[10]);
            if (notify) {
                this.notifier.notifyListeners(this, null);
            }

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void setProgress(double progress) {
        try {
            // The cast truncates, so 42.9 shows as 42.
            this.progressBar.setValue((int) progress);
            // Repaints the bar at once instead of waiting for a queued repaint, so progress shows
            // while the rebuild is still running in the same call.
            this.progressBar.paintImmediately(0, 0, 600, 30);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void setStatus(String status) {
        
    }

    public void refreshAll() {
        try {
            // Blocks selection events while the model and selection change, so the single reload
            // at the end does the loading.
            this.suppressEvents = true;
            // The field text is parsed with 50, 10 and 1000 passed as the default and limits.
            int width = FieldParser.parseInt(this.binWidthField, 50, 10, 1000);
            this.tableModel.binner.splitBins = this.splitCheckBox.isSelected();
            this.tableModel.binner.rebuild(this, width);
            this.progressBar.setValue(0);
            this.tableModel.fireTableStructureChanged();
            this.progressBar.setValue(0);
            this.tableModel.fireTableStructureChanged();
            // Selects the first bin; with zero bins this call throws, the catch logs it, and
            // suppressEvents stays true.
            this.table.getTable().setRowSelectionInterval(0, 0);
            // Cleared before reload so later user selections are handled again.
            this.suppressEvents = false;
            this.reload();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Moves the selection down one row, and only reloads when asked.
     */
    public void selectNext(boolean reload) {
        try {
            int size = this.tableModel.binner.bins.size();
            if (size < 1) {
                return;
            }

            // With no selection this is -1, so the first row gets selected.
            int pos = this.table.getTable().getSelectedRow();
            // Stops at the last row: with 5 bins and row 4 selected, nothing changes.
            if (pos >= size - 1) {
                return;
            }

            // The flag hides the selection event so the load happens at most once, and only when
            // reload is true.
            this.suppressEvents = true;
            this.table.getTable().setRowSelectionInterval(pos + 1, pos + 1);
            this.suppressEvents = false;
            if (reload) {
                this.reload();
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    public void selectPrevious(boolean reload) {
        try {
            int size = this.tableModel.binner.bins.size();
            if (size < 1) {
                return;
            }

            int pos = this.table.getTable().getSelectedRow();
            // Row 0, or no selection (-1), leaves the selection unchanged.
            if (pos < 1) {
                return;
            }

            this.suppressEvents = true;
            this.table.getTable().setRowSelectionInterval(pos - 1, pos - 1);
            this.suppressEvents = false;
            if (reload) {
                this.reload();
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Routes the run, previous and next buttons by event source; any other source is
            // ignored.
            if (e.getSource() == this.runButton) {
                this.refreshAll();
                return;
            }

            if (e.getSource() == this.prevButton) {
                this.selectPrevious(true);
                return;
            }

            if (e.getSource() != this.nextButton) {
                return;
            }

            this.selectNext(true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    // Decodes the string table by XOR with a five-value key.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[12];
        for (int index = 0; index < decoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 50;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            // Interning makes each decoded entry the pooled instance for its text.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
