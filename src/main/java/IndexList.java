import java.util.HashMap;

/**
 * Row of each int key.
 */
public class IndexList extends HashMap<Integer, Integer> {

    /** The key's row, or -1. */
    public int findRow(int key) {
        Integer row = get(key);
        return row == null ? -1 : row;
    }
}
