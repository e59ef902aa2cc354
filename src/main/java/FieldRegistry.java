import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

/**
 * The fields of a settings panel by key, with their defaults: text fields, groups of options (the selected
 * one's index kept) and pairs of linked choices; loads them from settings values and puts the defaults back.
 */
public class FieldRegistry {
    protected LinkedHashMap<String, JTextField> fields = new LinkedHashMap<String, JTextField>();
    protected LinkedHashMap<String, String> fieldDefaults = new LinkedHashMap<String, String>();
    protected LinkedHashMap<String, ArrayList<AbstractButton>> groups = new LinkedHashMap<String, ArrayList<AbstractButton>>();
    protected LinkedHashMap<String, Integer> groupDefaults = new LinkedHashMap<String, Integer>();
    protected LinkedHashMap<String, HeaderColumnSelector> selectors = new LinkedHashMap<String, HeaderColumnSelector>();
    protected LinkedHashMap<String, String[]> selectorDefaults = new LinkedHashMap<String, String[]>();

    public void addField(String key, JTextField field, String defaultText) {
        fields.put(key, field);
        fieldDefaults.put(key, defaultText);
    }

    /** A group of options whose default is the option at defaultIndex. */
    public void addGroup(String key, int defaultIndex) {
        groups.put(key, new ArrayList<AbstractButton>());
        groupDefaults.put(key, defaultIndex);
    }

    public void addToGroup(String key, AbstractButton option) {
        groups.get(key).add(option);
    }

    public void addSelector(String key, HeaderColumnSelector selector, String primary, String secondary) {
        selectors.put(key, selector);
        selectorDefaults.put(key, new String[] { primary, secondary });
    }

    /** Shows the stored values; a field without one keeps its text. */
    public void load(Message values) {
        for (String key : fields.keySet()) {
            if (values.hasValue(key)) fields.get(key).setText(values.getValue(key));
        }
        for (String key : groups.keySet()) {
            if (values.hasValue(key)) select(key, values.getInt(key));
        }
        for (String key : selectors.keySet()) {
            String[] pair = selectorDefaults.get(key);
            selectors.get(key).setFields(values.getString(key, pair[0]), values.getString(key + '\n', pair[1]));
        }
    }

    /** Puts every field back to its default. */
    public void clear() {
        for (String key : fields.keySet()) fields.get(key).setText(fieldDefaults.get(key));
        for (String key : groups.keySet()) select(key, groupDefaults.get(key));
        for (String key : selectors.keySet()) selectors.get(key).setFields(selectorDefaults.get(key)[0], selectorDefaults.get(key)[1]);
    }

    protected void select(String key, int index) {
        ArrayList<AbstractButton> options = groups.get(key);
        if (index >= 0 && index < options.size()) options.get(index).setSelected(true);
    }
}
