/*
 * Modal dialog that asks for a column name and a numeric type, then has the data source create
 * that column. The constructor builds the form, wires both buttons to actionPerformed and shows
 * the dialog. OK runs submit, and the dialog closes only when submit succeeds. In dual mode, two
 * check boxes choose which of two targets get the column, and the matching in-memory table is
 * updated when one was given. All labels and mode keys come from a table that the static block
 * fills at class load.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class AddColumnDialog extends JDialog implements ActionListener, ItemListener {

    protected BasePanel buttonBar = new BasePanel(Orientation.Horizontal, 3, null);
    protected GridBuilder formPanel = new GridBuilder(3, null);
    protected JButton okButton = new JButton(strings[3]);
    protected JButton cancelButton = new JButton(strings[2]);
    protected JCheckBox localCheckBox = new JCheckBox(strings[6]);
    protected JCheckBox remoteCheckBox = new JCheckBox(strings[0]);
    protected JTextField nameField = new JTextField("");
    protected JComboBox<String> typeCombo = new JComboBox();
    protected DataSource handler;
    protected String mode;
    protected boolean dualMode = false;
    protected DataTable localTable = null;
    protected DataTable remoteTable = null;
    private static final String[] strings;

    @Override
    public void itemStateChanged(ItemEvent e) {
        
    }

    public AddColumnDialog(String mode, Frame parent, String title, DataSource handler, DataTable localTable, DataTable remoteTable) {
        super(parent, title, true);
        try {
            this.localTable = localTable;
            this.remoteTable = remoteTable;
            this.handler = handler;
            this.mode = mode;
            this.dualMode = false;
            // Dual mode is on when mode matches, ignoring case, either of the two fixed keys that
            // submit uses for the local and remote columns; it decides whether the check boxes
            // appear and which branch submit takes.
            if (mode.equalsIgnoreCase(strings[8]) || mode.equalsIgnoreCase(strings[5])) {
                this.dualMode = true;
            }
            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(this.formPanel, strings[7]);
            int row = 0;
            // row counts the form lines; in dual mode the two check boxes take the first two,
            // pushing the name and type lines down.
            if (this.dualMode) {
                this.formPanel.add(this.localCheckBox, row, 1, 1.0D, 5.0D);
                this.localCheckBox.setSelected(true);
                ++row;
                this.formPanel.add(this.remoteCheckBox, row, 1, 1.0D, 5.0D);
                this.remoteCheckBox.setSelected(true);
                ++row;
            }

            this.formPanel.add(new JLabel(strings[4]), row, 0, 1.0D, 1.0D);
            this.formPanel.add(this.nameField, row, 1, 1.0D, 5.0D);
            ++row;
            this.formPanel.add(new JLabel(strings[10]), row, 0, 1.0D, 1.0D);
            this.formPanel.add(this.typeCombo, row, 1, 1.0D, 5.0D);
            this.typeCombo.setEditable(false);
            this.typeCombo.addItem(strings[9]);
            this.typeCombo.addItem(strings[1]);
            // Index 1 is selected by default, so the type is Double unless the user picks index 0,
            // which submit maps to Int.
            this.typeCombo.setSelectedIndex(1);
            this.buttonBar.addComponent(this.okButton, 0);
            this.buttonBar.addComponent(this.cancelButton, 0);
            this.buttonBar.addGap(12);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            this.getContentPane().add(this.buttonBar, strings[11]);
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            this.pack();
            this.setLocationRelativeTo(null);
            // The dialog is modal, so setVisible blocks until it is disposed; the constructor
            // returns only after OK or Cancel closes it. Errors while building are logged, not
            // thrown.
            this.setVisible(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    protected boolean submit() {
        try {
            DataType type = DataType.Double;
            if (this.typeCombo.getSelectedIndex() == 0) {
                type = DataType.Int;
            }

            // If the sanitized name is empty, the field is cleared and false is returned, so the
            // dialog stays open for another try.
            String name = CsvParser.sanitize(this.nameField.getText(), true);
            if (name.length() < 1) {
                this.nameField.setText("");
                return false;
            }

            if (this.dualMode) {
                // The remote target is handled before the local one. Each in-memory table is
                // optional, but the data source creates the column whenever the box is ticked.
                if (this.remoteCheckBox.isSelected()) {
                    if (this.remoteTable != null) {
                        this.remoteTable.addColumn(name, type);
                    }

                    this.handler.createColumn(strings[5], name, type);
                }

                if (this.localCheckBox.isSelected()) {
                    if (this.localTable != null) {
                        this.localTable.addColumn(name, type);
                    }

                    this.handler.createColumn(strings[8], name, type);
                    // With the results pane's verbose flag nonzero, the column is also created
                    // under the dialog's own mode, a third call besides the two fixed targets.
                    if (ResultsTabbedPane.verbose != 0) {
                        this.handler.createColumn(this.mode, name, type);
                    }
                }
            } else {
                this.handler.createColumn(this.mode, name, type);
            }

            // Listeners hear of the change only after every create call has returned; any
            // exception skips the post, is logged and yields false.
            EventBus.post(EventType.ColumnsModified, null, null);
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // A failed submit leaves the dialog open, Cancel closes it with no changes, and events
            // from any other source are ignored.
            if (e.getSource() == this.okButton) {
                if (!this.submit()) {
                    return;
                }

                this.dispose();
            } else {
                if (e.getSource() != this.cancelButton) {
                    return;
                }

                this.dispose();
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    // Decodes the string table by XOR with a five-value key.
    static {
        // Each character is XORed with a key picked by its position modulo 5, then the entry is
        // interned. The table replaces strings only once all twelve entries are done. The instance
        // field initializers read it, which works because class initialization finishes before any
        // dialog is built.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[12];
        for (int index = 0; index < decoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 78;
                        break;
                    default:
                        key = 35;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
