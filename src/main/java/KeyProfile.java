import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Key profile of a data set: each key (a table of its columns) with its values (the column names), in order.
 */
public class KeyProfile {
    protected LinkedHashMap<String, ArrayList<String>> entries = new LinkedHashMap<String, ArrayList<String>>();

    public void add(String key, String value) {
        entries.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
    }

    public ArrayList<String> getKeys() {
        return new ArrayList<String>(entries.keySet());
    }

    /** The values of key; none for an unknown key. */
    public ArrayList<String> getValues(String key) {
        ArrayList<String> values = entries.get(key);
        return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
    }

    /** Same keys with the same values. */
    public boolean matches(KeyProfile other) {
        return other != null && entries.equals(other.entries);
    }

    public KeyProfile copy() {
        KeyProfile copy = new KeyProfile();
        for (String key : entries.keySet()) copy.entries.put(key, new ArrayList<String>(entries.get(key)));
        return copy;
    }
}
