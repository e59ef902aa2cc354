import java.util.ArrayList;

/**
 * A group of an index: its id, first and last row, row count and its items.
 */
public class ResultGroup {
    public int id;
    public int start;
    public int end;
    public int count;
    public ArrayList<ResultItem> items = new ArrayList<ResultItem>();
}
