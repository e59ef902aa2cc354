/*
 * A wizard page with a checkbox and min/max fields for one named range. Each toggle or edit fires
 * the page's notifier. isInputValid both checks the fields and enables them only while the box is
 * ticked. applySelection writes the parsed values into the shared ImportSettings. Which settings
 * it writes is fixed at construction by the slot the page takes from the settings' page counter.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page limiting a named header value to min..max. The range pages of one wizard fill, in the order
 * they are made, the first range, the second range, then the header start/end.
 */
public class RangePage extends BasePanel implements Applicable, ActionListener, DocumentListener {
    protected ImportSettings context;
    protected String name;
    protected int slot;
    protected Notifier notifier = new Notifier();
    protected JCheckBox enableCheck = new JCheckBox();
    protected JTextField minField = new JTextField("0");
    protected JTextField maxField = new JTextField("0");

    public RangePage(String name, ImportSettings context) {
        super(Orientation.Vertical, 3, null);
        try {
            this.name = name;
            this.context = context;
            // Takes the next number from the counter that all pages built on the same settings
            // object share. The first page made gets 0 and the second gets 1. Every later page
            // falls to the header start/end branch of applySelection.
            this.slot = context.rangePages++;
            enableCheck.setText(name);
            GridBuilder grid = addGrid(3, 0);
            grid.addRow(0, new JLabel(" "), enableCheck);
            grid.addRow(1, new JLabel("Min"), minField);
            grid.addRow(2, new JLabel("Max"), maxField);
            addGap(10);
            enableCheck.addActionListener(this);
            minField.getDocument().addDocumentListener(this);
            maxField.getDocument().addDocumentListener(this);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public Notifier getChangeNotifier() {
        return notifier;
    }

    /** A used range needs numbers with min not above max. */
    @Override
    public boolean isInputValid() {
        try {
            // A side effect of validation: the fields follow the checkbox, which is why refresh
            // calls this method.
            minField.setEnabled(enableCheck.isSelected());
            maxField.setEnabled(enableCheck.isSelected());
            // An unticked range is valid whatever the fields hold. A ticked one needs both fields
            // to parse and min not above max, so 5 and 3 is invalid. Text that cannot be parsed
            // throws, and the catch below answers false.
            return !enableCheck.isSelected()
                    || Double.parseDouble(minField.getText().trim()) <= Double.parseDouble(maxField.getText().trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void applySelection() {
        try {
            boolean enabled = enableCheck.isSelected();
            // Parsed through FieldParser with a default of 0.0 and float limits, then narrowed to
            // float.
            float min = (float) FieldParser.parseDouble(minField, 0.0, -Float.MAX_VALUE, Float.MAX_VALUE);
            float max = (float) FieldParser.parseDouble(maxField, 0.0, -Float.MAX_VALUE, Float.MAX_VALUE);
            if (slot == 0) {
                context.firstRangeEnabled = enabled;
                context.firstRangeMin = min;
                context.firstRangeMax = max;
            } else if (slot == 1) {
                context.secondRangeEnabled = enabled;
                context.secondRangeMin = min;
                context.secondRangeMax = max;
            } else {
                // The cast truncates toward zero, so 12.7 becomes 12 and -3.9 becomes -3. An
                // unticked page stores 0 for both start and end.
                context.headerStart = enabled ? (int) min : 0;
                context.headerEnd = enabled ? (int) max : 0;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void refresh() {
        // Called only for its effect on the fields' enabled state; the validity result is dropped.
        isInputValid();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Checkbox toggles and every insert, removal or change in either text field fire the same
        // notification, with no argument.
        notifier.notifyListeners(this, null);
    }

    public void insertUpdate(DocumentEvent e) {
        notifier.notifyListeners(this, null);
    }

    public void removeUpdate(DocumentEvent e) {
        notifier.notifyListeners(this, null);
    }

    public void changedUpdate(DocumentEvent e) {
        notifier.notifyListeners(this, null);
    }
}
