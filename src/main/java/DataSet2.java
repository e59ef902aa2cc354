/**
 * A data set that a search rebuilds: inactive while it is rebuilt.
 */
public class DataSet2 extends DataSet {
    protected boolean active = true;

    public void setActive(boolean active) {
        this.active = active;
    }
}
