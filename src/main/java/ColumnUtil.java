/**
 * Computed columns of a dataset.
 */
public class ColumnUtil {

    // adds column (table, column) holding offset + scale * the value of column source, in every record
    public static int derive(DataSet data, String table, String column, double offset, double scale, int source) throws Exception {
        int index = data.getColumns().addColumn(table, column, DataType.Double);
        for (int i = 0; i < data.size(); i++) {
            Row row = data.get(i).getRow();
            row.setDouble(index, offset + scale * row.getDouble(source));
        }
        return index;
    }

    /** With singleRange, flags the records whose traces are shorter than length (in sample spacing units); else clears the flags. */
    public void update(DataSet data, boolean singleRange, double length) {
        for (int i = 0; i < data.size(); i++) {
            Buffer buffer = data.get(i).getBuffer();
            data.get(i).rangeFlagged = singleRange && buffer.size() * buffer.getStep() < length;
        }
    }

    /** Sets each record's least and greatest sample value. */
    public static void updateCalculated(DataSet data) {
        for (int i = 0; i < data.size(); i++) {
            Buffer buffer = data.get(i).getBuffer();
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (float value : buffer.values) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
            buffer.setMin(buffer.size() > 0 ? min : 0);
            buffer.setMax(buffer.size() > 0 ? max : 0);
        }
    }

    // The trace header's offset field, named by byte position as in ColumnSchema.initDefaults (the coordinates: BaseBinding)
    protected static final String OFFSET = "37";

    /** Index of the receiver x column where the trace header keeps it (the group coordinates); -1 if absent. */
    public static int primaryLayoutIndex(DataSet data) {
        return data.getColumns().indexOf(ProjectLoader.HEADERS, BaseBinding.RECEIVER_X);
    }

    /** Index of the receiver x column when source and receiver fields are swapped; -1 if absent. */
    public static int swappedLayoutIndex(DataSet data) {
        return data.getColumns().indexOf(ProjectLoader.HEADERS, BaseBinding.SOURCE_X);
    }

    /** Sets each trace's offset from its source and receiver coordinates; false if the data set lacks them. */
    public static boolean initCoordinates(DataSet data) throws Exception {
        ColumnSet columns = data.getColumns();
        int[] index = new int[4];
        String[] names = { BaseBinding.SOURCE_X, BaseBinding.SOURCE_Y, BaseBinding.RECEIVER_X, BaseBinding.RECEIVER_Y };
        for (int i = 0; i < 4; i++) {
            index[i] = columns.indexOf(ProjectLoader.HEADERS, names[i]);
            if (index[i] < 0) return false;
        }
        int offset = columns.addColumn(ProjectLoader.HEADERS, OFFSET, DataType.Int);
        for (int i = 0; i < data.size(); i++) {
            Row row = data.get(i).getRow();
            double dx = row.getDouble(index[2]) - row.getDouble(index[0]);
            double dy = row.getDouble(index[3]) - row.getDouble(index[1]);
            row.setInt(offset, (int) Math.round(Math.sqrt(dx * dx + dy * dy)));
        }
        return true;
    }

    /** Adds a number column of that name (no table) with value in every record. */
    public static int prepareColumn(DataSet data, String column, double value) throws Exception {
        int index = data.getColumns().addColumn("", column, DataType.Double);
        for (int i = 0; i < data.size(); i++) data.get(i).getRow().setDouble(index, value);
        return index;
    }

    /**
     * Adds to the records' table each per-segment column that DataSet.prepare looks for and the data set
     * lacks, 0 in every record, so that the corrections (PortfolioOptimizer) take 0 for a missing term.
     */
    public static void ensureColumns(DataSet data) throws Exception {
        for (int s = 0; s < 20; s++) {
            String[] names = { ColumnNames.alphaColumn(s), ColumnNames.atrusamfColumn(s), ColumnNames.bcColumn(s),
                    ColumnNames.eColumn(s), ColumnNames.yColumn(s), ColumnNames.xColumn(s), ColumnNames.wColumn(s),
                    ColumnNames.betaColumn(s) };
            for (String name : names) {
                if (data.findColumn(name) >= 0) continue;
                int index = data.getColumns().addColumn(ProjectLoader.HEADERS, name, DataType.Float);
                for (int i = 0; i < data.size(); i++) data.get(i).getRow().setFloat(index, 0.0f);
            }
        }
    }
}
