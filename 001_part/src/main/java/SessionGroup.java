/**
 * One group of a Session: the traces that share a header value.
 */
public class SessionGroup {
    public DataSet data = new DataSet();
    public double key;

    public SessionGroup(double key) {
        this.key = key;
    }
}
