import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Items by one int key or by a pair of int keys (a map uses one of the two), in the order they were put.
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

    public void put(T item, int a) {
        items.put((long) a, item);
    }

    public boolean contains(int a) {
        return items.containsKey((long) a);
    }

    public T get(int a) {
        return items.get((long) a);
    }

    public int getCount() {
        return items.size();
    }

    public ArrayList<T> toList() {
        return new ArrayList<T>(items.values());
    }
}
