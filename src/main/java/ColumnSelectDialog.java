/*
 * Modal dialog for picking one column of the current dataset tab and applying it. openFor fills
 * the choice box with the tab's columns and shows the dialog. OK hands the chosen column to the
 * dataset panel's apply under a wait cursor, sets accepted and disposes; Cancel only disposes. The
 * button texts, title, tool tip, grid label and the two layout positions all come from the static
 * string table, which is filled once when the class loads.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ColumnSelectDialog extends JDialog implements ActionListener {
    protected JButton okButton;
    protected JButton cancelButton;
    protected ChoiceBox columnBox;

    /**
     * Set to true only after apply returns without an exception, and reset on each openFor.
     */
    public boolean accepted;

    /**
     * Holds seven entries. 0 and 3 are the layout positions of the button and label panels, 1 and
     * 2 the button texts, 4 the title, 5 the tool tip and 6 the grid label.
     */
    private static final String[] strings;
    // XOR-decodes the obfuscated string table
    static {
        String[] decoded = new String[7];
        String[] target = decoded;
        int slot = 0;

        String chunk = "";
        int nextState = -1;

        // nextState starts at -1, so the default branch stores the first finished string in slot
        // 0. Each later state stores into the current slot and moves to the next one, and state 5
        // fills slot 6 and ends the loop.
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
                if (!hasMore && pos < end) {
                    char[] work = buf;
                    int idx = pos;
                    while (true) {
                        char ch = work[idx];
                        int mask;
                        // The mask repeats every five characters, so positions 0, 5, 10 and so on
                        // share one value.
                        switch (pos % 5) {
                            case 0: mask = 0x44; break;
                            case 1: mask = 0x1C; break;
                            case 2: mask = 0x56; break;
                            case 3: mask = 0x0E; break;
                            default: mask = 0x47; break;
                        }
                        // This works in place on the array from toCharArray, so the chunk string
                        // itself is left unchanged.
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
                    // The string is built from the whole buffer once every position has been
                    // processed, and interned so equal texts share one instance.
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
                            target = decoded;
                            slot = 4;
                            chunk = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            target[slot] = str;
                            target = decoded;
                            slot = 5;
                            chunk = "";
                            nextState = 4;
                            continue decode;
                        case 4:
                            target[slot] = str;
                            target = decoded;
                            slot = 6;
                            chunk = "";
                            nextState = 5;
                            continue decode;
                        case 5:
                            target[slot] = str;
                            // strings is assigned only here, after all seven slots are filled,
                            // which satisfies the final field's single assignment.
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

    public ColumnSelectDialog() {
        okButton = new JButton(strings[1]);
        cancelButton = new JButton(strings[2]);
        columnBox = new ChoiceBox();
        accepted = false;
        try {
            getContentPane().setLayout(new BorderLayout());

            BasePanel labelPanel = new BasePanel(Orientation.Vertical, 3, null);
            labelPanel.addGrid(3, 0).addRow(0, new JLabel(strings[6]), columnBox);
            columnBox.setTitle(strings[5]);

            labelPanel.setPadding(10);

            BasePanel buttonPanel = new BasePanel(Orientation.Horizontal, 3, null);
            buttonPanel.addComponent(okButton, 0);
            buttonPanel.addComponent(cancelButton, 0);
            
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            buttonPanel.setPadding(10);
            // strings[3] and strings[0] serve as BorderLayout constraint names; BorderLayout
            // rejects an unknown name with IllegalArgumentException, which the catch below logs.
            getContentPane().add(labelPanel, strings[3]);
            getContentPane().add(buttonPanel, strings[0]);

            // Application modality makes setVisible(true) in openFor block until the dialog is
            // disposed.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(HIDE_ON_CLOSE);

            pack();
            // Widens the packed size by 100 pixels and keeps the packed height.
            setSize(getSize().width + 100, getSize().height);
            setTitle(strings[4]);
            setLocationRelativeTo(null);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void openFor() {
        try {
            accepted = false;

            // The tab's raw list goes to setItems, which replaces the entries without firing the
            // box's notifier.
            ArrayList columnList = MainApplication.getInstance().getDatasetPanel().getCurrentTab().getColumns();

            columnBox.setItems(columnList);
            setVisible(true);
            requestFocus();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    protected boolean canClose() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton) {
                MainApplication.getInstance().getDatasetPanel().getCurrentTab();
                String column = columnBox.getSelectedValue();

                // If apply throws, the catch restores the default cursor before logging.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                MainApplication.getInstance().getDatasetPanel().apply(column, false);
                setCursor(Cursor.getDefaultCursor());

                accepted = true;
                dispose();
            }

            // After OK the source is not the Cancel button, so this returns and dispose runs only
            // once.
            if (e.getSource() != cancelButton)
                return;

            dispose();
        } catch (Exception ex) {
            setCursor(Cursor.getDefaultCursor());
            ErrorLog.log(ex);
        }
    }
}
