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
}
