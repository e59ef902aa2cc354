import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the right table of a TableJoiner with one group id, and the left row they match.
 */
public class Group {
    public int id;
    public List<Integer> rows = new ArrayList<Integer>();
    public int matchedRow = -9999;

    public Group(int id) {
        this.id = id;
    }
}
