/**
 * ProgressPanel's run over the records of a header table, with progress: the source-receiver midpoints of the records
 * whose offset along the survey angle lies in start..end become the points of the layer, valued by that offset; stepped,
 * every record is a point, valued 1 inside the range and 0 outside.
 */
public class RunTask extends BaseBinding {
    protected double start, end;
    protected boolean stepped;
    protected Layer layer;

    public RunTask(Callback callback, double start, double end, boolean stepped, Layer layer) {
        this.callback = callback;
        this.start = start;
        this.end = end;
        this.stepped = stepped;
        this.layer = layer;
    }

    /** Fills the layer from the table's records, telling the callback the progress. */
    public void start(DataTable table, Callback callback) throws Exception {
        scan(table, callback);
    }

    @Override
    public void start() throws Exception {
        layer.clear();
    }

    @Override
    public void accumulate() throws Exception {
        boolean inside = position >= start && position <= end;
        if (!inside && !stepped) return;
        float value = stepped ? (inside ? 1f : 0f) : (float) position;
        layer.addPoint((sourceX + receiverX) / 2, (sourceY + receiverY) / 2, value, 1f);
    }

    @Override
    public void flush() throws Exception {
        layer.refresh();
    }
}
