/**
 * Adds to a data set the excess of each record over the benchmark: its mean sample magnitude less the mean of
 * those over the data set.
 */
public class ExcessBenchmarkBuilder {
    protected static ExcessBenchmarkBuilder instance;

    public static ExcessBenchmarkBuilder getInstance() {
        if (instance == null) instance = new ExcessBenchmarkBuilder();
        return instance;
    }

    public void apply(DataSet data) throws Exception {
        int index = data.getColumns().addColumn(ProjectLoader.HEADERS, ColumnNames.excessColumn(0), DataType.Float);
        float benchmark = 0.0f;
        for (int i = 0; i < data.size(); i++) benchmark += meanMagnitude(data.get(i).getBuffer()) / data.size();
        for (int i = 0; i < data.size(); i++) {
            data.get(i).getRow().setFloat(index, meanMagnitude(data.get(i).getBuffer()) - benchmark);
        }
    }

    /** Mean magnitude of the samples; 0 if there are none. */
    protected static float meanMagnitude(Buffer buffer) {
        float sum = 0.0f;
        for (int j = 0; j < buffer.size(); j++) sum += Math.abs(buffer.values[j]);
        return buffer.size() > 0 ? sum / buffer.size() : 0.0f;
    }
}
