/**
 * A scan over the records of a header table: places each record (its source and receiver, and its offset
 * along the survey angle) and hands it to accumulate; start and flush come before and after.
 */
public abstract class BaseBinding {
    // the header fields of the source and receiver coordinates, named by byte position
    protected static final String SOURCE_X = "73", SOURCE_Y = "77", RECEIVER_X = "81", RECEIVER_Y = "85";

    protected Callback callback;
    protected DataTable table;          // the table scanned, and its current row
    protected int row;
    protected long currentId;           // the current record: its row
    protected double position;          // its source-receiver distance along the survey angle
    protected double sourceX, sourceY;      // its source coordinates
    protected double receiverX, receiverY;      // its receiver coordinates
    protected DataTable sourceTable;    // the shot table, and the current record's row in the shot and receiver tables
    protected int sourceRow, xRow = -1, yRow = -1;   // the header rows name no station row: -1

    public void start() throws Exception {
    }

    public abstract void accumulate() throws Exception;

    public void flush() throws Exception {
    }

    public void scan(DataTable table, Callback callback) throws Exception {
        this.table = table;
        this.callback = callback;
        sourceTable = AppContext.getInstance().getPrimaryTable();
        sourceRow = xRow;
        double angle = GridFactory.getAngle();
        int sx = table.getColumnIndex(SOURCE_X), sy = table.getColumnIndex(SOURCE_Y);
        int rx = table.getColumnIndex(RECEIVER_X), ry = table.getColumnIndex(RECEIVER_Y);
        int n = table.getRowCount();
        start();
        for (row = 0; row < n; row++) {
            currentId = row;
            sourceX = table.getDouble(row, sx);
            sourceY = table.getDouble(row, sy);
            receiverX = table.getDouble(row, rx);
            receiverY = table.getDouble(row, ry);
            position = Math.abs((receiverX - sourceX) * Math.cos(angle) + (receiverY - sourceY) * Math.sin(angle));
            accumulate();
            if (callback != null && row % Math.max(1, n / 100) == 0) callback.setProgress(100.0 * row / n);
        }
        flush();
        if (callback != null) callback.setProgress(100.0);
    }
}
