/*
 * Shows a modal dialog listing items through a table model, with single-row selection and an OK
 * and a Cancel button. The constructor lays out the table and buttons, then makes the dialog
 * visible, and because the dialog is application-modal that call does not return until the dialog
 * is disposed. While it is open, the selection listener turns the chosen table row into a position
 * in the item list, counted from the list's end, and the OK button sets a flag before closing. A
 * caller reads selectedIndex and confirmed once the constructor has returned.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableDialog extends JDialog implements ActionListener
    , ListSelectionListener {
    protected BasePanel buttonBar;

    protected JButton okButton;
    protected JButton cancelButton;

    /**
     * Table model shown in the table; its row order is assumed to be the reverse of items when
     * selections are mapped back.
     */
    protected ItemTableModel model;
    /**
     * Used only for its size when converting a table row to a list position.
     */
    protected ArrayList<Item> items;
    
    protected JTable table;

    /**
     * List position of the selected item, or -1 when no row is selected; it keeps its last value
     * when the dialog closes.
     */
    public int selectedIndex;
    /**
     * True only after OK is pressed; Cancel and the window's close button both leave it false.
     */
    public boolean confirmed;

    private static final String[] strings;
    // XOR-decodes the obfuscated string table
    static {
        // Same slot-filling scheme as in the other string tables, here filling four slots with
        // states -1 through 2.
        String[] decoded = new String[4];
        String[] target = decoded;
        int slot = 0;

        String chunk = "";
        int nextState = -1;

        decode:
        while (true) {
            int state = nextState;
            char[] chars = chunk.toCharArray();
            int len = chars.length;

            int pos = 0;
            int end = len;
            char[] buf = chars;
            boolean hasMore = len > 1;

            while (true) {
                if (!hasMore) {
                    char[] work = buf;
                    int idx = pos;
                    while (idx < end) {
                        char ch = work[idx];
                        int mask;
                        switch (pos % 5) {
                            case 0: mask = 0x71; break;
                            case 1: mask = 0x04; break;
                            case 2: mask = 0x59; break;
                            case 3: mask = 0x1B; break;
                            default: mask = 0x32; break;
                        }
                        work[idx] = (char) (ch ^ mask);
                        pos = pos + 1;
                        if (end != 0) {
                            break;
                        }
                        work = buf;
                        idx = end;
                    }
                    hasMore = true;
                    continue;
                }
                if (end <= pos) {
                    String str = new String(buf).intern();

                    switch (state) {
                        case 0:
                            target[slot] = str;
                            target = decoded;
                            slot = 2;
                            chunk = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[slot] = str;
                            target = decoded;
                            slot = 3;
                            chunk = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[slot] = str;
                            strings = decoded;
                            break decode;
                        default:
                            target[slot] = str;
                            target = decoded;
                            slot = 1;
                            chunk = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                hasMore = false;
            }
        }
    }

    /**
     * Returns only after the dialog has been closed, since it ends by showing an application-modal
     * dialog; construction errors are logged and can leave a partly built dialog.
     */
    public TableDialog(ItemTableModel itemTableModel, ArrayList<Item> itemList) {
        buttonBar = new BasePanel(Orientation.Horizontal, 3, null);

        okButton = new JButton(strings[0]);
        cancelButton = new JButton(strings[2]);

        selectedIndex = -1;
        confirmed = false;
        try {
            model = itemTableModel;
            items = itemList;
            getContentPane().setLayout(new BorderLayout());

            table = new JTable();

            table.setModel(model);
            JScrollPane scrollPane = new JScrollPane(table);
            // Two of the string entries serve as the BorderLayout regions for the scroll pane and
            // the button bar.
            getContentPane().add(scrollPane, strings[1]);

            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getSelectionModel().addListSelectionListener(this);

            buttonBar.addComponent(okButton, 0);
            buttonBar.addComponent(cancelButton, 0);
            buttonBar.setPadding(12);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            getContentPane().add(buttonBar, strings[3]);

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            // The fixed size set after pack replaces the packed size, so the dialog always opens
            // at 1200 by 500.
            this.setSize(1200, 500);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setLocationRelativeTo(null);
            // Blocks here until dispose is called from actionPerformed or the window is closed.
            setVisible(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        try {
            if (e.getSource() == table.getSelectionModel()) {
                int row = table.getSelectedRow();
                // Rows are shown newest first: with 5 items, row 0 maps to position 4 and row 1 to
                // position 3, while a cleared selection gives -1.
                selectedIndex = row < 0 ? -1 : items.size() - 1 - row;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton) {
                confirmed = true;
                dispose();
                return;
            }

            if (e.getSource() != cancelButton)
                return;

            dispose();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }


    public void onItemChanged(ItemEvent itemEvent) {

    }
}
