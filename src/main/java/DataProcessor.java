/*
 * A check box whose apply negates the samples of each record in place, and does so only while it
 * is ticked.
 */
import javax.swing.JCheckBox;

/** Reverses the traces' polarity when chosen. */
public class DataProcessor extends JCheckBox {
    public DataProcessor() {
        super("Reverse polarity");
    }

    public void apply(DataSet data) {
        if (!isSelected()) return;
        for (int i = 0; i < data.size(); i++) {
            // This is the buffer's own array, so callers see the negated samples.
            float[] values = data.get(i).getBuffer().values;
            for (int j = 0; j < values.length; j++) values[j] = -values[j];
        }
    }
}
