import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Items by a pair of int keys, in the order they were put.
 */
public class IndexMap<T> {
    protected LinkedHashMap<Long, T> items = new LinkedHashMap<Long, T>();

    private static long key(int a, int b) {
        return ((long) a << 32) | (b & 0xffffffffL);
    }

    public void put(T item, int a, int b) {
        items.put(key(a, b), item);
    }

    public boolean contains(int a, int b) {
        return items.containsKey(key(a, b));
    }

    public T get(int a, int b) {
        return items.get(key(a, b));
    }

    public ArrayList<T> toList() {
        return new ArrayList<T>(items.values());
    }
}
