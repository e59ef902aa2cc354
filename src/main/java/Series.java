/**
 * One record of a dataset: its header row (values by column index) and its samples.
 */
public class Series {
    protected Row row = new TextColumn();
    protected Buffer buffer = new Buffer();
    /** The trace failed a quality check. */
    public boolean flagged;
    /** The trace failed the range check. */
    public boolean rangeFlagged;

    public Row getRow() {
        return row;
    }

    /** The record holds samples. */
    public boolean hasData() {
        return buffer.size() > 0;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    /** The record passes the angle selection (AnglePanel). */
    public boolean included = true;
    /** How the record's layer is shown. */
    public LayerInfo layer = new LayerInfo();

    /** The record's bytes as its file holds them, when asked for. */
    public java.nio.ByteBuffer rawData;

    /** The trace passed the quality and range checks. */
    public boolean isValid() {
        return !flagged && !rangeFlagged;
    }

    /** The trace is left out of picks: hidden in the view, muted, or ignored. */
    public boolean hidden;
    public boolean muted;
    public boolean ignored;

    /** Corrections of a record (PortfolioOptimizer): whether it lies in a segment, and the segment terms it took. */
    public boolean inSegment;
    public float trend, base, scale, intercept;
    protected Adjuster adjuster = new Adjuster();

    public Adjuster getAdjuster() {
        return adjuster;
    }
}
