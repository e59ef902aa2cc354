/**
 * A key of the current data, described by its column.
 */
public class Metric {
    public ColumnInfo descriptor;
}
