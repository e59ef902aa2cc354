/**
 * Adds to a data set the excess index of each record: the time of its first sample whose magnitude exceeds the
 * record's mean magnitude (0 if none).
 */
public class ExcessIndexBuilder {
    protected static ExcessIndexBuilder instance;

    public static ExcessIndexBuilder getInstance() {
        if (instance == null) instance = new ExcessIndexBuilder();
        return instance;
    }

    public void apply(DataSet data) throws Exception {
        int index = data.getColumns().addColumn(ProjectLoader.HEADERS, ColumnNames.excessColumn(1), DataType.Float);
        for (int i = 0; i < data.size(); i++) {
            Buffer buffer = data.get(i).getBuffer();
            float mean = ExcessBenchmarkBuilder.meanMagnitude(buffer);
            float time = 0.0f;
            for (int j = 0; j < buffer.size(); j++) {
                if (Math.abs(buffer.values[j]) > mean) {
                    time = buffer.getStart() + j * buffer.getStep();
                    break;
                }
            }
            data.get(i).getRow().setFloat(index, time);
        }
    }
}
