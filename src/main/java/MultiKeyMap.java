/*
 * Stores values under an ordered triple of ints by wrapping the triple in a fixed-size list, whose
 * equality compares the three elements in order, so a list built fresh on each call finds the
 * stored entry.
 */
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Map from three int keys to a value.
 */
public class MultiKeyMap<V> {
    protected HashMap<List<Integer>, V> map = new HashMap<List<Integer>, V>();

    public void put(V value, int key1, int key2, int key3) {
        // Putting again with the same three keys in the same order replaces the earlier value.
        map.put(Arrays.asList(key1, key2, key3), value);
    }

    public V get(int key1, int key2, int key3) {
        return map.get(Arrays.asList(key1, key2, key3));
    }

    public boolean containsKey(int key1, int key2, int key3) {
        return map.containsKey(Arrays.asList(key1, key2, key3));
    }
}
