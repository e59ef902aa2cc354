/*
 * Subtracts each trace's mean from its samples in place, only while the box is selected.
 */
import javax.swing.JCheckBox;

/** Removes each trace's mean when chosen. */
public class DataAdjuster extends JCheckBox {
    protected ColumnSet header;     //columns of the data last shown

    public DataAdjuster() {
        super("Remove mean");
    }

    public void setHeader(ColumnSet header) {
        this.header = header;
    }

    public void apply(DataSet data) {
        if (!isSelected()) return;
        for (int i = 0; i < data.size(); i++) {
            float[] values = data.get(i).getBuffer().values;
            double sum = 0;
            for (float v : values) sum += v;
            // The sum is taken before any subtraction, so all samples lose one mean: 1, 2, 3 gives
            // 6 / 3 = 2, hence -1, 0, 1; an empty trace never divides.
            for (int j = 0; j < values.length; j++) values[j] -= sum / values.length;
        }
    }
}
