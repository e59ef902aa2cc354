/**
 * An offset bin of the results: its range, side, and the ids of its records.
 */
public class RowEntry {
    public double start;
    public double end;
    public int side = 1;
    public int count;
    public long[] ids;

    final ResultsPanel owner;

    public RowEntry(ResultsPanel owner) {
        this.owner = owner;
    }
}
