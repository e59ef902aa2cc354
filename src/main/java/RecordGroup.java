/**
 * One group of a Grouping: the traces that share a header value.
 */
public class RecordGroup {
    public DataSet data = new DataSet();
    public double key;

    public RecordGroup(double key) {
        this.key = key;
    }
}
