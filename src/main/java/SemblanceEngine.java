/**
 * Per-trace semblance: how well each trace matches the stack of the data set's traces (0..1).
 */
public class SemblanceEngine {

    /** Writes each trace's semblance into the number column of that name (no table); hidden traces join the stack only when withHidden. */
    public void evaluate(DataSet data, String column, boolean withHidden) throws Exception {
        int index = data.getColumns().addColumn("", column, DataType.Double);
        int length = 0;
        for (int i = 0; i < data.size(); i++) length = Math.max(length, data.get(i).getBuffer().size());
        double[] stack = new double[length];
        float[][] traces = new float[data.size()][];
        for (int i = 0; i < data.size(); i++) {
            traces[i] = new float[data.get(i).getBuffer().size()];
            data.get(i).getBuffer().read(traces[i]);
            if (data.get(i).hidden && !withHidden) continue;
            for (int j = 0; j < traces[i].length; j++) stack[j] += traces[i][j];
        }
        double stackEnergy = 0;
        for (double value : stack) stackEnergy += value * value;
        for (int i = 0; i < data.size(); i++) {
            double product = 0, energy = 0;
            for (int j = 0; j < traces[i].length; j++) {
                product += stack[j] * traces[i][j];
                energy += traces[i][j] * traces[i][j];
            }
            double semblance = energy > 0 && stackEnergy > 0 ? product * product / (energy * stackEnergy) : 0;
            data.get(i).getRow().setDouble(index, semblance);
        }
    }
}
