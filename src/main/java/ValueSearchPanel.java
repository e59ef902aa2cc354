/*
 * Lets the user pick a row of a DataTable by typing a value from one of its columns. setModel
 * fills the combo box with the columns whose values are unique across rows, and recalculateRanges
 * maps the chosen column to the column named by defaultKey. Typed input is snapped to the nearest
 * existing value of the chosen column and stored as the matching default-column value in
 * currentValue, while the field shows the chosen-column value. The updating flag silences combo
 * events during programmatic changes. The chosen column and value are remembered per table name.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ValueSearchPanel extends BasePanel implements ItemListener,
        ActionListener {
    protected JComboBox<String> choices = new JComboBox<>();
    protected JTextField valueField = new JTextField();
    protected JButton applyButton;
    /**
     * Starts true so combo events before the first setItems are ignored; setItems and selectItem
     * clear it once they finish.
     */
    protected boolean updating = true;
    protected Notifier listeners = new Notifier();
    protected DataTable model;
    protected String defaultKey;
    protected boolean defaultFound = false, defaultSelected = false;
    /**
     * Held in terms of the default-key column, not the column shown in the combo box; 1000 is also
     * the fallback when no value was saved for a table.
     */
    protected int currentValue = 1000;
    /**
     * forwardIndex maps a chosen-column value to the default-column value of the same row, and
     * reverseIndex maps back the other way.
     */
    protected IndexList forwardIndex = new IndexList(),
            reverseIndex = new IndexList();
    /**
     * Bounds of the chosen column (Selected) and the default-key column (Current) from the last
     * recalculateRanges; the MIN and MAX starting values let the first row set both.
     */
    protected int maxSelected = Integer.MIN_VALUE, minSelected =
            Integer.MAX_VALUE, maxCurrent = Integer.MIN_VALUE, minCurrent =
            Integer.MAX_VALUE;
    /**
     * Keyed by table name, so switching between tables restores each table's last column and
     * value.
     */
    protected HashMap<String, String> savedSelections = new HashMap<String, String>();
    protected HashMap<String, Integer> savedValues = new HashMap<String, Integer>();

    public Notifier getActions() {
        return listeners;
    }

    public ValueSearchPanel() {
        super(Orientation.Horizontal, 0, null);
        try {
            choices.addItemListener(this);
            choices.setEditable(false);
            valueField.addActionListener(this);
            addComponent(choices, 10);
            addComponent(valueField, 10);
            applyButton = addButton(strings[1], this, 10);
            valueField.setPreferredSize(new Dimension(100, valueField.getSize().height));
            valueField.setMinimumSize(new Dimension(100, valueField.getSize().height));
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    public void setFieldBackground(Color background) {
        try {
            valueField.setBackground(background);
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    protected void recalculateRanges() {
        try {
            forwardIndex = new IndexList();
            reverseIndex = new IndexList();
            maxSelected = Integer.MIN_VALUE;
            minSelected = Integer.MAX_VALUE;
            maxCurrent = Integer.MIN_VALUE;
            minCurrent = Integer.MAX_VALUE;
            String keyColumn = (String) choices.getSelectedItem();
            // Saving here means every column change is remembered for this table, including
            // changes made through itemStateChanged.
            savedSelections.put(this.model.getName(), keyColumn);
            defaultSelected = keyColumn.equalsIgnoreCase(defaultKey);
            int numericKey = this.model.getColumnIndex(defaultKey);
            int keyIndex = this.model.getColumnIndex(keyColumn);
            for (int x = 0; x < this.model.getRowCount(); x++) {
                int nValue = this.model.getInt(x, numericKey);
                int keyValue = this.model.getInt(x, keyIndex);
                maxCurrent = Math.max(maxCurrent, nValue);
                minCurrent = Math.min(minCurrent, nValue);
                maxSelected = Math.max(maxSelected, keyValue);
                minSelected = Math.min(minSelected, keyValue);
                // Because only unique-valued columns are offered, each chosen-column value belongs
                // to a single row.
                forwardIndex.put(keyValue, nValue);
                reverseIndex.put(nValue, keyValue);
            }
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    protected void snapToNearest() {
        try {
            if (reverseIndex.size() < 1)
                return;
            int numericValue = FieldParser.parseInt(valueField, 0, -2000000000, 2000000000);
            // Clamping into the chosen column's range keeps the search below short for input far
            // outside it.
            numericValue = Math.min(Math.max(numericValue, minSelected), maxSelected);
            // move to the nearest value present in the index
            if (!forwardIndex.containsKey(numericValue)) {
                // The search widens one step at a time, testing above before below, so a tie goes
                // upward. With values 5 and 9 and input 7, step 1 finds neither 8 nor 6, and step
                // 2 finds 9. Setting interval to the limit ends the loop.
                int numericInterval = 100000000;
                for (int interval = 1; interval < numericInterval; interval++) {
                    if (forwardIndex.containsKey(numericValue + interval)) {
                        numericValue = numericValue + interval;
                        interval = numericInterval;
                    }
                    if (forwardIndex.containsKey(numericValue - interval)) {
                        numericValue = numericValue - interval;
                        interval = numericInterval;
                    }
                }
            }
            // The snapped key becomes its default-column value, which setValue turns back into the
            // chosen-column value for display.
            setValue(forwardIndex.get(numericValue));
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    public int getValue() {
        try {
            // Reading the value snaps whatever is typed first, so the caller gets a value that
            // exists in the table.
            snapToNearest();
            return currentValue;
        } catch (Exception error) {
            ErrorLog.log(error);
            return 1000;
        }
    }

    public void setValue(int value) {
        try {
            // A value not in the table leaves currentValue unchanged and puts the first entry of
            // the string table into the field.
            if (reverseIndex.containsKey(value)) {
                this.currentValue = value;
                savedValues.put(this.model.getName(), new Integer(value));
                int nValue = reverseIndex.get(value);
                valueField.setText(Integer.toString(nValue));
            } else {
                valueField.setText(strings[0]);
            }
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    public void setModel(DataTable model) {
        try {
            // Clearing with an empty list leaves updating true, so nothing reacts to the combo
            // while the new model is being set up.
            setItems(new ArrayList<String>());
            setEnabled(false);
            applyButton.setEnabled(false);
            choices.setEnabled(false);
            valueField.setEnabled(false);
            this.model = model;
            if (model == null) {
                updating = true;
                choices.removeAllItems();
                valueField.setText("");
                return;
            }
            // A table without columns leaves every control disabled.
            if (this.model.getColumnCount() < 1)
                return;
            applyButton.setEnabled(true);
            choices.setEnabled(true);
            valueField.setEnabled(true);
            defaultKey = this.model.getName() + strings[2];
            defaultFound = false;
            ArrayList<String> keys = new ArrayList<String>();
            for (int col = 0; col < this.model.getColumnCount(); col++) {
                String key = this.model.getColumnName(col);
                boolean del = this.model.getColumnIndex(key) != col, add = true;
                // only columns whose values are all distinct are offered
                IndexList testIndex = new IndexList();
                for (int row = 0; add && row < this.model.getRowCount(); row++) {
                    int value = this.model.getInt(row, col);
                    add = !testIndex.containsKey(value);
                    if (add)
                        testIndex.put(value, value);
                }
                if (!add)
                    continue;
                keys.add(key);
                // defaultFound records whether the default key passed the uniqueness filter.
                defaultFound = defaultFound || defaultKey.equalsIgnoreCase(key);
            }
            // Sorted by natural String order, which is case-sensitive.
            Collections.sort(keys);
            setItems(keys);
            // selectItem keeps updating true while it changes the selection, so the ranges are
            // rebuilt explicitly below instead of by itemStateChanged.
            if (savedSelections.containsKey(this.model.getName()))
                selectItem(savedSelections.get(this.model.getName()));
            else
                selectItem(defaultKey);
            recalculateRanges();
            // The saved value is in default-column terms, matching how setValue stores it.
            if (savedValues.containsKey(this.model.getName()))
                setValue(savedValues.get(this.model.getName()));
            else
                setValue(1000);
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    protected void selectItem(String item) {
        try {
            if (choices.getItemCount() < 1)
                return;
            // Matching ignores case; if no entry matches, the combo keeps its current selection
            // and updating is still cleared.
            updating = true;
            for (int x = 0; x < choices.getItemCount(); x++) {
                if (choices.getItemAt(x).equalsIgnoreCase(item)) {
                    choices.setSelectedIndex(x);
                    updating = false;
                    return;
                }
            }
            updating = false;
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    protected void setItems(ArrayList<String> items) {
        try {
            // updating stays true if the list is null or empty, which keeps itemStateChanged inert
            // for an empty combo.
            updating = true;
            choices.removeAllItems();
            if (items == null)
                return;
            if (items.size() < 1)
                return;
            int longest = -1;
            for (int x = 0; x < items.size(); x++) {
                String item = items.get(x);
                choices.addItem(item);
            }
            updating = false;
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Both Enter in the text field and the apply button land here, and listeners are told
            // only after the value is snapped.
            snapToNearest();
            listeners.notifyListeners(this, null);
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        try {
            if (updating)
                return;
            // A selection change also fires a DESELECTED event for the old item; only the SELECTED
            // event rebuilds the ranges.
            if (event.getStateChange() != ItemEvent.SELECTED)
                return;
            if (choices.getItemCount() < 1)
                return;
            recalculateRanges();
            // Reapplying currentValue keeps the same row and shows its value in the newly chosen
            // column.
            setValue(currentValue);
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    private final static String[] strings = {
        "16k", "3;51?RCHW",
        "22S1;?8H2BFQHT0+1T511DU6 T5131$8T953.$T5<1V?U2T=1S<0T>0$/0T>1S<0T"
    };
}
