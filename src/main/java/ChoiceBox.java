import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * Editable combo box of strings; tells its Notifier listeners when the user picks or enters another value.
 */
public class ChoiceBox extends JComboBox<String> {

    protected Notifier notifier = new Notifier();
    protected boolean updating = false;

    public ChoiceBox() {
        setEditable(true);
        addItemListener(e -> {
            if (!updating && e.getStateChange() == ItemEvent.SELECTED) {
                notifier.notifyListeners(this, null);
            }
        });
    }

    public ChoiceBox(String title) {
        this();
        setTitle(title);
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /** Shown as tool tip. */
    public void setTitle(String title) {
        setToolTipText(title);
    }

    /** Replaces the entries without notifying. */
    public void setItems(ArrayList<String> items) {
        updating = true;
        removeAllItems();
        for (String item : items) {
            addItem(item);
        }
        updating = false;
    }

    public String getSelectedValue() {
        return (String) getSelectedItem();
    }

    /** Selects or shows the value without notifying. */
    public void setValue(String value) {
        updating = true;
        setSelectedItem(value);
        updating = false;
    }
}
