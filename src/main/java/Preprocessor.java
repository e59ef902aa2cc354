/**
 * Adds each trace's RMS bandwidth (cycles per unit of sample spacing) to its header row, in the column bandwidth.
 */
public class Preprocessor {

    public void process(DataSet data) throws Exception {
        int column = data.getColumns().addColumn("", "bandwidth", DataType.Float);
        for (int i = 0; i < data.size(); i++) {
            Buffer buffer = data.get(i).getBuffer();
            float[] values = new float[buffer.size()];
            buffer.read(values);
            double energy = 0, slope = 0;
            for (int j = 0; j < values.length; j++) {
                energy += values[j] * values[j];
                if (j > 0) slope += (values[j] - values[j - 1]) * (values[j] - values[j - 1]);
            }
            double bandwidth = energy > 0 ? Math.sqrt(slope / energy) / (2 * Math.PI * buffer.getStep()) : 0;
            data.get(i).getRow().setFloat(column, (float) bandwidth);
        }
    }
}
