import javax.swing.JCheckBox;

/** Scales each trace to a peak of 1 when chosen (trace balance). */
public class DataTransformer extends JCheckBox {
    public DataTransformer() {
        super("Balance traces");
    }

    public void apply(DataSet data) {
        if (!isSelected()) return;
        for (int i = 0; i < data.size(); i++) {
            float[] values = data.get(i).getBuffer().values;
            float peak = 0;
            for (float v : values) peak = Math.max(peak, Math.abs(v));
            if (peak > 0) for (int j = 0; j < values.length; j++) values[j] /= peak;
        }
    }
}
