/**
 * One record of a dataset: its header row (values by column index) and its samples.
 */
public class Series {
    protected Row row = new TextColumn();
    protected Buffer buffer = new Buffer();

    public Row getRow() {
        return row;
    }

    public Buffer getBuffer() {
        return buffer;
    }
}
