/**
 * One page of a paginated dataset.
 */
public class Page {
    final Paginator owner;
    public DataSet dataset;
    public String label = "";
    public int groupValue;

    public Page(Paginator owner) {
        this.owner = owner;
    }
}
