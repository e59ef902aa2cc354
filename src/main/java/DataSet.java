import java.util.ArrayList;

/**
 * Records (header row and samples) with the columns of their header rows.
 */
public class DataSet {
    public static boolean singlePass;      //obfuscator loop flag, stays false
    protected ColumnSet columns = new ColumnSet();
    protected ArrayList<Series> records = new ArrayList<Series>();

    public ColumnSet getColumns() {
        return columns;
    }

    public int size() {
        return records.size();
    }

    public Series get(int index) {
        return records.get(index);
    }

    public Series addRecord() {
        Series record = new Series();
        records.add(record);
        return record;
    }

    /** Sorts the records by their value in a column, ascending for order 0, else descending. */
    public void sortBy(int order, String table, String column) throws Exception {
        sort(order, table, column, table, column);
    }

    /** Keeps the records whose value in a column lies in [min, max]. */
    public void clipRange(String table, String column, double min, double max) throws Exception {
        int index = columns.indexOf(table, column);
        ArrayList<Series> kept = new ArrayList<Series>();
        for (Series record : records) {
            double value = record.getRow().getDouble(index);
            if (value >= min && value <= max) kept.add(record);
        }
        records = kept;
    }

    // drops the records, and the columns too when clearColumns
    public void reset(boolean clearColumns) {
        records.clear();
        if (clearColumns) columns = new ColumnSet();
    }

    protected String[] labels = new String[0];      //titles of the records' axes

    /** Sets the axis titles from the first on. */
    public void setLabels(int first, String... texts) {
        if (labels.length < first + texts.length) labels = java.util.Arrays.copyOf(labels, first + texts.length);
        System.arraycopy(texts, 0, labels, first, texts.length);
    }

    protected Axis stats = new Axis();      //range of the sample values

    public Axis getStats() {
        return stats;
    }

    /** Takes the range of the records' sample values. */
    public void prepare() {
        stats.reset();
        for (Series record : records) {
            for (float value : record.getBuffer().values) stats.include(value);
        }
        findSegmentColumns();
    }

    /** Makes target a copy: the same columns and header rows, its own samples and value range. */
    public void copyTo(DataSet target) {
        target.reset(true);
        target.columns = columns;
        for (Series record : records) {
            Series copy = target.addRecord();
            copy.row = record.getRow();
            copy.getBuffer().setValues(record.getBuffer().values, record.getBuffer().size());
            copy.getBuffer().step = record.getBuffer().step;
        }
        target.stats = new Axis();
        if (stats.isSet()) {
            target.stats.include(stats.getMinimum());
            target.stats.include(stats.getMaximum());
        }
    }

    protected Legend legend = new Legend();

    public Legend getLegend() {
        return legend;
    }

    /** The view rotation of a scene made of these records. */
    protected AngleModel rotation;

    public void setRotation(AngleModel rotation) {
        this.rotation = rotation;
    }

    protected SeriesStyle style = new SeriesStyle();      //how the records are drawn as points

    public SeriesStyle getStyle() {
        return style;
    }

    /** The key the results of this data set are kept under (ConfigStore.find). */
    public Object getKey() {
        return this;
    }

    /** Sorts the records by the first column's value, then the second's; ascending for order 0, else descending. */
    public void sort(int order, String table, String column, String table2, String column2) throws Exception {
        final int first = columns.indexOf(table, column);
        final int second = columns.indexOf(table2, column2);
        final int sign = order == 0 ? 1 : -1;
        ArrayList<Series> sorted = new ArrayList<Series>(records);
        final java.util.HashMap<Series, double[]> keys = new java.util.HashMap<Series, double[]>();
        for (Series record : sorted) keys.put(record, new double[] { record.getRow().getDouble(first), record.getRow().getDouble(second) });
        sorted.sort((a, b) -> {
            int c = Double.compare(keys.get(a)[0], keys.get(b)[0]);
            return sign * (c != 0 ? c : Double.compare(keys.get(a)[1], keys.get(b)[1]));
        });
        records = sorted;
    }

    /** The velocity picker's result: the shift from the receiver to the picked centre (angle in radians, length) and the centre. */
    public boolean ready;
    public double angle;
    public double scale;
    public double originX;
    public double originY;

    /**
     * Index, per segment 1..19 of a schedule (Config), of the columns the segment corrections read
     * (PortfolioOptimizer), found by prepare; -1 where the data set lacks the column. Which per-segment
     * column each one is, is a reading: the bounds are the alpha columns of the segment's top and base,
     * the second amplitude the beta column (its local name), the first amplitude and phase the x/y pair.
     */
    public int[] upperColumns = new int[20], lowerColumns = new int[20], costColumns = new int[20],
            benchmarkColumns = new int[20], pleColumns = new int[20], phaseColumns = new int[20],
            amplitudeColumns = new int[20], secondPhaseColumns = new int[20], secondAmplitudeColumns = new int[20];

    protected void findSegmentColumns() {
        for (int s = 1; s < 20; s++) {
            upperColumns[s] = findColumn(ColumnNames.alphaColumn(s - 1));
            lowerColumns[s] = findColumn(ColumnNames.alphaColumn(s));
            costColumns[s] = findColumn(ColumnNames.atrusamfColumn(s));
            benchmarkColumns[s] = findColumn(ColumnNames.bcColumn(s));
            pleColumns[s] = findColumn(ColumnNames.eColumn(s));
            phaseColumns[s] = findColumn(ColumnNames.yColumn(s));
            amplitudeColumns[s] = findColumn(ColumnNames.xColumn(s));
            secondPhaseColumns[s] = findColumn(ColumnNames.wColumn(s));
            secondAmplitudeColumns[s] = findColumn(ColumnNames.betaColumn(s));
        }
    }

    /** Index of the first column of that name, whatever its table; -1 if none. */
    protected int findColumn(String column) {
        for (int i = 0; i < columns.keys.size(); i++) {
            if (columns.keys.get(i).endsWith('\n' + column)) return i;
        }
        return -1;
    }
}
