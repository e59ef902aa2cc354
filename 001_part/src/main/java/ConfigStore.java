/**
 * A stored sequence of settings; the index tells which entry is current.
 */
public class ConfigStore {
    protected int index = -1;

    /** Clears the current entry. */
    public void reset() {
        index = -1;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
