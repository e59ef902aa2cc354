/**
 * A count kept under a key by ResultCacheBuilder: the rows seen with that key.
 */
public class CacheEntry {
    public ResultCacheBuilder owner;
    public int key;
    public int value = 0;

    public CacheEntry(ResultCacheBuilder owner, int key) {
        this.owner = owner;
        this.key = key;
    }

    /** Counts one more row. */
    public void update() {
        value++;
    }
}
