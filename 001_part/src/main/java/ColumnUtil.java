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
