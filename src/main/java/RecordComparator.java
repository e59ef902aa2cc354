import java.util.Comparator;

/**
 * Orders sort records by key, then value.
 */
public class RecordComparator implements Comparator<RecordBuffer> {
    public int compare(RecordBuffer a, RecordBuffer b) {
        if (a.key != b.key) return Integer.compare(a.key, b.key);
        return Integer.compare(a.value, b.value);
    }
}
